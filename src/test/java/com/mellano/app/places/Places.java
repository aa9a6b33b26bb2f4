package com.mellano.app.places;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.AppScreens;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;

/** Steps of the college and organization tests, taken through the app's own screens. */
final class Places {

    private Places() {
    }

    /** Signs a seeded user in with the Facebook button and returns the main screen. */
    static Activity signIn(String email) {
        return AppScreens.signIn("A", "B", email);
    }

    static Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return idle(screen);
    }

    static Activity idle(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps a toolbar menu item (its click listener first, else onOptionsItemSelected). */
    static void menu(Activity screen, int id) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle(screen);
    }

    /** Opens the toolbar search, types the text and, if asked, submits it. */
    static void search(Activity screen, String text, boolean submit) {
        menu(screen, R.id.action_search);
        type(screen, text, submit);
    }

    /** Types into the open search box and, if asked, submits the text. */
    static void type(Activity screen, String text, boolean submit) {
        EditText box = find(screen.findViewById(R.id.search_view), EditText.class);
        box.setText(text);
        if (submit) {
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        idle(screen);
    }

    /** Waits for the search suggestion and taps it. */
    static Activity suggestion(Activity screen, String text) {
        screen = AppScreens.await(screen, AppScreens.shows(text));
        ListView list = find(screen.findViewById(R.id.search_view), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return idle(screen);
    }

    static int items(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static Predicate<Activity> items(int id, int count) {
        return screen -> items(screen, id) == count;
    }

    /** Waits for the row of a list that shows the text (scrolling the list to it) and taps it. */
    static Activity tapRow(Activity screen, int listId, String text) {
        screen = AppScreens.await(screen, s -> row(s, listId, text) != null);
        row(screen, listId, text).performClick();
        return idle(screen);
    }

    private static View row(Activity screen, int listId, String text) {
        RecyclerView list = screen.findViewById(listId);
        for (int p = 0; list != null && list.isShown() && p < items(screen, listId); p++) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Hands the result that the finished screen set back to the screen that started it. */
    static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(caller);
    }

    /** The server's answer to a GET by the signed-in user (for checking what a tap changed). */
    static String server(String path) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://app.campus.example" + path).openConnection();
            c.setRequestProperty("Authorization", "Token "
                    + new PrefManager(RuntimeEnvironment.getApplication()).getAuthenticationToken());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
