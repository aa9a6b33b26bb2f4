/*
 * Tests the followed-pages screen's three tabs: users, colleges and organisations. It covers
 * unfollowing rows until each tab shows its empty panel, loading again after being offline or
 * after requests fail, and several unfollow taps made before any reply. Rows are counted with
 * ChatSteps.rows and panels checked with HomeSteps.shown, always inside AppScreens.await so that
 * server replies can land first. The local FollowedItemIdList is seeded with college 1 and
 * organisation 1, so the test can check that unfollowing clears it too.
 */
package com.mellano.app;

import static com.mellano.app.HomeSteps.failed;
import static com.mellano.app.HomeSteps.shown;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mellano.app.data.network.FollowedItemIdList;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.followedPages.FollowedPagesActivity;
import com.mellano.server.HomeState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job F1: review and unfollow followed users, colleges and organisations. */
@RunWith(RobolectricTestRunner.class)
public class FollowedPagesTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void start() {
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    @Test
    public void everyTabUnfollowsUntilItIsEmpty() {
        // As the college and organisation pages record what is followed.
        FollowedItemIdList.addFollowingCollege("1");
        // Without these entries, the isFollowing checks below would be false from the start and
        // would prove nothing.
        FollowedItemIdList.addFollowingOrganization("1");
        Activity main = ChatSteps.signIn();
        Activity pages = AppScreens.await(ChatSteps.drawer(main, R.id.action_pages_followed),
                AppScreens.isA(FollowedPagesActivity.class));
        TabLayout tabs = pages.findViewById(R.id.tab_followed_pages);
        // The seed follows 2 users, 2 colleges and 1 organisation, which gives the counts passed
        // here.
        unfollowAll(pages, R.id.rv_users_followed, R.id.fl_noUsersFollowed, 2);
        // Tab 1 holds the colleges and tab 2 the organisations.
        tabs.getTabAt(1).select();
        unfollowAll(pages, R.id.rv_college_followed, R.id.fl_noCollegeFollowed, 2);
        tabs.getTabAt(2).select();
        unfollowAll(pages, R.id.rv_organizations_followed, R.id.fl_noOrganizationFollowed, 1);
        // The local list must be cleared by unfollowing as well, not only the server.
        assertFalse(FollowedItemIdList.isFollowingCollege("1"));
        assertFalse(FollowedItemIdList.isFollowingOrganization("1"));

        // The server forgot them as well: opened again, every tab is empty.
        pages.finish();
        // A new screen loads from the server again, so empty panels here show that the unfollows
        // were stored there.
        Activity again = AppScreens.await(ChatSteps.drawer(main, R.id.action_pages_followed),
                AppScreens.isA(FollowedPagesActivity.class));
        AppScreens.await(again, s -> shown(s, R.id.fl_noUsersFollowed) && shown(s, R.id.fl_noCollegeFollowed)
                && shown(s, R.id.fl_noOrganizationFollowed));
    }

    @Test
    public void tabsOpenedOfflineLoadOnTryAgain() {
        Activity main = ChatSteps.signIn();
        // The network is off before the screen opens, so its first requests cannot go out.
        HomeSteps.online(false);
        Activity pages = AppScreens.await(ChatSteps.drawer(main, R.id.action_pages_followed),
                AppScreens.isA(FollowedPagesActivity.class));
        ((TabLayout) pages.findViewById(R.id.tab_followed_pages)).getTabAt(2).select();
        // Runs the pending work so the offline attempts settle before the network comes back.
        HomeSteps.idle();
        HomeSteps.online(true);
        // After tab 2 is selected, both the college and the organisation retry buttons can be
        // found and clicked.
        pages.findViewById(R.id.btn_tryAgainCollegeFollowed).performClick();
        pages.findViewById(R.id.btn_tryAgainOrganizationsFollowed).performClick();
        // 2 colleges and 1 organisation, as in the seed.
        AppScreens.await(pages, s -> ChatSteps.rows(s, R.id.rv_college_followed) == 2
                && ChatSteps.rows(s, R.id.rv_organizations_followed) == 1);
    }

