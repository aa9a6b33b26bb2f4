/*
 * Covers the college and social tabs under Robolectric. It checks one's own college with its
 * sponsor, album search, browsing by state to a college or organisation, and following and sharing
 * a college. It also covers the sponsor form, offline handling and a failed load. The Places
 * helpers do sign-in, clicks, menu actions, row taps and item counts, and AppScreens waits on text
 * or activity type. stateList holds the path from a tab's filter to a state's list that three
 * tests share.
 */
package com.mellano.app.places;

import static com.mellano.app.places.Places.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.mellano.app.AppScreens;
import com.mellano.app.HomeSteps;
import com.mellano.app.R;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.college.BecomeTitleSponsorFormActivity;
import com.mellano.app.ui.college.CollegeActivity;
import com.mellano.app.ui.college.albums.AlbumSearchActivity;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.college.browsecollege.BrowseCollegeActivity;
import com.mellano.app.ui.college.browsecollege.CityWiseCollegeListActivity;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.ui.updates.CreateNewAlbumUpdateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs C1, C3, C4, C5 and C8: the college tab, browsing by state, a college page, its albums and sponsor form. */
@RunWith(RobolectricTestRunner.class)
public class CollegePageTest {

    /**
     * One test calls after() on this rule to stop the server before loading.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void collegeTabShowsMyCollegeWithItsSponsorAndFindsAnAlbum() {
        Activity main = click(Places.signIn("asha.rao@example.com"), R.id.action_college);
        main = AppScreens.await(main, AppScreens.shows("Riverside College of Arts"));
        // Asha's college has a sponsor, so its image shows and the become-sponsor panel stays
        // hidden.
        assertTrue(main.findViewById(R.id.im_college_fragment_sponsor).isShown());
        assertFalse(main.findViewById(R.id.ll_become_title_sponser).isShown());

        Activity search = AppScreens.await(click(main, R.id.btn_searchAlbums), AppScreens.isA(AlbumSearchActivity.class));
        EditText box = search.findViewById(R.id.et_albumSearch_searchBar);
        box.setText("zzz");
        // A query with no match leaves the album list empty.
        assertEquals(0, Places.items(search, R.id.rv_albumSearch_albums));
        box.setText("SPORTS");
        // Idling lets the new filter result reach the list before it is counted; "SPORTS" then
        // matches one album.
        Places.idle(search);
        assertEquals(1, Places.items(search, R.id.rv_albumSearch_albums));
        click(search, R.id.ic_add_photo);
        assertTrue(search.isFinishing());
        // Tapping add-photo finishes the search screen. returnResult hands its result to the main
        // screen, which then opens album 1.
        Places.returnResult(main, search);
        Activity album = AppScreens.await(main, AppScreens.isA(DisplayAlbumPhotosActivity.class));
        assertEquals("1", album.getIntent().getStringExtra("albumPk"));

        Activity create = AppScreens.await(click(main, R.id.fab_createNewAlbum), AppScreens.isA(CreateNewAlbumUpdateActivity.class));
        // The create-album screen receives key "1", Asha's college.
        assertEquals("1", create.getIntent().getStringExtra("collegeId"));
    }

    @Test
    public void userWithoutACollegeSeesTheNoCollegePanel() {
        Activity main = click(Places.signIn("rahul.verma@example.com"), R.id.action_college);
        // Rahul has no college, so the no-college panel shows and the create-album button does
        // not.
        assertTrue(main.findViewById(R.id.fl_noCollegeJoined).isShown());
        assertFalse(main.findViewById(R.id.fab_createNewAlbum).isShown());
    }

    @Test
    public void browseByStateToACollegeAndFollowIt() {
        Activity main = click(Places.signIn("meera.iyer@example.com"), R.id.action_college);
        Places.menu(main, R.id.action_filter);
        Activity states = AppScreens.await(main, AppScreens.isA(BrowseCollegeActivity.class));
        // tapRow taps the row whose text is the state and returns the screen that the tap led to.
        Activity list = Places.tapRow(states, R.id.rv_list_of_states, "Andhra Pradesh");
        list = AppScreens.await(list, AppScreens.shows("Colleges in Andhra Pradesh"));
        Activity page = Places.tapRow(list, R.id.rv_college_list, "Sunrise Science College");
        page = AppScreens.await(page, AppScreens.shows("1 Beach Road, Visakhapatnam"));
        // The page is recognised by its address and then checked to be a CollegeActivity.
        assertTrue(page instanceof CollegeActivity);

        click(page, R.id.btn_follow_college_fragment);
        // The label changes to Unfollow as soon as the button is tapped. The server's followed
        // list is then awaited separately.
        assertTrue(AppScreens.describe(page).contains("Unfollow"));
        // The followed-colleges response must name the college after following and must stop
        // naming it after unfollowing.
        AppScreens.await(page, s -> Places.server("/myFollowedColleges/").contains("Sunrise Science College"));
        click(page, R.id.btn_follow_college_fragment);
        AppScreens.await(page, s -> !Places.server("/myFollowedColleges/").contains("Sunrise Science College"));

        click(page, R.id.btn_share_college_fragment);
        // The share chooser wraps the real intent, whose text must end with the college's link for
        // key 4.
        Intent shared = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/college/4"));
    }

    @Test
    public void browseByStateToAnOrganization() {
        Activity list = stateList(R.id.action_social, "Delhi");
        // A name filter with no match is applied first.
        Places.search(list, "zzz", false);
        list.onBackPressed(); // closes the name filter only
        Instrumentation device = InstrumentationRegistry.getInstrumentation(); // to the background and back
        // The screen is taken through pause, stop, restart, start and resume in that order.
        device.callActivityOnPause(list);
        device.callActivityOnStop(list);
        device.callActivityOnRestart(list);
        device.callActivityOnStart(list);
        device.callActivityOnResume(list);
        // After coming back, the list shows its one row again instead of the empty filtered list.
        assertEquals(1, Places.items(list, R.id.rv_college_list));
        Activity page = Places.tapRow(list, R.id.rv_college_list, "Road Safety Forum");
        AppScreens.await(page, AppScreens.isA(SocialOrganizationPageActivity.class));
    }

    @Test
    public void ownCollegeWithoutSponsorOffersTheSponsorForm() {
        Places.signIn("vikram.shah@example.com"); // of college 2; neither 2 nor 4 has a sponsor
        Activity other = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), CollegeActivity.class)
                .putExtra("collegeId", "4"));
        other = AppScreens.await(other, AppScreens.shows("1 Beach Road, Visakhapatnam"));
        assertFalse(other.findViewById(R.id.ll_become_title_sponser).isShown());
        // Messaging college 4 opens a screen saying it has no representatives yet.
        AppScreens.await(click(other, R.id.btn_message_college_fragment), AppScreens.shows("No representatives yet"));

        Activity page = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), CollegeActivity.class)
                .putExtra("collegeId", "2"));
        // His own college 2 has no sponsor, so the page offers the sponsor form and shows no
        // sponsor image.
        page = AppScreens.await(page, AppScreens.shows("Become a title sponsor"));
        assertFalse(page.findViewById(R.id.im_college_fragment_sponsor).isShown());

        Activity form = AppScreens.await(click(page, R.id.btn_become_sponser), AppScreens.isA(BecomeTitleSponsorFormActivity.class));
        EditText mobile = form.findViewById(R.id.et_mobile_title_sponser);
        mobile.setText("98765");
        click(form, R.id.btn_become_title_sponser);
        // Five digits are refused with an error on the mobile field, and the form stays open.
        assertNotNull(mobile.getError());
        assertFalse(form.isFinishing());
        mobile.setText("9876543210");
        click(form, R.id.btn_become_title_sponser);
        // Ten digits are accepted, the form finishes and a success toast follows.
        AppScreens.await(form, screen -> screen.isFinishing());
        assertEquals("Successful!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlinePageOffersTryAgain() {
        Places.signIn("meera.iyer@example.com");
        // With the app seeing no network, the page opens on the no-network panel.
        HomeSteps.online(false);
        Activity page = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), CollegeActivity.class)
                .putExtra("collegeId", "2").putExtra("collegeName", "Lakeview Institute of Technology"));
        assertTrue(page.findViewById(R.id.fl_noNetwork).isShown());
        click(page, R.id.btn_tryAgain);
        // Try again while still offline only shows this toast and keeps the panel.
        assertEquals("No active internet connection", ShadowToast.getTextOfLatestToast());

        HomeSteps.online(true);
        click(page, R.id.btn_tryAgain);
        // Back online, try again hides the panel at once, and the page then loads college 2's
        // address.
        assertEquals(View.GONE, page.findViewById(R.id.fl_noNetwork).getVisibility());
        AppScreens.await(page, AppScreens.shows("3 Lake Street, Bengaluru"));
    }

    @Test
    public void rowTappedRightAfterTheNameFilterIsIgnored() {
        Activity list = stateList(R.id.action_college, "Andhra Pradesh");
        RecyclerView colleges = list.findViewById(R.id.rv_college_list);
        // The list is measured and laid out at its current size, so its first row exists as a
        // child view before the filter changes the data.
        colleges.measure(View.MeasureSpec.makeMeasureSpec(colleges.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(colleges.getHeight(), View.MeasureSpec.EXACTLY));
        colleges.layout(colleges.getLeft(), colleges.getTop(), colleges.getRight(), colleges.getBottom());
        View row = colleges.getChildAt(0);

        Places.menu(list, R.id.action_search);
        // The filter's text field is found by type inside the search view.
        Places.find(list.findViewById(R.id.search_view), EditText.class).setText("zzz");
        assertEquals(0, Places.items(list, R.id.rv_college_list));
        row.performClick(); // tapped before the next layout: the row has no position
        // The stale row's tap opens nothing, so the list screen is not finishing.
        assertFalse(list.isFinishing());
    }

    @Test
    public void stateListThatFailsToLoadStopsTheSpinnerAndSaysSo() {
        Places.signIn("meera.iyer@example.com");
        backend.after(); // the server is down
        // The list is started by intent with city and institution-type extras, so its first
        // request goes to the stopped server.
        Activity list = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), CityWiseCollegeListActivity.class)
                .putExtra(CityWiseCollegeListActivity.CITY, "Delhi").putExtra(CityWiseCollegeListActivity.INSTITUTION_TYPE, "college"));
        AppScreens.await(list, screen -> "Unable to load, Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the progress bar must be hidden as well.
        assertFalse(list.findViewById(R.id.progressbar).isShown());
    }

    /** Meera's list of the state's colleges or organisations, from the tab's filter, once it has rows. */
    private static Activity stateList(int tab, String state) {
        Activity main = click(Places.signIn("meera.iyer@example.com"), tab);
        Places.menu(main, R.id.action_filter);
        Activity states = AppScreens.await(main, AppScreens.isA(BrowseCollegeActivity.class));
        // The state's row must open the city-wise list, which is then awaited until it has rows.
        Activity list = AppScreens.await(Places.tapRow(states, R.id.rv_list_of_states, state),
                AppScreens.isA(CityWiseCollegeListActivity.class));
        return AppScreens.await(list, Places.items(R.id.rv_college_list, 1));
    }
}
