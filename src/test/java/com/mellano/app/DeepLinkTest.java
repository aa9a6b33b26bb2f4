/*
 * Checks that app links on the deep-link host open the matching screen, with the id from the path
 * passed as a string extra. Links are opened through HomeSteps either while signed in, or while
 * signed out. When signed out, the launcher first shows sign-in and then continues to the linked
 * screen after a Facebook or a Google sign-in. HomeState.holdingAnswers lets one test start two
 * screens while the server's replies wait, to check the case where both ask at once.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.college.CollegeActivity;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.college.albums.SlideshowActivity;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.ui.userprofile.DisplayUpdatesPhotoActivity;
import com.mellano.app.ui.userprofile.UserProfileActivity;
import com.mellano.server.HomeState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Shared app links, opened signed in and signed out (job A7). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * This is the base of every link; the path after it picks the screen and the id. For example,
     * albums/5 opens the album screen for album 5, and albums/5/10 opens the slideshow for that
     * album.
     */
    private static final String HOST = "https://app.sample-host.example/";
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void eachKindOfLinkOpensItsScreenWhenSignedIn() {
        // Signs the seeded user in, then finishes the main screen, since only the saved session is
        // needed for the links.
        HomeSteps.asha().finish();
        Activity album = open("albums/5", DisplayAlbumPhotosActivity.class);
        AppScreens.await(album, AppScreens.shows("Cultural Night"));
        AppScreens.await(open("albums/5/10", SlideshowActivity.class), AppScreens.shows("Mentors"));
        Activity update = open("updateDetails/3", DisplayUpdatesPhotoActivity.class);
        AppScreens.await(update, screen -> HomeSteps.items(screen, R.id.rv_display_album) == 2);
        // The id travels as a string extra, so it is compared as "3" and not as the number 3.
        assertEquals("3", open("college/3", CollegeActivity.class).getIntent().getStringExtra("collegeId"));
        assertEquals("2", open("organization/2", SocialOrganizationPageActivity.class).getIntent().getStringExtra("organizationPk"));
        Activity user = open("users/2", UserProfileActivity.class);
        assertEquals("2", user.getIntent().getStringExtra("userPk"));
        AppScreens.await(user, AppScreens.shows("Vikram Shah"));
        user.findViewById(R.id.imageBtn_shareUserProfile).performClick();
        String text = Session.shared(user);
        assertEquals("2", HomeSteps.open(text.substring(text.indexOf("https://")), UserProfileActivity.class)
                .getIntent().getStringExtra("userPk"));
    }

    @Test
    public void aLinkOpenedSignedOutOpensAfterSignIn() {
        // Allows up to 4 s for the launcher to move from the link to the sign-in screen.
        Activity auth = AppScreens.follow(HomeSteps.link(HOST + "updateDetails/4"), Duration.ofSeconds(4));
        Activity update = AppScreens.await(HomeSteps.facebook(auth, "asha.rao@example.com", "Asha", "Rao"),
                AppScreens.isA(DisplayUpdatesPhotoActivity.class));
        assertEquals("4", update.getIntent().getStringExtra("updatePk"));
        update.finish();

        // the same after a Google sign-in, whose routing is written apart
        new PrefManager(HomeSteps.app()).deletePrefData();
        // The preferences were cleared just above, so this link also arrives signed out and lands
        // on sign-in.
        auth = AppScreens.follow(HomeSteps.link(HOST + "updateDetails/2"), Duration.ofSeconds(4));
        update = AppScreens.await(HomeSteps.google(auth, "vikram.shah@example.com", "Vikram Shah"),
                AppScreens.isA(DisplayUpdatesPhotoActivity.class));
        assertEquals("2", update.getIntent().getStringExtra("updatePk"));
    }

    @Test
    public void aUserLinkOpenedSignedOutOpensTheProfileOnceAfterEitherSignIn() {
        Activity auth = AppScreens.follow(HomeSteps.link(HOST + "users/2"), Duration.ofSeconds(4));
        Activity profile = AppScreens.await(HomeSteps.facebook(auth, "asha.rao@example.com", "Asha", "Rao"),
                AppScreens.isA(UserProfileActivity.class));
        assertEquals("2", profile.getIntent().getStringExtra("userPk"));
        // The pending user link kept in preferences must be cleared once the profile opens, so it
        // cannot open again on a later start.
        assertNull(new PrefManager(HomeSteps.app()).getUserDeeplinkPk());
        // the profile's answers (details, then its one-page feed) come in before the sign-in is cleared
        AppScreens.await(profile, AppScreens.shows("text_userName: Vikram Shah")
                .and(screen -> HomeSteps.items(screen, R.id.rv_myUpdates) > 0));

        // Clears the session so the second link is opened signed out, this time for a Google
        // sign-in.
        new PrefManager(HomeSteps.app()).deletePrefData();
        auth = AppScreens.follow(HomeSteps.link(HOST + "users/5"), Duration.ofSeconds(4));
        profile = AppScreens.await(HomeSteps.google(auth, "vikram.shah@example.com", "Vikram Shah"),
                AppScreens.isA(UserProfileActivity.class));
        // The value is 5, not 2: the profile opened is the one from the new link, not the one from
        // before the first sign-in.
        assertEquals("5", profile.getIntent().getStringExtra("userPk"));
        assertNull(new PrefManager(HomeSteps.app()).getUserDeeplinkPk());
    }

    @Test
    public void anUpdateOpenedTwiceAtOnceShowsItsPhotosOnceInEach() {
        HomeSteps.asha().finish();
        // Both screens are started from copies of this intent, each for update 3.
        Intent open = new Intent(HomeSteps.app(), DisplayUpdatesPhotoActivity.class).putExtra("updatePk", "3");
        // These are arrays so the lambda can store into them. waiting holds each grid's adapter
        // from before its answer arrives.
        RecyclerView[] grids = new RecyclerView[2];
        RecyclerView.Adapter<?>[] waiting = new RecyclerView.Adapter<?>[2];
        HomeState.holdingAnswers(backend.server(), () -> {
            for (int i = 0; i < 2; i++) { // the second opens before the first one's answer
                // new Intent(open) copies the intent, so the two starts do not share one object.
                grids[i] = AppScreens.start(new Intent(open)).findViewById(R.id.rv_display_album);
                waiting[i] = grids[i].getAdapter();
            }
        });
        // each screen sets a new adapter when its answer comes
        AppScreens.await((Activity) grids[1].getContext(), screen -> grids[0].getAdapter() != waiting[0]
                && grids[1].getAdapter() != waiting[1]);
        // Each grid holds 2 photos, so neither answer added rows to the other screen or added its
        // own rows twice.
        assertEquals(2, grids[0].getAdapter().getItemCount());
        assertEquals(2, grids[1].getAdapter().getItemCount());
    }

    /** Opens the link to the path on the launcher's deep-link host (HomeSteps.open). */
    private static Activity open(String path, Class<? extends Activity> type) {
        return HomeSteps.open(HOST + path, type);
    }
}
