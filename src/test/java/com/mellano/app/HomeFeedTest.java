/*
 * Tests the home tab's three feeds: college, social and followed users. Each is a RecyclerView
 * filled page by page from the Backend rule's server. Tests sign in through HomeSteps.asha() and
 * wait for item counts that follow from the seed: 7, 5 and 6 rows. They then find cards by their
 * headline text to follow, open, share or tap ads. HomeState changes the server's data or holds
 * its answers to set up empty feeds, failures and late pages, and the After hook turns the network
 * back on after the offline tests.
 */
package com.mellano.app;

import static com.mellano.app.HomeSteps.card;
import static com.mellano.app.HomeSteps.failed;
import static com.mellano.app.HomeSteps.items;
import static com.mellano.app.HomeSteps.shown;
import static com.mellano.app.HomeSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.college.CollegeActivity;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.college.albums.SlideshowActivity;
import com.mellano.app.ui.home.feed.CollegeFeedFragment;
import com.mellano.app.ui.home.feed.SocialFeedFragment;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.ui.userprofile.DisplayUpdatesPhotoActivity;
import com.mellano.app.ui.userprofile.UserProfileActivity;
import com.mellano.server.HomeState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab's three feeds and what a card lets the user do (jobs H1-H6). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private static final String ASHA = "asha.rao@example.com";
    @Rule
    public final Backend backend = new Backend();

    @After
    public void stop() {
        HomeSteps.online(true);
    }

    @Test
    public void theThreeFeedsLoadPageByPage() {
        Activity main = HomeSteps.asha();
        // 5 college updates and 2 running ads, 4 a page; then 3 + 2 social, 4 + 2 of followed users
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7);
        // describe(main) gives the screen's text. The headline must join the poster, the photo
        // count, the album and the college.
        assertTrue(AppScreens.describe(main).contains("Rahul Verma added 2 photos to Tech Fest in Lakeview Institute of Technology"));
        ((TabLayout) main.findViewById(R.id.tab_home_fragment)).getTabAt(1).select();
        AppScreens.await(main, screen -> items(screen, R.id.rv_socialFeed) == 5);
        ((TabLayout) main.findViewById(R.id.tab_home_fragment)).getTabAt(2).select();
        AppScreens.await(main, screen -> items(screen, R.id.rv_connectionsFeed) == 6);

        // Home again after the Profile tab: the pager's pages come back with it
        main.findViewById(R.id.action_profile).performClick();
        AppScreens.await(main, AppScreens.shows("text_userName: Asha Rao"));
        main.findViewById(R.id.action_home).performClick();
        // The college feed must come back with all 7 rows after the tab switch.
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7);
    }

    @Test
    public void emptyFeedsShowTheirPanels() {
        // Both kinds of update are withdrawn before sign-in, so the feeds get nothing from the
        // server.
        HomeState.withdrawUpdates(backend.server(), "college");
        HomeState.withdrawUpdates(backend.server(), "organization");
        // Signs in as a different seeded user through the login screen, not through asha(), and
        // waits for the main screen.
        Activity main = AppScreens.await(HomeSteps.facebook(HomeSteps.loginScreen(), "rahul.verma@example.com", "Rahul", "Verma"),
                AppScreens.isA(MainScreenActivity.class));
        AppScreens.await(main, screen -> shown(screen, R.id.fl_noCollegeFound) && shown(screen, R.id.fl_noOrganizationFound)
                && shown(screen, R.id.fl_noConnections));
    }

    @Test
    public void feedsOpenedOfflineOfferTryAgain() {
        // Signs in first, so the saved session lets the main screen be started directly below.
        HomeSteps.asha();
        HomeSteps.online(false);
        Activity main = AppScreens.start(new Intent(HomeSteps.app(), MainScreenActivity.class));
        // Runs the pending work so the failed loads settle into their no-network panels.
        HomeSteps.idle();
        assertTrue(shown(main, R.id.fl_noNetworkCollegeFeed) && shown(main, R.id.fl_noNetworkSocialFeed)
                && shown(main, R.id.fl_noNetworkConnectionsFeed));
        main.findViewById(R.id.btn_tryAgainCollegeFeed).performClick();
        // Still offline, so the retry is refused with a toast.
        assertEquals("No active internet connection", ShadowToast.getTextOfLatestToast());

        HomeSteps.online(true);
        main.findViewById(R.id.btn_tryAgainCollegeFeed).performClick();
        // The no-network panel must hide once the rows arrive.
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7 && !shown(screen, R.id.fl_noNetworkCollegeFeed));
    }

    @Test
    public void followAndUnfollowFromACard() {
        Activity main = HomeSteps.asha();
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7);
        // Asha follows Lakeview (college 2), which has two cards: both flip together
        TextView follow = card(main, R.id.rv_collegeFeed, "Rahul Verma added").findViewById(R.id.tv_follow);
        assertEquals("Unfollow", follow.getText().toString());
        follow.performClick();
        // Checked at once, before any reply: the other card of the same college changed its label
        // in the same tap.
        assertEquals("Follow", label(main, R.id.rv_collegeFeed, "Vikram Shah added 2 photos to Tech Fest"));
        // The server catches up asynchronously, so its state is awaited.
        AppScreens.await(main, screen -> !HomeState.followsCollege(backend.server(), ASHA, 2));
        card(main, R.id.rv_collegeFeed, "Vikram Shah added 2 photos to Tech Fest").findViewById(R.id.tv_follow).performClick();
        assertEquals("Unfollow", label(main, R.id.rv_collegeFeed, "Rahul Verma added"));
        AppScreens.await(main, screen -> HomeState.followsCollege(backend.server(), ASHA, 2));

        ((TabLayout) main.findViewById(R.id.tab_home_fragment)).getTabAt(1).select();
        AppScreens.await(main, screen -> items(screen, R.id.rv_socialFeed) == 5);
        // the labels live in memory only, so the server is checked against whatever the label now says
        TextView join = card(main, R.id.rv_socialFeed, "Coding Camp in Code for Kids").findViewById(R.id.tv_follow);
        join.performClick();
        // Reads the label after the tap and requires the server's membership to match it,
        // whichever way the tap went.
        boolean member = label(main, R.id.rv_socialFeed, "Coding Camp").equals("Unfollow");
        AppScreens.await(main, screen -> HomeState.memberOf(backend.server(), ASHA, 2) == member);
    }

    @Test
    public void aCardOpensItsPosterAlbumAndPage() {
        Activity main = HomeSteps.asha();
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7);
        View card = card(main, R.id.rv_collegeFeed, "Neha Kapoor added 2 photos to Cultural Night");
        // tap() clicks the clickable span under the text, so each part of the headline can start
        // its own screen.
        tap(card, "Neha Kapoor");
        Intent poster = started();
        assertEquals(UserProfileActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("5", poster.getStringExtra("userPk"));
        tap(card, "Cultural Night");
        Intent album = started();
        assertEquals(DisplayAlbumPhotosActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("5", album.getStringExtra("albumPk"));
        assertEquals("Cultural Night", album.getStringExtra("albumName"));
        // The partial text is enough, because tap() lands one character into it, inside the
        // college's span. The intent still carries the full college name.
        tap(card, "Hillcrest College");
        Intent college = started();
        assertEquals(CollegeActivity.class.getName(), college.getComponent().getClassName());
        assertEquals("3", college.getStringExtra("collegeId"));
        assertEquals("Hillcrest College of Commerce", college.getStringExtra("collegeName"));
        // The photo opens the same profile as the name.
        card.findViewById(R.id.image_userphoto).performClick();
        assertEquals("5", started().getStringExtra("userPk"));

        ((TabLayout) main.findViewById(R.id.tab_home_fragment)).getTabAt(1).select();
        AppScreens.await(main, screen -> items(screen, R.id.rv_socialFeed) == 5);
        tap(card(main, R.id.rv_socialFeed, "Coding Camp in Code for Kids"), "Code for Kids");
        Intent page = started();
        assertEquals(SocialOrganizationPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("organizationPk"));
        assertEquals("Code for Kids", page.getStringExtra("organizationName"));
    }

    @Test
    public void anUpdatesPhotosOpenFullScreenOrAsAGrid() {
        // Adds 2 photos to update 5, which gives its card 4 photos.
        HomeState.addPhotos(backend.server(), 5, 2);
        Activity main = HomeSteps.asha();
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7);
        View card = card(main, R.id.rv_collegeFeed, "Neha Kapoor added 4 photos to Cultural Night");
        // With 4 photos, the card shows three and marks the rest as "+1", since 4 − 3 = 1.
        assertEquals("+1", ((TextView) card.findViewById(R.id.numberOfImages)).getText().toString());
        card.findViewById(R.id.moreThanThreeImageContainer_secondImage).performClick();
        Intent slideshow = started();
        assertEquals(SlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        Bundle shown = slideshow.getBundleExtra("bundle");
        // Position 1 is the second image, because positions count from 0.
        assertEquals(1, shown.getInt("position"));
        assertEquals(4, shown.getInt("numOfImages"));

        // The third slot, the one with the +1 count, opens the full grid instead of the slideshow.
        card.findViewById(R.id.moreThanThreeImageContainer_thirdImage).performClick();
        // The grid must hold all 4 photos.
        Activity grid = AppScreens.start(started());
        assertTrue(grid instanceof DisplayUpdatesPhotoActivity);
        assertTrue(AppScreens.describe(grid).contains("Neha's post in Cultural Night"));
        assertEquals(4, items(grid, R.id.rv_display_album));
    }

    @Test
    public void anUpdateIsSharedAsALink() {
        Activity main = HomeSteps.asha();
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7);
        card(main, R.id.rv_collegeFeed, "Neha Kapoor added").findViewById(R.id.imageBtn_shareUpdate).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Neha Kapoor added 2 photos to Cultural Night."));
        // The link ends with the update's path and the app's package given as apn.
        assertTrue(text, text.endsWith("https://app.sample-host.example/updateDetails/5&apn=com.mellano.app"));
    }

    @Test
    public void anAdOpensItsSponsorLink() {
        Activity main = HomeSteps.asha();
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7);
        HomeSteps.adOpensItsSponsorLink(main, R.id.rv_collegeFeed);
    }

    @Test
    public void feedsWhoseRequestsFailOfferTryAgain() {
        Activity first = HomeSteps.asha();
        // the feeds come in before the stand-in stops: none is in flight across its restart
        AppScreens.await(first, screen -> items(screen, R.id.rv_collegeFeed) == 7 && items(screen, R.id.rv_socialFeed) == 5
                && items(screen, R.id.rv_connectionsFeed) == 6);
        // Stops the server, so the new main screen's three feed requests all fail.
        backend.after();
        Activity main = AppScreens.start(new Intent(HomeSteps.app(), MainScreenActivity.class));
        AppScreens.await(main, screen -> failed(screen, R.id.progressbar_collegeFeed, R.id.fl_noNetworkCollegeFeed)
                && failed(screen, R.id.progressbar_socialFeed, R.id.fl_noNetworkSocialFeed)
                && failed(screen, R.id.progressbar_connectionsFeed, R.id.fl_noNetworkConnectionsFeed));

        backend.before();
        // Starts the server again and gives it the app's saved token for the user, so the three
        // retries are accepted.
        HomeState.token(backend.server(), ASHA, new PrefManager(main).getAuthenticationToken());
        main.findViewById(R.id.btn_tryAgainCollegeFeed).performClick();
        main.findViewById(R.id.btn_tryAgainSocialFeed).performClick();
        main.findViewById(R.id.btn_tryAgainConnectionsFeed).performClick();
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7 && items(screen, R.id.rv_socialFeed) == 5
                && items(screen, R.id.rv_connectionsFeed) == 6 && !shown(screen, R.id.fl_noNetworkCollegeFeed)
                && !shown(screen, R.id.fl_noNetworkSocialFeed) && !shown(screen, R.id.fl_noNetworkConnectionsFeed));
    }

    @Test
    public void aLaterPageThatKeepsNothingLeavesTheEarlierOnes() throws InterruptedException {
        // The first session is fully loaded before the second screen starts with its answers held.
        AppScreens.await(HomeSteps.asha(), screen -> items(screen, R.id.rv_collegeFeed) == 7 && items(screen, R.id.rv_connectionsFeed) == 6);
        Activity[] started = new Activity[1];
        // The new screen is started while the server holds its answers, so the first-page requests
        // of both lists are outstanding when the block ends.
        HomeState.holdingAnswers(backend.server(), () -> {
            started[0] = AppScreens.start(new Intent(HomeSteps.app(), MainScreenActivity.class));
            AppScreens.await(started[0], screen -> screen.findViewById(R.id.rv_collegeFeed) != null
                    && screen.findViewById(R.id.rv_connectionsFeed) != null);
        });
        Activity main = started[0];
        // the feeds asked for their first pages; the stand-in answers them while the screen takes no step
        Thread.sleep(2000);
        // then every update is withdrawn, so the second pages, asked for once the first are shown, hold nothing
        HomeState.withdrawUpdates(backend.server(), "college");
        HomeState.withdrawUpdates(backend.server(), "organization");
        // Lets the first pages be handled. The second pages they lead to come back empty.
        letAnswersIn();
        // 4 is the first page only. The empty second page must neither clear those rows nor show
        // the empty panel.
        assertEquals(4, items(main, R.id.rv_collegeFeed));
        assertTrue(shown(main, R.id.rv_collegeFeed) && !shown(main, R.id.fl_noCollegeFound));
        assertEquals(4, items(main, R.id.rv_connectionsFeed));
        assertTrue(shown(main, R.id.rv_connectionsFeed) && !shown(main, R.id.fl_noConnections));
    }

    @Test
    public void feedViewsMadeAgainAfterTheLastPageShowEachRowOnce() throws InterruptedException {
        Activity main = HomeSteps.asha();
        AppScreens.await(main, screen -> items(screen, R.id.rv_collegeFeed) == 7 && items(screen, R.id.rv_socialFeed) == 5);
        // Finds the home fragment in the container, then the feed fragments among its children.
        for (Fragment feed : AppScreens.shown(main, R.id.container).getChildFragmentManager().getFragments()) {
            if (feed instanceof CollegeFeedFragment || feed instanceof SocialFeedFragment) {
                // Rebuilds each feed's view after all its pages were fetched.
                AppScreens.remakeView(feed);
            }
        }
        // Both loading indicators have to be gone before the count is checked.
        AppScreens.await(main, screen -> !shown(screen, R.id.progressbar_collegeFeed) && !shown(screen, R.id.progressbar_socialFeed));
        letAnswersIn(); // any page asked for again has time to come in
        // Still 7 and 5, so the remade views did not add any row twice.
        assertEquals(7, items(main, R.id.rv_collegeFeed));
        assertEquals(5, items(main, R.id.rv_socialFeed));
    }


    private static String label(Activity screen, int list, String headline) {
        // Reads the follow label of the card with the headline.
        return ((TextView) card(screen, list, headline).findViewById(R.id.tv_follow)).getText().toString();
    }

    /** Taps the clickable part of a card's headline that holds the text. */
    private static void tap(View card, String text) {
        TextView headline = card.findViewById(R.id.tv_username);
        Spanned spanned = (Spanned) headline.getText();
        // Adding 1 moves one character into the match, so the lookup hits the span covering it.
        // The [0] below throws if no clickable span covers that character.
        int at = spanned.toString().indexOf(text) + 1;
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(headline);
    }

    /** Runs the app for about 1.5 s of real time, so that answers asked for meanwhile come in. */
    private static void letAnswersIn() throws InterruptedException {
        // 30 rounds of 50 ms add up to the 1.5 s. Each round first runs the pending main-thread
        // work.
        for (int i = 0; i < 30; i++) {
            HomeSteps.idle();
            Thread.sleep(50);
        }
    }
}
