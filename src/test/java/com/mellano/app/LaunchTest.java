/*
 * Checks where the launcher sends the user. On a first launch the splash hands off to the welcome
 * screen, and Continue leads to sign-in. Once the first-launch flag is cleared, the splash goes
 * straight to sign-in. Either way, sign-in must show both sign-in buttons and the terms text.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.userOnboarding.SplashScreenActivity;
import com.mellano.app.ui.userOnboarding.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchGoesThroughWelcomeToSignIn() {
        Activity splash = AppScreens.start(AppScreens.launcherIntent());
        assertEquals(SplashScreenActivity.class, splash.getClass());
        // The splash is given four seconds to move on, and the screen it hands over to must be the
        // welcome screen.
        Activity welcome = AppScreens.follow(splash, Duration.ofSeconds(4));
        assertEquals(WelcomeActivity.class, welcome.getClass());

        welcome.findViewById(R.id.btn_welcome_continue).performClick();
        assertSignInShown(AppScreens.follow(welcome, Duration.ofSeconds(1)));
        // Continuing from welcome must also clear the first-launch flag, so the next launch skips
        // welcome.
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }

    @Test
    public void laterLaunchGoesStraightToSignIn() {
        // Clearing the flag before the launch is what makes the splash route to sign-in instead of
        // welcome.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        Activity splash = AppScreens.start(AppScreens.launcherIntent());
        assertSignInShown(AppScreens.follow(splash, Duration.ofSeconds(4)));
    }

    private static void assertSignInShown(Activity screen) {
        assertEquals(AuthenticationActivity.class, screen.getClass());
        for (int id : new int[]{R.id.btn_google_login, R.id.btn_fb_login, R.id.tv_userDetails_terms}) {
            assertTrue(screen.findViewById(id).isShown());
        }
    }
}
