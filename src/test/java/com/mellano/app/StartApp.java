package com.mellano.app;

import android.app.Activity;

import com.mellano.app.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start command of the README (not part of the test run): starts the backend stand-in, opens
 * the manifest's launcher under Robolectric, lets the app run for -Dstart.seconds (10 by default)
 * and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Backend backend = new Backend();
        backend.before();
        try {
            Activity launcher = AppScreens.start(AppScreens.launcherIntent());
            Duration time = Duration.ofSeconds(Long.getLong("start.seconds", 10));
            System.out.println("Screen reached:\n" + AppScreens.describe(AppScreens.follow(launcher, time)));
        } finally {
            backend.after();
        }
    }
}
