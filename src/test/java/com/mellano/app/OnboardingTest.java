/*
 * Covers how users enter the app. A returning signed-in user reaches the feed, and the cached
 * profile fields are refreshed. A new user's first-time form sends the chosen college and turns
 * away an under-age date, a missing type and a lost network. A referral link fills in its code and
 * credits the referrer. The force-update prompt either opens the store page or closes the screen.
 * New users sign in with the Google button and wait for the form to load, and birth dates are
 * entered through the real date picker dialog.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.firstTimeUserDetails.UserDetailsActivity;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.server.HomeState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

/** Opening the app, the first-time form, joining with a referral code, the force-update prompt (A1, A5, A6, A8). */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Rule
    public final Backend backend = new Backend();

    @After
    public void stop() {
        // System properties are JVM-wide, so the force-update values are cleared here to keep them
        // out of later tests; the network is switched back on for the same reason.
        System.clearProperty("remoteconfig.force_update_required");
        System.clearProperty("remoteconfig.force_update_current_version");
        HomeSteps.online(true);
    }

    @Test
    public void openingTheAppSignedInShowsTheFeedAndRefreshesTheCache() {
        // Signs in once and closes the screen, so the launcher start below is a returning,
        // signed-in session.
        HomeSteps.asha().finish();
        Activity splash = AppScreens.start(AppScreens.launcherIntent());
        Activity main = AppScreens.await(AppScreens.follow(splash, Duration.ofSeconds(4)), AppScreens.isA(MainScreenActivity.class));
        PrefUserDetails cache = new PrefUserDetails(HomeSteps.app());
        // The cache is filled after the feed opens, so the test waits on the college name before
        // reading the other cached fields.
        AppScreens.await(main, screen -> "Riverside College of Arts".equals(cache.getUserCollegeName()));
        assertEquals("Green Earth Trust", cache.getUserOrganizations());
        assertEquals("1", cache.getModeratorCollegeId());
        assertEquals("1", cache.getCollegeKey());
    }

    @Test
    public void firstTimeDetailsSendTheChosenCollege() {
        UserDetailsActivity form = form("kiran.das@example.com", "Kiran Das");
        // Date picker months are zero-based, so 4 here is May.
        birthDate(form, 2001, 4, 9);
        ((Spinner) form.findViewById(R.id.sp_userDetails_user_type)).setSelection(1);
        AutoCompleteTextView college = form.findViewById(R.id.atv_college_name);
        college.requestFocus();
        college.setText("Lakeview");
        // Waits until the suggestions narrow to one entry for the typed prefix before opening the
        // dropdown.
        AppScreens.await(form, screen -> college.getAdapter().getCount() == 1);
        college.showDropDown();
        // Picking the entry from the popup fills in the full name; after submit, the server must
        // record college 2 for this email and the cache must hold key "2".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        assertEquals("Lakeview Institute of Technology", college.getText().toString());
        ((Spinner) form.findViewById(R.id.sp_userDetails_batch)).setSelection(4);
        form.findViewById(R.id.btn_userDetails_submit).performClick();

        AppScreens.await(form, AppScreens.isA(MainScreenActivity.class));
        assertEquals(Integer.valueOf(2), HomeState.college(backend.server(), "kiran.das@example.com"));
        assertEquals("2", new PrefUserDetails(HomeSteps.app()).getCollegeKey());
    }

    @Test
    public void theFormRefusesTheTooYoungAMissingTypeAndNoNetwork() {
        UserDetailsActivity form = form("young.one@example.com", "Young One");
        LocalDate today = LocalDate.now();
        // getMonthValue is one-based and the picker zero-based, so subtracting one gives the
        // current month, making the birth date today.
        birthDate(form, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        ((Spinner) form.findViewById(R.id.sp_userDetails_user_type)).setSelection(4);
        form.findViewById(R.id.btn_userDetails_submit).performClick();
        assertEquals("You must be elder than 13 years!", String.valueOf(((EditText) form.findViewById(R.id.et_userDetails_Dob)).getError()));

        // An adult date clears the age error; with type index 0 the submit must produce "Enter all
        // Details".
        birthDate(form, 2000, 0, 15);
        ((Spinner) form.findViewById(R.id.sp_userDetails_user_type)).setSelection(0);
        form.findViewById(R.id.btn_userDetails_submit).performClick();
        HomeSteps.idle();
        assertTrue(AppScreens.describe(form).contains("Enter all Details"));

        // With the network off, the same submit must report no connection, and the details-filled
        // flag must still be false.
        HomeSteps.online(false);
        form.findViewById(R.id.btn_userDetails_submit).performClick();
        HomeSteps.idle();
        assertTrue(AppScreens.describe(form).contains("No Internet Connection"));
        assertFalse(new PrefManager(HomeSteps.app()).getIsDetailsFilledGoogle());
    }

    @Test
    public void aReferralLinkIsFilledInAndCreditsTheFriend() {
        // The referral link is resolved through its manifest filter, and following the splash
        // leads to sign-in; the code must then be waiting in the form's referral field.
        Activity auth = AppScreens.follow(HomeSteps.link("https://app.sample-host.example/refer-code/ASH1"), Duration.ofSeconds(4));
        UserDetailsActivity form = form(auth, "ravi.menon@example.com", "Ravi Menon");
        assertEquals("ASH1", ((EditText) form.findViewById(R.id.et_userDetails_referralCode)).getText().toString());
        birthDate(form, 2002, 7, 1);
        ((Spinner) form.findViewById(R.id.sp_userDetails_user_type)).setSelection(2);
        form.findViewById(R.id.btn_userDetails_submit).performClick();

        AppScreens.await(form, AppScreens.isA(MainScreenActivity.class));
        // The server must credit user 1 as the referrer, and the stored referral code must be
        // cleared once it is used.
        assertEquals(Integer.valueOf(1), HomeState.referrer(backend.server(), "ravi.menon@example.com"));
        assertNull(new PrefManager(HomeSteps.app()).getReferCode());
    }

    @Test
    public void anOutdatedVersionIsAskedToUpdate() {
        HomeSteps.asha().finish();
        System.setProperty("remoteconfig.force_update_required", "true");
        // With the reported current version equal to the build's own, no prompt appears even
        // though an update is flagged as required.
        System.setProperty("remoteconfig.force_update_current_version", BuildConfig.VERSION_NAME);
        AppScreens.start(new Intent(HomeSteps.app(), MainScreenActivity.class));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // A reported version other than the build's makes the prompt appear when the main screen
        // starts.
        System.setProperty("remoteconfig.force_update_current_version", "9.0");
        Activity main = AppScreens.start(new Intent(HomeSteps.app(), MainScreenActivity.class));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Accepting must start a view intent for the store page with the new-task flag; the looper
        // is idled first so work posted by the click runs before the started intent is read.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = HomeSteps.started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mellano.app", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Declining on a second main screen finishes only that screen; the one the prompt was
        // accepted on stays open.
        Activity again = AppScreens.start(new Intent(HomeSteps.app(), MainScreenActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertFalse(main.isFinishing());
    }

    private UserDetailsActivity form(String email, String name) {
        return form(HomeSteps.loginScreen(), email, name);
    }

    /** A new user signs in with Google and waits for the first-time form to be ready. */
    private static UserDetailsActivity form(Activity auth, String email, String name) {
        UserDetailsActivity form = (UserDetailsActivity) AppScreens.await(HomeSteps.google(auth, email, name),
                AppScreens.isA(UserDetailsActivity.class));
        AutoCompleteTextView college = form.findViewById(R.id.atv_college_name);
        AppScreens.await(form, screen -> !form.mServerDate.isEmpty() && college.getAdapter() != null);
        return form;
    }

    private static void birthDate(Activity form, int year, int month, int day) {
        form.findViewById(R.id.et_userDetails_Dob).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
