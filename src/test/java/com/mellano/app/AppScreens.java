package com.mellano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.mainScreen.MainScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Predicate;

/** Runs the app's screens as a device would under Robolectric: starts an activity, lets time pass,
 * follows every activity that the app starts, and tells what the screen shows. */
public final class AppScreens {

    private AppScreens() {
    }

    /** The manifest's launcher, resolved as the home screen resolves it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the screen that the app started for a result (a sign-in or picker stand-in) as that
     * screen would, instead of starting it; returns what the app asked for. */
    public static Intent answer(Activity asker, int result, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(asker).getNextStartedActivityForResult();
        shadowOf(asker).getNextStartedActivity();
        shadowOf(asker).receiveResult(asked.intent, result, data);
        shadowOf(Looper.getMainLooper()).idle();
        return asked.intent;
    }

    /** Signs in through the app's own sign-in screen with the Facebook stand-in, as a returning
     * user; returns the main screen. */
    public static Activity signIn(String first, String last, String email) {
        Application app = RuntimeEnvironment.getApplication();
        new PrefManager(app).setFirstTimeLaunch(false);
        Activity auth = start(new Intent(app, AuthenticationActivity.class));
        auth.findViewById(R.id.btn_fb_login).performClick();
        answer(auth, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-" + email).putExtra("id", "77")
                .putExtra("first_name", first).putExtra("last_name", last).putExtra("email", email));
        return await(auth, isA(MainScreenActivity.class));
    }

    /** Lets the given time pass on the main looper, starting each activity that the app starts
     * meanwhile; returns the last one started (the screen in front). */
    public static Activity follow(Activity screen, Duration time) {
        for (long waited = 0; waited < time.toMillis(); waited += 100) {
            screen = step(screen);
        }
        return screen;
    }

    /** Runs the app as {@link #follow} does, while the backend answers in real time, until the screen
     * in front passes the check; fails after 30 seconds. */
    public static Activity await(Activity screen, Predicate<Activity> done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.test(screen)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached; the screen shows " + describe(screen));
            }
            screen = step(screen);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return screen;
    }

    /** A check that the screen in front is of the given type. */
    public static Predicate<Activity> isA(Class<? extends Activity> type) {
        return screen -> type.isInstance(screen);
    }

    /** A check that the screen in front shows the given text. */
    public static Predicate<Activity> shows(String text) {
        return screen -> describe(screen).contains(text);
    }

    private static Activity step(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && next.getComponent() != null ? start(next) : screen;
    }

    /** The screen's name and the texts that it shows, one line each. */
    public static String describe(Activity screen) {
        StringBuilder out = new StringBuilder(screen.getClass().getSimpleName()).append('\n');
        describe(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            out.append("  ").append(view.getClass().getSimpleName()).append(' ').append(id).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Makes the fragment's view again while the fragment lives on, as on its return from the back stack. */
    public static void remakeView(Fragment fragment) {
        FragmentManager fragments = fragment.getParentFragmentManager();
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
    }

    /** The fragment that the screen shows in its container. */
    public static Fragment shown(Activity screen, int container) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(container);
    }
}
