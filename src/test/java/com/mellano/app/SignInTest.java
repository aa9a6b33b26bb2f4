/*
 * Walks through sign-in under Robolectric. Google and Facebook sign-in start on the authentication
 * screen, and their account data is handed back as activity results. A new user fills the details
 * form and reaches the feed. A token the server does not know sends the user back to sign-in.
 * Screens are waited for by type or by state instead of being stepped by hand.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.firstTimeUserDetails.UserDetailsActivity;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.server.HomeState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void start() {
        // Each test starts with first launch marked done, so the started screens open as they do
        // after the first launch.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    @Test
    public void newGoogleUserFillsDetailsAndSeesTheFeed() {
        Activity auth = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        // The Google button asks for an account. answer then returns one with a server auth code,
        // an address and a display name.
        auth.findViewById(R.id.btn_google_login).performClick();
        Intent account = new Intent().putExtra("serverAuthCode", "code-1").putExtra("email", "new.student@example.com")
                .putExtra("displayName", "New Student1"); // an account with no photo
        AppScreens.answer(auth, Activity.RESULT_OK, account);

        // The screen is cast to UserDetailsActivity so that its mServerDate field can be read.
        UserDetailsActivity details = (UserDetailsActivity) AppScreens.await(auth, AppScreens.isA(UserDetailsActivity.class));
        UserDetailsActivity form = details;
        // The birth date is picked only after mServerDate has been filled in.
        AppScreens.await(details, screen -> !form.mServerDate.isEmpty());
        pickBirthDate(details);
        ((Spinner) details.findViewById(R.id.sp_userDetails_user_type)).setSelection(2);
        details.findViewById(R.id.btn_userDetails_submit).performClick();
        EditText name = details.findViewById(R.id.et_userDetails_name);
        // The first submit is refused with an error on the empty name field, and the screen stays
        // on the form.
        assertEquals("Name field cannot be empty.", String.valueOf(name.getError()));

        name.setText("New Student");
        // Once a name is given, the submit leads to the main screen, whose college feed must then
        // have rows.
        details.findViewById(R.id.btn_userDetails_submit).performClick();
        Activity main = AppScreens.await(details, AppScreens.isA(MainScreenActivity.class));
        AppScreens.await(main, screen -> itemsOf(screen, R.id.rv_collegeFeed) > 0);
    }

    @Test
    public void facebookUserWithDetailsLandsOnTheMainScreen() {
        Activity auth = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        auth.findViewById(R.id.btn_fb_login).performClick();
        // The answer carries Asha's seeded address, so the app goes straight to the main screen
        // without the details form.
        AppScreens.answer(auth, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token").putExtra("id", "77")
                .putExtra("first_name", "Asha").putExtra("last_name", "Rao").putExtra("email", "asha.rao@example.com"));
        AppScreens.await(auth, AppScreens.isA(MainScreenActivity.class));
    }

    @Test
    public void unknownTokenOnTheFeedSendsTheUserBackToSignIn() {
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.saveAuthenticationToken("forgotten-by-the-server");
        // A token the server does not know is stored together with a user key, so the main screen
        // starts as signed in.
        prefs.saveUserPk("1");
        Activity main = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), MainScreenActivity.class));
        AppScreens.await(main, AppScreens.isA(AuthenticationActivity.class));
        // Besides returning to sign-in, the app must have cleared the stored token.
        assertNull(prefs.getAuthenticationToken());
    }

    @Test
    public void anAddressWithAnAmpersandReachesTheServerWhole() {
        Activity auth = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        // The address contains '&', which must reach the server as part of the address and not as
        // a separator.
        HomeSteps.google(auth, "tom&jerry@example.com", "Tom Jerry");
        AppScreens.await(auth, AppScreens.isA(UserDetailsActivity.class));
        // the stand-in knows the new user by the whole address (a user it does not know throws here)
        assertNull(HomeState.college(backend.server(), "tom&jerry@example.com"));
    }

    /** Picks a date of birth in the form's date dialog. */
    private static void pickBirthDate(Activity details) {
        details.findViewById(R.id.et_userDetails_Dob).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so this picks 15 January 2000.
        dialog.updateDate(2000, 0, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK lets the chosen date reach the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives zero while the list or its adapter is missing, so it can be polled before the feed
     * exists.
     */
    private static int itemsOf(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
