/*
 * Runs the social-organization flows: the signed-in user's memberships, their filtered full list,
 * causes by category, search, and an organization page reached by link. Most tests start on the
 * social tab and wait on list sizes or shown text, because each screen loads from the backend
 * rule. Tests that cover failure stop that server and check the error panel or toast. Some then
 * restart it with before(), re-register the app's stored token with the new server, and go back
 * online. Results from finished screens are handed back explicitly with Places.returnResult.
 */
package com.mellano.app.places;

import static com.mellano.app.places.Places.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;


import com.mellano.app.AppScreens;
import com.mellano.app.HomeSteps;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.ContactUsActivity;
import com.mellano.app.ui.social.MyAssociationsActivity;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.ui.social.SocialOrganizationSearchResultActivity;
import com.mellano.app.ui.social.SocialOrganizationsListActivity;
import com.mellano.app.ui.social.SocialSubCategoriesActivity;
import com.mellano.server.HomeState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs S1-S5: my organizations, causes by category, organization search, an organization page, asking for an NGO. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationPageTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void myOrganizationsAndTheFilteredFullList() {
        Activity main = click(Places.signIn("vikram.shah@example.com"), R.id.action_social);
        // The tab's membership strip must hold this user's two organizations before the full list
        // is opened.
        AppScreens.await(main, Places.items(R.id.rv_myAssociations, 2));
        Activity all = AppScreens.await(click(main, R.id.text_moreSocialOrganizations), AppScreens.isA(MyAssociationsActivity.class));
        AppScreens.await(all, Places.items(R.id.rv_myOrganizations, 2));
        // The filter runs on the list already loaded: a query with no match empties it.
        Places.search(all, "zzz", false);
        AppScreens.await(all, Places.items(R.id.rv_myOrganizations, 0));
        // The search box is already open, so Places.type is used. The filter ignores case: "CODE"
        // finds "Code for Kids".
        Places.type(all, "CODE", false);
        Activity page = Places.tapRow(all, R.id.rv_myOrganizations, "Code for Kids");
        AppScreens.await(page, AppScreens.isA(SocialOrganizationPageActivity.class));
    }

    @Test
    public void socialTabOpenedOfflineLoadsOnTryAgain() {
        // the main screen's feeds come in before the stand-in stops: none is in flight across its restart
        Activity main = AppScreens.await(Places.signIn("vikram.shah@example.com"), screen -> Places.items(screen, R.id.rv_collegeFeed) > 0
                && Places.items(screen, R.id.rv_socialFeed) > 0 && Places.items(screen, R.id.rv_connectionsFeed) > 0);
        // With the device offline, opening the tab shows the no-network panel instead of the
        // memberships.
        HomeSteps.online(false);
        backend.after(); // out of reach too: the request that the tab sends anyway fails
        click(main, R.id.action_social);
        assertTrue(main.findViewById(R.id.fl_noNetworkSocial).isShown());

        backend.before();
        // The restarted server is new, so it is given this user's token, the one the app already
        // stores, before the retry sends requests with it.
        HomeState.token(backend.server(), "vikram.shah@example.com", new PrefManager(main).getAuthenticationToken());
        HomeSteps.online(true);
        // Try again reloads the tab in place and fills the membership strip with two rows.
        click(main, R.id.btn_tryAgainSocial);
        AppScreens.await(main, Places.items(R.id.rv_myAssociations, 2));
    }

    @Test
    public void failedMembershipsLoadStopsTheSpinnerAndSaysSo() {
        Activity main = Places.signIn("vikram.shah@example.com");
        backend.after(); // the server is gone
        click(main, R.id.action_social);
        // On a failed load the spinner must be hidden and the error toast shown; the wait needs
        // both.
        AppScreens.await(main, s -> !s.findViewById(R.id.progressbar_socialFragment).isShown()
                && "Some error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void socialViewMadeAgainShowsTheMembershipsAgain() {
        Activity main = click(Places.signIn("vikram.shah@example.com"), R.id.action_social);
        AppScreens.await(main, Places.items(R.id.rv_myAssociations, 2));
        // Rebuilds the view of the fragment in the main container, as the system does when it
        // returns to a kept fragment.
        AppScreens.remakeView(AppScreens.shown(main, R.id.container));
        // The rebuilt view must show the two memberships again and must not leave the spinner
        // visible.
        AppScreens.await(main, s -> Places.items(s, R.id.rv_myAssociations) == 2
                && !s.findViewById(R.id.progressbar_socialFragment).isShown());
    }

    @Test
    public void userWithoutMembershipsSeesTheEmptyPanel() {
        // This seeded user has no memberships, so the full list shows its empty panel.
        Activity main = click(Places.signIn("rahul.verma@example.com"), R.id.action_social);
        Activity all = AppScreens.await(click(main, R.id.text_moreSocialOrganizations), AppScreens.isA(MyAssociationsActivity.class));
        AppScreens.await(all, AppScreens.shows("No associations yet"));
    }

    @Test
    public void askForAnNgoThenACauseDownToItsOrganizations() {
        Activity main = click(Places.signIn("meera.iyer@example.com"), R.id.action_social);
        // The "get an NGO added" button opens the contact screen.
        AppScreens.await(click(main, R.id.btn_getNgoAdded), AppScreens.isA(ContactUsActivity.class));

        Activity causes = AppScreens.await(click(main, R.id.card_skillOriented), AppScreens.isA(SocialSubCategoriesActivity.class));
        Activity list = AppScreens.await(Places.tapRow(causes, R.id.rv_social_organization, "Coding Circles"),
                AppScreens.isA(SocialOrganizationsListActivity.class));
        // This cause holds exactly one organization.
        AppScreens.await(list, Places.items(R.id.rv_results, 1));
        Activity page = AppScreens.await(Places.tapRow(list, R.id.rv_results, "Code for Kids"),
                AppScreens.isA(SocialOrganizationPageActivity.class));
        assertEquals("2", page.getIntent().getStringExtra("organizationPk"));
        // Opening an organization from a cause's list finishes that list.
        assertTrue(list.isFinishing());
        // Handing its result back also finishes the causes screen, so the user returns past both
        // screens.
        Places.returnResult(causes, list);
        assertTrue(causes.isFinishing());
    }

    @Test
    public void searchSuggestionAndResultsOpenOrganizations() {
        Activity main = click(Places.signIn("meera.iyer@example.com"), R.id.action_social);
        // An unsubmitted query opens the organization straight from its suggestion.
        Places.search(main, "Road", false);
        AppScreens.await(Places.suggestion(main, "Road Safety Forum"), AppScreens.isA(SocialOrganizationPageActivity.class));

        Places.search(main, "green", true);
        Activity results = AppScreens.await(main, AppScreens.isA(SocialOrganizationSearchResultActivity.class));
        Activity page = Places.tapRow(results, R.id.rv_results, "Green Earth Trust");
        page = AppScreens.await(page, AppScreens.isA(SocialOrganizationPageActivity.class));
        // The organization's server key reaches the page as a string extra, here 1.
        assertEquals("1", page.getIntent().getStringExtra("organizationPk"));
    }

    @Test
    public void joinAndLeaveAnOrganizationOpenedByLink() {
        Places.signIn("meera.iyer@example.com");
        // Starting the page directly with only the key, as a shared link does, checks that it
        // loads everything from that key.
        Activity page = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), SocialOrganizationPageActivity.class)
                .putExtra("organizationPk", "1"));
        page = AppScreens.await(page, AppScreens.shows("Green Earth Trust"));
        click(page, R.id.btn_joinOrganization);
        // The button's label flips at once, while the server is checked separately by polling
        // /myMemberships/ until it agrees.
        assertTrue(AppScreens.describe(page).contains("Leave"));
        AppScreens.await(page, s -> Places.server("/myMemberships/").contains("Green Earth Trust"));
        click(page, R.id.btn_joinOrganization);
        assertTrue(AppScreens.describe(page).contains("Join"));
        AppScreens.await(page, s -> !Places.server("/myMemberships/").contains("Green Earth Trust"));

        Places.menu(page, R.id.action_info);
        assertTrue(shownText().contains("Planting drives and clean-ups around Pune."));
        // The info dialog is closed so that shownText next reads the album's dialog instead.
        ShadowDialog.getLatestDialog().dismiss();
        Places.tapRow(page, R.id.rv_albums, "Tree Plantation Drive");
        click(page, R.id.ic_album_info);
        assertTrue(shownText().contains("Saplings planted along the river bank"));

        AppScreens.await(click(page, R.id.btn_organizationRepresentatives), AppScreens.shows("Vikram Shah"));
        click(page, R.id.btn_shareOrganization);
        // Sharing starts a chooser, so the shared text is inside the chooser intent's EXTRA_INTENT
        // extra. It ends with the organization's path.
        Intent shared = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/organization/1"));
    }

    /**
     * Fails unless the latest dialog is showing, then returns the text of every text view in its
     * window, one per line.
     */
    private static String shownText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return Places.text(dialog.getWindow().getDecorView());
    }
}
