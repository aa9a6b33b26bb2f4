/*
 * Runs the college search flows against the backend rule, driven through the app's own screens by
 * the Places helpers. Unsubmitted searches show suggestions, and tapping one opens a college page
 * or the contact screen. Submitted searches open a result list whose chosen row is sent back to
 * the screen that asked for it. Robolectric does not deliver that result by itself, so each test
 * calls Places.returnResult before checking the caller.
 */
package com.mellano.app.places;

import static com.mellano.app.places.Places.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellano.app.AppScreens;
import com.mellano.app.R;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.ContactUsActivity;
import com.mellano.app.ui.college.CollegeActivity;
import com.mellano.app.ui.college.search.CollegeSearchResultActivity;
import com.mellano.app.ui.userprofile.EditUserProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job C2: college suggestions, "Can't find your college?", the result list and the college chooser. */
@RunWith(RobolectricTestRunner.class)
public class CollegeSearchTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void suggestionsOpenACollegeOrTheContactScreen() {
        Activity main = click(Places.signIn("meera.iyer@example.com"), R.id.action_college);
        // Passing false leaves the query unsubmitted, so the toolbar search shows suggestions
        // instead of opening the result list.
        Places.search(main, "Lake", false);
        Activity page = AppScreens.await(Places.suggestion(main, "Lakeview Institute of Technology"),
                AppScreens.isA(CollegeActivity.class));
        // The suggestion carries the college's server id to the page as a string extra; this
        // seeded college has id 2.
        assertEquals("2", page.getIntent().getStringExtra("collegeId"));

        // A query that matches no college still offers the fixed "Can't find your college?" entry,
        // and that entry leads to the contact screen.
        Places.search(main, "Zzzz", false);
        AppScreens.await(Places.suggestion(main, "Can't find your college?"), AppScreens.isA(ContactUsActivity.class));
    }

    @Test
    public void chosenResultIsShownOnTheCollegeTab() {
        Activity main = click(Places.signIn("meera.iyer@example.com"), R.id.action_college);
        Places.search(main, "hillcrest", true);
        Activity results = AppScreens.await(main, AppScreens.isA(CollegeSearchResultActivity.class));
        Places.tapRow(results, R.id.rv_results, "Hillcrest College of Commerce");
        // Choosing a row finishes the result screen at once.
        assertTrue(results.isFinishing());
        // The result is delivered only here, so the college tab can show the address only after
        // this call.
        Places.returnResult(main, results);
        AppScreens.await(main, AppScreens.shows("7 Hill View, Chennai"));
    }

    @Test
    public void chooserSearchesWithItsOwnBox() {
        Activity main = Places.signIn("meera.iyer@example.com");
        Activity edit = AppScreens.await(click(main, R.id.edit_profile), AppScreens.isA(EditUserProfileActivity.class));
        Activity chooser = AppScreens.await(click(edit, R.id.ll_userCollege), AppScreens.isA(CollegeSearchResultActivity.class));
        // Places.type does not open the toolbar menu: the chooser's search box is already on
        // screen, and a miss shows the empty-results text.
        Places.type(chooser, "Nowhere", true);
        AppScreens.await(chooser, AppScreens.shows("No results found"));
        Places.search(chooser, "Sunrise", true);
        Places.tapRow(chooser, R.id.rv_results, "Sunrise Science College");
        Places.returnResult(edit, chooser);
        assertTrue(AppScreens.describe(edit).contains("Sunrise Science College"));
    }
}
