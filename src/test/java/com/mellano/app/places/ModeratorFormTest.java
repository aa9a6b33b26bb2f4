/*
 * Runs the representative flows: listing a college's representatives, messaging one, and the
 * become-a-representative form. The list is always reached through the college tab's message
 * button. The form tests read each outcome from the latest toast and from whether the form
 * finishes. The backend rule is stopped part-way through to make a submission fail.
 */
package com.mellano.app.places;

import static com.mellano.app.places.Places.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mellano.app.AppScreens;
import com.mellano.app.R;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.college.moderators.BecomeModeratorFormActivity;
import com.mellano.app.ui.college.moderators.ModeratorsListActivity;
import com.mellano.app.ui.messages.ChatBoxActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C6 and C7: a college's representatives, messaging one, and applying to be one. */
@RunWith(RobolectricTestRunner.class)
public class ModeratorFormTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Signs in, opens the college tab, and waits for the college name so its data is loaded before
     * the message button is clicked. Returns the representatives list once its heading shows.
     */
    private static Activity representatives() {
        Activity main = click(Places.signIn("meera.iyer@example.com"), R.id.action_college);
        main = AppScreens.await(main, AppScreens.shows("Riverside College of Arts"));
        return AppScreens.await(click(main, R.id.btn_message_college_fragment), AppScreens.shows("Select a Representative"));
    }

    @Test
    public void messageARepresentative() {
        Activity chat = AppScreens.await(Places.tapRow(representatives(), R.id.rv_moderators, "Asha Rao"),
                AppScreens.isA(ChatBoxActivity.class));
        // The chat screen gets both users' server keys. Key 1 belongs to the tapped representative
        // and key 3 to the signed-in user, both as strings.
        assertEquals("1", chat.getIntent().getStringExtra("toUserPk"));
        assertEquals("Asha Rao", chat.getIntent().getStringExtra("toUserName"));
        assertEquals("3", chat.getIntent().getStringExtra("fromUserPk"));
    }

    @Test
    public void applyOnceWithAValidNumber() {
        Activity list = representatives();
        assertTrue(list instanceof ModeratorsListActivity);
        Activity form = AppScreens.await(click(list, R.id.btn_become_moderator), AppScreens.isA(BecomeModeratorFormActivity.class));
        EditText phone = form.findViewById(R.id.et_phone_number_moderator);
        phone.setText("5876543210");
        // With 5876543210 the submit button stays disabled, while 9876543210 is accepted.
        assertFalse(form.findViewById(R.id.btn_become_moderator_submit).isEnabled());
        phone.setText("9876543210");
        click(form, R.id.btn_become_moderator_submit);
        AppScreens.await(form, screen -> screen.isFinishing());
        assertEquals("Application submitted. We'll contact you on your email.", ShadowToast.getTextOfLatestToast());

        // The first form is still finishing and may still match, so the wait also skips it and the
        // list and takes only a fresh, live form.
        form = AppScreens.await(click(list, R.id.btn_become_moderator), screen -> screen != list && !screen.isFinishing());
        ((EditText) form.findViewById(R.id.et_phone_number_moderator)).setText("9876543210");
        click(form, R.id.btn_become_moderator_submit);
        AppScreens.await(form, screen -> screen.isFinishing());
        // The second application for the same college finishes the form with the pending message
        // instead of a second confirmation.
        assertEquals("Your request is already pending", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedApplicationSaysSoAndLeavesTheFormOpen() {
        Places.signIn("meera.iyer@example.com");
        // The form is started directly with a college id extra instead of through the list, so
        // this test does not depend on the college tab.
        Activity form = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), BecomeModeratorFormActivity.class)
                .putExtra("collegeId", "1"));
        ((EditText) form.findViewById(R.id.et_phone_number_moderator)).setText("9876543210");
        backend.after(); // the server is down
        click(form, R.id.btn_become_moderator_submit);
        // The failure shows only as a toast, so the wait polls for that exact text.
        AppScreens.await(form, screen -> "Unable to submit, Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown while sending must be closed on failure, and the form stays open so the
        // user can retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
    }
}
