/*
 * Checks the drawer's info items and signing out. Each info item must start LinksHandler with a
 * fixed page address as its data, and page() checks this. Signing out while online must deactivate
 * the device on the server, start DeleteTokenService and clear the saved session and user details;
 * offline, it only shows a toast. The After hook turns the network back on, so an offline test
 * does not carry that state into the next one.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.firebase.DeleteTokenService;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.utils.LinksHandler;
import com.mellano.server.HomeState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The drawer's info pages and signing out (jobs D2, D3). */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static final String ASHA = "asha.rao@example.com";
    @Rule
    public final Backend backend = new Backend();

    @After
    public void stop() {
        HomeSteps.online(true);
    }

    @Test
    public void infoPagesOpenInTheLinkViewer() {
        Activity auth = HomeSteps.loginScreen();
        // The terms link on the sign-in screen must open the privacy page. Starting the intent it
        // sent then shows the viewer loading that address.
        auth.findViewById(R.id.tv_userDetails_terms).performClick();
        Activity viewer = AppScreens.start(page(HomeSteps.started(), "https://app.service-host.example/privacyPolicy/"));
        // Takes the viewer's WebView as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://app.service-host.example/privacyPolicy/", shadowOf(web).getLastLoadedUrl());

        Activity main = AppScreens.await(HomeSteps.facebook(auth, ASHA, "Asha", "Rao"), AppScreens.isA(MainScreenActivity.class));
        // Each pair is a drawer item id and the address that item must open.
        Object[][] pages = {{R.id.action_terms_and_conditions, "https://app.campus.example/privacyPolicy/"},
                {R.id.action_faqs, "https://app.campus.example/faqs/"},
                {R.id.action_8PE, "https://campus.example/eight-point-education-introduction/"},
                {R.id.action_advertise, "https://campus.example/advertise/"},
                {R.id.action_discountStoreTAndC, "https://campus.example/blog/300/"},
                {R.id.action_donate, "https://campus.example/donations-payments/"}};
        for (Object[] item : pages) {
            // page() checks the next started intent, so an item that starts nothing, or starts the
            // wrong screen, fails at this item.
            drawer(main, (Integer) item[0]);
            page(HomeSteps.started(), (String) item[1]);
        }
    }

    @Test
    public void signingOutDeactivatesTheDeviceAndClearsTheSession() {
        Activity main = HomeSteps.asha();
        PrefManager prefs = new PrefManager(HomeSteps.app());
        AppScreens.await(main, screen -> prefs.getGcmDevice().startsWith("https://"));
        assertEquals(Boolean.TRUE, HomeState.deviceActive(backend.server(), ASHA));

        drawer(main, R.id.action_log_out);
        Activity auth = AppScreens.await(main, AppScreens.isA(AuthenticationActivity.class));
        // The server must report the device as inactive.
        assertEquals(Boolean.FALSE, HomeState.deviceActive(backend.server(), ASHA));
        // getNextStartedService returns the oldest service start recorded so far.
        assertEquals(DeleteTokenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertNull(prefs.getAuthenticationToken());
        assertNull(prefs.getGcmDevice());
        assertFalse(prefs.getIsDetailsFilledFacebook());
        assertNull(new PrefUserDetails(HomeSteps.app()).getUserName());
        // The main screen is finishing, and the sign-in screen shows its Facebook button.
        assertTrue(main.isFinishing() && auth.findViewById(R.id.btn_fb_login).isShown());
    }

    @Test
    public void signingOutOfflineKeepsTheSession() {
        Activity main = HomeSteps.asha();
        HomeSteps.online(false);
        drawer(main, R.id.action_log_out);
        // With no connection, signing out only shows this toast.
        assertEquals("Connect to the Internet First!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The token is still saved, so nothing was cleared.
        assertNotNull(new PrefManager(HomeSteps.app()).getAuthenticationToken());
    }

    /** Chooses a drawer item as a tap on it does. */
    private static void drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Asserts that the intent goes to LinksHandler with the url as its data, then returns it so
     * the caller can also start it.
     */
    private static Intent page(Intent opened, String url) {
        assertEquals(LinksHandler.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getDataString());
        return opened;
    }
}
