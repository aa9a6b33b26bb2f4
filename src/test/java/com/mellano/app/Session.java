package com.mellano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.mainScreen.MainScreenActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

/** What the photo and profile tests share: a seeded user signed in through the app's own
 * screens, answers to the screens the app asks for, taps on list rows, and picked photos. */
final class Session {

    private Session() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the seeded user of this e-mail in with Facebook, then opens the app from its launcher
     * as a returning user does (which caches the user's details); returns the main screen. */
    static Activity signIn(String email) {
        firstSignIn(email).finish();
        new PrefManager(app()).setFirstTimeLaunch(false);
        return AppScreens.await(AppScreens.start(AppScreens.launcherIntent()), AppScreens.isA(MainScreenActivity.class));
    }

    /** Signs the seeded user of this e-mail in with Facebook on a fresh install; returns the main screen. */
    static Activity firstSignIn(String email) {
        return AppScreens.signIn("A", "B", email);
    }

    /** Answers the activity's latest startActivityForResult. */
    static Intent answer(Activity screen, int result, Intent data) {
        return AppScreens.answer(screen, result, data);
    }

    /** Answers the photo picker's request with the given photos. */
    static void pickPhotos(Activity screen, Uri... photos) {
        answer(screen, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(java.util.Arrays.asList(photos))));
    }

    /** A small JPEG written where a gallery would keep it. */
    static Uri photo(String name) {
        File file = new File(app().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return Uri.fromFile(file);
    }

    /** Waits (as AppScreens.await) until the screen asks for an activity that passes the check,
     * which is left for the test to answer. */
    static Intent awaitAsked(Activity screen, Predicate<Intent> check) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && check.test(next)) {
                return next;
            }
            if (next != null) {
                shadowOf(app()).getNextStartedActivity();
            }
        }
        throw new AssertionError("not asked; the screen shows " + AppScreens.describe(screen));
    }

    /** Waits for the screen's share chooser; the text that it shares. */
    static String shared(Activity screen) {
        Intent chooser = awaitAsked(screen, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static Predicate<Activity> rows(int id, Predicate<Integer> count) {
        return screen -> {
            RecyclerView list = screen.findViewById(id);
            return list != null && list.getAdapter() != null && count.test(list.getAdapter().getItemCount());
        };
    }

    /** Taps the list row at the position, as a finger does. */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
