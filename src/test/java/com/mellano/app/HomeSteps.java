package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.utils.LinksHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Steps shared by the home, onboarding, deep-link and drawer tests (and the network switch by all). */
public final class HomeSteps {

    private HomeSteps() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The login screen, opened directly (not a first launch). */
    static Activity loginScreen() {
        new PrefManager(app()).setFirstTimeLaunch(false);
        return AppScreens.start(new Intent(app(), AuthenticationActivity.class));
    }

    /** Signs in through the login screen's Facebook button; returns the login screen. */
    static Activity facebook(Activity auth, String email, String first, String last) {
        auth.findViewById(R.id.btn_fb_login).performClick();
        answer(auth, new Intent().putExtra("access_token", "fb-" + first).putExtra("id", "9" + first.length())
                .putExtra("first_name", first).putExtra("last_name", last).putExtra("email", email));
        return auth;
    }

    /** Asha (seed user 1, details filled) on the main screen. */
    static Activity asha() {
        return AppScreens.await(facebook(loginScreen(), "asha.rao@example.com", "Asha", "Rao"),
                AppScreens.isA(MainScreenActivity.class));
    }

    /** Signs in through the login screen's Google button; returns the login screen. */
    static Activity google(Activity auth, String email, String name) {
        auth.findViewById(R.id.btn_google_login).performClick();
        answer(auth, new Intent().putExtra("serverAuthCode", "code-" + name.length()).putExtra("email", email)
                .putExtra("displayName", name).putExtra("photoUrl", "https://app.service.example/media/p.png"));
        return auth;
    }

    /** Opens a link as the system does: to the activity whose intent filter takes it. */
    static Activity link(String url) {
        new PrefManager(app()).setFirstTimeLaunch(false);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app().getPackageManager().resolveActivity(view, 0);
        return AppScreens.start(view.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Opens the link and follows the app past the splash to the screen of the given type. */
    static Activity open(String url, Class<? extends Activity> type) {
        return AppScreens.await(AppScreens.follow(link(url), Duration.ofSeconds(4)), AppScreens.isA(type));
    }

    /** Hands the sign-in stand-in's answer back to the screen that asked for it. */
    static void answer(Activity auth, Intent data) {
        AppScreens.answer(auth, Activity.RESULT_OK, data);
    }

    /** Makes the device's network look present or absent to the app's own checks. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static int items(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The card of the list whose headline contains the text, scrolled into view. */
    static View card(Activity screen, int list, String text) {
        RecyclerView rv = screen.findViewById(list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            TextView headline = holder == null ? null : holder.itemView.findViewById(R.id.tv_username);
            if (headline == null && holder != null) headline = holder.itemView.findViewById(R.id.tv_advertisementText);
            if (headline != null && headline.getText().toString().contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no card with " + text + " in " + AppScreens.describe(screen));
    }

    /** Taps the image of the "Summer internships open" ad in the list: its sponsor link opens in the app. */
    static void adOpensItsSponsorLink(Activity screen, int list) {
        card(screen, list, "Summer internships open").findViewById(R.id.iv_advertisementImage).performClick();
        Intent link = started();
        assertEquals(LinksHandler.class.getName(), link.getComponent().getClassName());
        assertEquals("https://app.campus.example/faqs/", link.getDataString());
    }

    /** The next screen the app asked to start, not started. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The spinner is gone and the no-network panel with its Try again is shown. */
    static boolean failed(Activity screen, int spinner, int panel) {
        return !shown(screen, spinner) && shown(screen, panel);
    }
}
