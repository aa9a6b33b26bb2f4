/*
 * Checks the contact screen. It is reached both from the drawer and from the social tab's button.
 * Its email button starts a SENDTO intent with a mailto address as data, and when no app can take
 * that intent, the screen shows a toast.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.ContactUsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job D1: contact the team. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void start() {
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    @Test
    public void drawerAndSocialTabLeadToAnEmailToTheTeam() {
        Activity main = ChatSteps.signIn();
        Activity contact = AppScreens.await(ChatSteps.drawer(main, R.id.action_contact_us), AppScreens.isA(ContactUsActivity.class));
        AppScreens.await(contact, AppScreens.shows("contact@app.campus.example"));
        contact.findViewById(R.id.btn_contactUs_email).performClick();
        // Robolectric records started intents instead of launching them. getNextStartedActivity
        // takes the oldest one it has not yet returned, which here is the intent from the email
        // click.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@app.campus.example", mail.getDataString());

        contact.finish();
        // The social action switches content inside the main screen, so the wait is for the
        // button's view to appear rather than for a new activity.
        ChatSteps.tap(main, main.findViewById(R.id.action_social));
        Activity again = AppScreens.await(main, s -> s.findViewById(R.id.btn_getNgoAdded) != null);
        AppScreens.await(ChatSteps.tap(again, again.findViewById(R.id.btn_getNgoAdded)), AppScreens.isA(ContactUsActivity.class));
    }

    @Test
    public void withoutAMailAppTheScreenSaysSo() {
        // With checkActivities on, starting an intent that no registered activity resolves throws.
        // The screen must turn that into the toast asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The screen is started directly, without signing in and without the first-launch
        // preference that the other test sets.
        Activity contact = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class));
        contact.findViewById(R.id.btn_contactUs_email).performClick();
        assertEquals("No e-mail app found", ShadowToast.getTextOfLatestToast());
    }
}
