/*
 * Exercises the profile screens under Robolectric: one's own profile, another user's profile with
 * Follow, people search, the full-screen photo, sharing, and the edit form. Most tests sign Asha
 * in through Session and reach each screen by taps, menu actions or intents. They then wait for
 * shown text, adapter counts or the latest toast. The private helpers profileTab, editWithNewPhoto
 * and find hold steps that several tests repeat. find is used to dig the text field, suggestion
 * list and Up arrow out of views built by the toolbar.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.messages.UserSearchResultActivity;
import com.mellano.app.ui.userprofile.EditUserProfileActivity;
import com.mellano.app.ui.userprofile.ProfilePictureActivity;
import com.mellano.app.ui.userprofile.UserProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/** U1-U6: profiles, following, people search and editing one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * One test calls after() on this rule itself so that later server requests fail.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void myProfileShowsMyDetailsAndPostsWithoutFollow() {
        // profileTab returns only once Asha's name is shown, so the detail texts can be asserted
        // straight away.
        Activity main = profileTab();
        assertTrue(AppScreens.shows("text_userCollege: Riverside College of Arts").test(main));
        assertTrue(AppScreens.shows("text_userCollegeCourse: B.A. History").test(main));
        assertTrue(AppScreens.shows("text_userOrganizations: Green Earth Trust").test(main));
        // The two posts may load after the header, so both texts are awaited in a single check.
        AppScreens.await(main, AppScreens.shows("Asha Rao added 2 photos to Annual Sports Day")
                .and(AppScreens.shows("Asha Rao added 2 photos to Tree Plantation Drive")));
        // One's own profile has no Follow button showing.
        assertFalse(main.findViewById(R.id.btn_followUser).isShown());
        HomeSteps.adOpensItsSponsorLink(main, R.id.rv_myUpdates);
    }

    @Test
    public void anotherPersonCanBeFollowedFromTheirProfile() {
        // Waits until the college feed has at least one row before looking for an avatar in it.
        Activity main = AppScreens.await(Session.signIn(AlbumPhotosTest.ASHA), Session.rows(R.id.rv_collegeFeed, n -> n > 0));
        RecyclerView feed = main.findViewById(R.id.rv_collegeFeed);
        View avatar = null;
        // Walks the feed's children from the top until one has a user photo view; rows without one
        // are skipped. If none has it, getChildAt goes past the last child, returns null, and the
        // loop throws.
        for (int i = 0; avatar == null; i++) {
            avatar = feed.getChildAt(i).findViewById(R.id.image_userphoto);
        }
        avatar.performClick(); // the newest card: Rahul Verma's, whom Asha does not follow
        // The wait is started from the main screen but returns the profile screen that the tap
        // opened, once it shows Rahul's name.
        Activity profile = AppScreens.await(main, AppScreens.shows("text_userName: Rahul Verma"));
        Button follow = profile.findViewById(R.id.btn_followUser);
        // The button's text is what reflects the loaded follow state, so "Follow" is awaited
        // before the tap.
        AppScreens.await(profile, screen -> follow.getText().toString().equals("Follow"));
        follow.performClick();
        // The label is checked with no wait after the click, so it must change synchronously
        // within the tap itself.
        assertEquals("Unfollow", follow.getText().toString());
        // Rahul's posts must be in the list before the ad check can run on it.
        AppScreens.await(profile, screen -> HomeSteps.items(screen, R.id.rv_myUpdates) > 0);
        HomeSteps.adOpensItsSponsorLink(profile, R.id.rv_myUpdates);

        // A new profile screen with the same extras asks the server again. "Unfollow" there shows
        // that the follow was stored and not only drawn.
        Intent again = new Intent(Session.app(), UserProfileActivity.class).putExtras(profile.getIntent());
        Activity reopened = AppScreens.start(again);
        AppScreens.await(reopened, screen -> ((Button) screen.findViewById(R.id.btn_followUser)).getText().toString().equals("Unfollow"));
    }

    @Test
    public void peopleAreFoundBySuggestionAndBySearchResults() {
        // The search action is on the main screen's toolbar while Asha's profile tab is shown.
        Activity main = profileTab();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ViewGroup search = main.findViewById(R.id.search_view);
        // The search view builds its own text field and suggestion list, so both are found by type
        // with a depth-first walk.
        EditText query = find(search, EditText.class);
        query.setText("Rahu");
        ListView suggestions = find(search, ListView.class);
        // The partial name "Rahu" must give exactly one suggestion before it is clicked.
        AppScreens.await(main, screen -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
        // Clicks the first suggestion through the ListView as a tap would, passing a row view that
        // the adapter builds.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        // Rahul's profile is recognised by his location text, Mumbai.
        AppScreens.await(main, AppScreens.shows("text_userLocation: Mumbai"));

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Submitting the full name with the IME search action opens the results screen instead of
        // the suggestions.
        query.setText("Rahul Verma");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = AppScreens.await(main, AppScreens.isA(UserSearchResultActivity.class));
        // results is replaced by what await returns once the result list has exactly one row.
        results = AppScreens.await(results, Session.rows(R.id.rv_userSearchResult, n -> n == 1));
        RecyclerView list = results.findViewById(R.id.rv_userSearchResult);
        list.getChildAt(0).performClick();
        AppScreens.await(results, AppScreens.shows("text_userName: Rahul Verma"));
        // Opening a result is expected to finish the results screen.
        assertTrue(results.isFinishing());
    }

    @Test
    public void failedPeopleSearchStopsTheSpinnerAndSaysSo() {
        Session.signIn(AlbumPhotosTest.ASHA);
        // The server is stopped after sign-in, so the search request fails rather than finding
        // nobody.
        backend.after(); // the server is gone
        Activity results = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), UserSearchResultActivity.class)
                .putExtra("queryText", "Rahul Verma"));
        // The hidden spinner and the error toast must both hold in the same check.
        AppScreens.await(results, s -> !s.findViewById(R.id.progressbar_userSearch).isShown()
                && "Some error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profilePhotoOpensFullScreenAndUpLeadsBackToTheProfile() {
        Activity main = profileTab();
        main.findViewById(R.id.image_userProfile).performClick();
        Activity photo = AppScreens.await(main, AppScreens.isA(ProfilePictureActivity.class));
        // The Up arrow is taken as the first ImageButton found in the toolbar.
        find(photo.findViewById(R.id.toolbar), ImageButton.class).performClick(); // the Up arrow
        // Up starts the profile screen as a new activity, whose extras must carry Asha's key "1".
        Activity profile = AppScreens.await(photo, AppScreens.isA(UserProfileActivity.class));
        assertEquals("1", profile.getIntent().getStringExtra("userPk"));
        AppScreens.await(profile, AppScreens.shows("text_userName: Asha Rao"));
    }

    @Test
    public void sharingAProfileSendsItsUsersLink() {
        Activity main = profileTab();
        main.findViewById(R.id.imageBtn_shareUserProfile).performClick();
        // shared waits for the chooser intent and unwraps the intent inside it to read the shared
        // text.
        String text = Session.shared(main);
        // The shared text is passed as the assertion message, so a failure prints it.
        assertTrue(text, text.startsWith("Asha Rao is on ") && text.endsWith("/users/1"));
        Activity shared = HomeSteps.open(text.substring(text.indexOf("https://")), UserProfileActivity.class);
        assertEquals("1", shared.getIntent().getStringExtra("userPk"));
    }

    @Test
    public void newProfilePhotoIsPickedFromTheGalleryAndSaved() {
        Activity edit = editWithNewPhoto(Session.signIn(AlbumPhotosTest.ASHA));
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_profile_save_button, 0);
        // Saving finishes the edit screen. The toast and the stored image path are read only after
        // that.
        AppScreens.await(edit, Activity::isFinishing);
        assertEquals("Profile Updated!", ShadowToast.getTextOfLatestToast());
        // The stored image path must point at an upload whose file name begins with the user's
        // key, 1.
        assertTrue(new PrefUserDetails(edit).getUserProfileImage().contains("/media/uploads/1-"));
    }

    @Test
    public void photoCanBePickedBeforeAnyPhotoIsCached() {
        // The helper's own checks are the whole test: the pick must work and enable Save even on a
        // fresh install. Nothing is saved here.
        editWithNewPhoto(Session.firstSignIn(AlbumPhotosTest.ASHA)); // fresh install: the photo is cached at the next launch
    }

    /** Opens Edit profile from the drawer and picks a photo from the gallery; save is then on. */
    private static Activity editWithNewPhoto(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.edit_profile).performClick();
        Activity edit = AppScreens.await(main, AppScreens.isA(EditUserProfileActivity.class));
        // The photo tap leads to a storage grant and then to a GET_CONTENT request. awaitAsked
        // catches that request, and answer replies with a freshly written JPEG.
        edit.findViewById(R.id.user_profile_photo).performClick();
        AlbumPhotosTest.grantStorage(edit);
        Session.awaitAsked(edit, i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        Session.answer(edit, Activity.RESULT_OK, new Intent().setData(Session.photo("me")));
        Menu menu = ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu();
        // The Save item must be enabled once the photo has been picked.
        assertTrue(menu.findItem(R.id.action_profile_save_button).isEnabled());
        return edit;
    }

    @Test
    public void studentsMustGiveABatchWhileOthersLoseCourseAndBatch() {
        Activity main = Session.signIn(AlbumPhotosTest.ASHA);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.edit_profile).performClick();
        Activity edit = AppScreens.await(main, AppScreens.isA(EditUserProfileActivity.class));
        Menu menu = ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu();
        ((Spinner) edit.findViewById(R.id.sp_editProfile_batch)).setSelection(0);
        // Idling the main looper lets the spinner's new selection reach the form before Save is
        // tried.
        shadowOf(Looper.getMainLooper()).idle();
        menu.performIdentifierAction(R.id.action_profile_save_button, 0);
        // With the batch at position 0, Save is refused with this toast and the screen stays open.
        assertEquals("Make sure you have filled all details", ShadowToast.getTextOfLatestToast());

        ((Spinner) edit.findViewById(R.id.sp_editProfile_user_type)).setSelection(4); // None of these/Others
        shadowOf(Looper.getMainLooper()).idle();
        menu.performIdentifierAction(R.id.action_profile_save_button, 0);
        // With the user type set to others, Save goes through without a batch and finishes the
        // screen.
        AppScreens.await(edit, Activity::isFinishing);
        PrefUserDetails saved = new PrefUserDetails(edit);
        assertEquals("None of these/Others", saved.getUserType());
        // The batch is stored as the four-letter text "null", not as a Java null.
        assertEquals("null", saved.getCollegeBatch());
        // The course is replaced by the not-opted message.
        assertEquals("You haven't opted any course", saved.getUserCourse());
    }

    @Test
    public void aProfileViewMadeAgainShowsEachPostOnce() {
        Activity main = profileTab();
        // Loaded means the fragment's progress bar is hidden and the first post is shown, so the
        // count is taken only after loading ends.
        Predicate<Activity> loaded = screen -> !screen.findViewById(R.id.userProfile_fragment_progressBar).isShown()
                && AppScreens.shows("Asha Rao added 2 photos to Annual Sports Day").test(screen);
        AppScreens.await(main, loaded);
        int posts = HomeSteps.items(main, R.id.rv_myUpdates);
        // The view of the fragment shown in the container is made again, which loads its list a
        // second time.
        AppScreens.remakeView(AppScreens.shown(main, R.id.container));
        AppScreens.await(main, loaded);
        // An equal count means the second load did not add the posts again on top of those from
        // the first load.
        assertEquals(posts, HomeSteps.items(main, R.id.rv_myUpdates));
    }

    /** Asha's own profile, from the bottom navigation. */
    private static Activity profileTab() {
        Activity main = Session.signIn(AlbumPhotosTest.ASHA);
        main.findViewById(R.id.action_profile).performClick();
        // Idling runs the tab switch before the wait for Asha's name begins.
        shadowOf(Looper.getMainLooper()).idle();
        return AppScreens.await(main, AppScreens.shows("text_userName: Asha Rao"));
    }

    /**
     * Depth-first search for the first view of the given type, starting with the view itself. A
     * view that is not a ViewGroup ends its branch, and null comes back when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