    @Test
    public void unfollowsTappedBeforeTheRepliesRemoveEachRowOnce() {
        Activity main = ChatSteps.signIn();
        Activity pages = AppScreens.await(ChatSteps.drawer(main, R.id.action_pages_followed),
                AppScreens.isA(FollowedPagesActivity.class));
        TabLayout tabs = pages.findViewById(R.id.tab_followed_pages);
        // Every row is tapped before the first reply comes in; the one organisation twice.
        tapAtOnce(pages, R.id.rv_users_followed, 0, 1);
        AppScreens.await(pages, s -> ChatSteps.rows(s, R.id.rv_users_followed) == 0 && shown(s, R.id.fl_noUsersFollowed));
        tabs.getTabAt(1).select();
        tapAtOnce(pages, R.id.rv_college_followed, 0, 1);
        AppScreens.await(pages, s -> ChatSteps.rows(s, R.id.rv_college_followed) == 0 && shown(s, R.id.fl_noCollegeFollowed));
        tabs.getTabAt(2).select();
        // Row 0 is tapped twice. The tab must still end with 0 rows and its empty panel.
        tapAtOnce(pages, R.id.rv_organizations_followed, 0, 0);
        AppScreens.await(pages, s -> ChatSteps.rows(s, R.id.rv_organizations_followed) == 0
                && shown(s, R.id.fl_noOrganizationFollowed));
    }

    @Test
    public void tabsWhoseRequestsFailOfferTryAgain() {
        Activity main = ChatSteps.signIn();
        // the main screen's feeds come in before the stand-in stops
        AppScreens.await(main, s -> HomeSteps.items(s, R.id.rv_collegeFeed) > 0 && HomeSteps.items(s, R.id.rv_socialFeed) > 0
                && HomeSteps.items(s, R.id.rv_connectionsFeed) > 0);
        // From here, every request fails, including the first loads of the pages screen.
        backend.after();
        Activity pages = AppScreens.await(ChatSteps.drawer(main, R.id.action_pages_followed),
                AppScreens.isA(FollowedPagesActivity.class));
        // The users tab is the one shown when the screen opens, so its failure is checked first.
        AppScreens.await(pages, s -> failed(s, R.id.progressbar_usersFollowed, R.id.fl_noNetworkUsersFollowed));
        ((TabLayout) pages.findViewById(R.id.tab_followed_pages)).getTabAt(2).select();
        AppScreens.await(pages, s -> failed(s, R.id.progressbar_collegeFollowed, R.id.fl_noNetworkCollegeFollowed)
                && failed(s, R.id.progressbar_organizationsFollowed, R.id.fl_noNetworkOrganizationsFollowed));

        // Starts the server again and gives it the token the app already holds for the user, so
        // the retries go out under the existing session without a new sign-in.
        backend.before();
        HomeState.token(backend.server(), "asha.rao@example.com", new PrefManager(pages).getAuthenticationToken());
        pages.findViewById(R.id.btn_tryAgainCollegeFollowed).performClick();
        pages.findViewById(R.id.btn_tryAgainOrganizationsFollowed).performClick();
        AppScreens.await(pages, s -> ChatSteps.rows(s, R.id.rv_college_followed) == 2
                && ChatSteps.rows(s, R.id.rv_organizations_followed) == 1);
    }

    /** Taps the unfollow button of the rows at the positions, one after another, with no reply between. */
    private static void tapAtOnce(Activity pages, int list, int... positions) {
        RecyclerView rv = pages.findViewById(list);
        // Waits until the last position asked for has a bound row before any tap.
        AppScreens.await(pages, s -> rv.findViewHolderForAdapterPosition(positions[positions.length - 1]) != null);
        for (int at : positions) {
            rv.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.btn_unfollow).performClick();
        }
    }

    /**
     * count is how many rows the tab starts with. Each round waits for exactly left rows, for
     * example 2 and then 1, then taps row 0, so every tap follows the reply to the one before it.
     */
    private static void unfollowAll(Activity pages, int list, int emptyPanel, int count) {
        for (int left = count; left > 0; left--) {
            // A copy that is effectively final, so the lambda can read it.
            int rows = left;
            AppScreens.await(pages, s -> ChatSteps.rows(s, list) == rows);
            RecyclerView rv = pages.findViewById(list);
            // The adapter count can change before layout, so the row's holder is awaited
            // separately.
            AppScreens.await(pages, s -> rv.findViewHolderForAdapterPosition(0) != null);
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_unfollow).performClick();
        }
        AppScreens.await(pages, s -> ChatSteps.rows(s, list) == 0 && shown(s, emptyPanel));
    }
}
