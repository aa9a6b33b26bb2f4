package com.mellano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

/** Steps through the app's own screens shared by the messages, followed pages and contact tests. */
final class ChatSteps {

    private ChatSteps() {
    }

    /** Signs in as the seeded user Asha Rao (pk 1) with the Facebook button; returns the main screen. */
    static Activity signIn() {
        return signIn("Asha", "Rao", "asha.rao@example.com");
    }

    static Activity signIn(String first, String last, String email) {
        return AppScreens.signIn(first, last, email);
    }

    /** Taps a drawer item of the main screen; returns the screen it opens. */
    static Activity drawer(Activity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        return AppScreens.follow(main, java.time.Duration.ofMillis(300));
    }

    /** Taps a view and lets the app react; returns the screen in front. */
    static Activity tap(Activity screen, View view) {
        view.performClick();
        return AppScreens.follow(screen, java.time.Duration.ofMillis(300));
    }

    /** Waits for the list to have rows, then taps the row at the position; returns the screen in front. */
    static Activity tapRow(Activity screen, int list, int position) {
        screen = AppScreens.await(screen, s -> rows(s, list) > position);
        RecyclerView rv = screen.findViewById(list);
        shadowOf(Looper.getMainLooper()).idle();
        return tap(screen, rv.findViewHolderForAdapterPosition(position).itemView);
    }

    static int rows(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The first view of the type inside the view. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
