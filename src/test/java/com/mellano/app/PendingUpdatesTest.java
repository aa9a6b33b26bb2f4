/*
 * Drives the pending-updates screen as a moderator under Robolectric, then reopens the album to
 * see what each decision did to it. Each test signs in through Session and reaches the screen from
 * the drawer or by intent. It then waits on the list adapter's row count or on shown text instead
 * of stepping the looper by hand. Approve and disapprove both go through decide, which taps a
 * button on the last visible card and waits for the matching toast. One test changes the server's
 * seeded state through HomeState before signing in.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.updates.PendingUpdatesActivity;
import com.mellano.app.ui.updates.UpdatePreviewActivity;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.college.albums.SlideshowActivity;
import com.mellano.server.HomeState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** C9: a moderator's pending updates, and what approval means for the album. */
@RunWith(RobolectricTestRunner.class)
public class PendingUpdatesTest {

    /**
     * JUnit makes a new instance of this class for each test, so each test gets a new Backend rule
     * object around it.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void moderatorApprovesAPendingUpdateAndItJoinsTheAlbumsNextPage() {
        Activity pending = pendingUpdates(Session.signIn(AlbumPhotosTest.ASHA));
        // Meera's card is waited for before any tap, because the list may fill only after the
        // screen has opened.
        AppScreens.await(pending, AppScreens.shows("Meera Iyer added 2 photos to Annual Sports Day"));
        ((RecyclerView) pending.findViewById(R.id.rv_pending_updates)).getChildAt(0)
                .findViewById(R.id.twoImageContainer_firstImage).performClick();
        // The top row's first image opens the slideshow. Here the update is still pending, and the
        // check below requires that neither the rating bar nor the share control is shown.
        Activity slideshow = AppScreens.await(pending, AppScreens.isA(SlideshowActivity.class));
        assertFalse(slideshow.findViewById(R.id.ratingBar).isShown() || slideshow.findViewById(R.id.image_sharePhoto).isShown());
        // The slideshow is finished so that the pending screen is on top again before decide scans
        // its cards.
        slideshow.finish();
        decide(pending, R.id.tv_pending_updates_approve, "Update approved!");
        // Exactly two rows must remain, which means the approval removed the one update row from
        // the adapter and kept both ads.
        AppScreens.await(pending, Session.rows(R.id.rv_pending_updates, n -> n == 2)); // the two running ads stay
        // With only ads left in this list, the sponsor-link check runs on it.
        HomeSteps.adOpensItsSponsorLink(pending, R.id.rv_pending_updates);

        // The album is opened by intent with key 1, not through the college tab.
        Intent open = new Intent(Session.app(), DisplayAlbumPhotosActivity.class).putExtra("albumPk", "1");
        // The first page must hold at least six rows before the list scrolls to the sixth.
        Activity album = AppScreens.await(AppScreens.start(open), Session.rows(R.id.rv_display_album, n -> n >= 6));
        ((RecyclerView) album.findViewById(R.id.rv_display_album)).scrollToPosition(5);
        // Scrolling to position 5 reaches the end of the first page. A count of exactly 7 means
        // the next page brought one row, which the approval added.
        AppScreens.await(album, Session.rows(R.id.rv_display_album, n -> n == 7)); // 6 a page
    }

    @Test
    public void disapprovedUploadNeverShowsInTheAlbum() {
        Activity album = AlbumPhotosTest.albumOne();
        album.findViewById(R.id.fab_addPhoto).performClick();
        AlbumPhotosTest.grantStorage(album);
        // awaitAsked drops any started intent that fails the check. It stops at the one whose
        // component's short class name ends in FilePickerActivity, and pickPhotos then answers
        // that intent.
        Session.awaitAsked(album, i -> i.getComponent() != null && i.getComponent().getShortClassName().endsWith("FilePickerActivity"));
        // One picked photo gives the card text "added 1 photo" that is awaited below.
        Session.pickPhotos(album, Session.photo("x"));
        AlbumPhotosTest.upload(AppScreens.await(album, AppScreens.isA(UpdatePreviewActivity.class)), "Blurry");

        // The pending screen is started directly by intent, with the uploader still signed in.
        Activity pending = AppScreens.start(new Intent(Session.app(), PendingUpdatesActivity.class));
        // Four rows are one more than the first test's list held before its approval, the extra
        // row being this upload.
        AppScreens.await(pending, Session.rows(R.id.rv_pending_updates, n -> n == 4)); // and two ads
        RecyclerView list = pending.findViewById(R.id.rv_pending_updates);
        // Waiting on the upload's own text makes sure its card is bound before decide scans the
        // cards.
        AppScreens.await(pending, AppScreens.shows("Asha Rao added 1 photo to Annual Sports Day"));
        decide(pending, R.id.tv_pending_updates_disapprove, "Update disapproved!");
        // After the disapproval toast the adapter has dropped from 4 rows to 3 without the screen
        // being reloaded.
        assertEquals(3, list.getAdapter().getItemCount());

        // A fresh album screen fetches the album again instead of reusing any earlier list.
        Activity again = AppScreens.start(new Intent(Session.app(), DisplayAlbumPhotosActivity.class).putExtra("albumPk", "1"));
        // Exactly five rows means the disapproved photo did not join the album.
        AppScreens.await(again, Session.rows(R.id.rv_display_album, n -> n == 5));
    }

    @Test
    public void twoDecisionsMadeTogetherRemoveTheirOwnRows() {
        // The server state is changed before sign-in, so the list loads with three updates already
        // pending.
        HomeState.withdrawUpdates(backend.server(), "college"); // three pending updates in Asha's college
        Activity pending = pendingUpdates(Session.signIn(AlbumPhotosTest.ASHA));
        // Five rows are the three updates plus the two ads.
        AppScreens.await(pending, Session.rows(R.id.rv_pending_updates, n -> n == 5)); // and two ads
        RecyclerView list = pending.findViewById(R.id.rv_pending_updates);
        // The first row gets approve here and the second row gets disapprove below, so both
        // requests are outstanding at the same time.
        list.getChildAt(0).findViewById(R.id.tv_pending_updates_approve).performClick();
        // Thread.sleep blocks the test thread without running the main looper. The approve answer
        // is therefore queued but not yet applied when the second tap happens.
        pause(1000); // the first answer comes meanwhile and waits on the main looper, to be handled first
        // The second row is looked up before the first answer is handled, so its position still
        // counts the approved row above it.
        list.getChildAt(1).findViewById(R.id.tv_pending_updates_disapprove).performClick();
        // Three rows must be left: one update and two ads. If an answer removed whatever row sat
        // at its old position, the surviving update would be the wrong one.
        AppScreens.await(pending, Session.rows(R.id.rv_pending_updates, n -> n == 3));

        // A second screen loads the list fresh from the server, for comparison with what the first
        // screen kept.
        Activity again = AppScreens.start(new Intent(Session.app(), PendingUpdatesActivity.class));
        AppScreens.await(again, Session.rows(R.id.rv_pending_updates, n -> n == 3));
        // The sorted date lines compare the two lists by content and not by order. Equal lists
        // mean each screen dropped the same two updates.
        assertEquals(dates(again), dates(pending));
    }

    @Test
    public void someoneWhoModeratesNothingIsToldSo() {
        // Meera moderates nothing, so the screen must show the not-a-moderator panel.
        Activity pending = pendingUpdates(Session.signIn("meera.iyer@example.com"));
        assertTrue(pending.findViewById(R.id.fl_notAModerator).isShown());
    }

    /**
     * Opens the screen through the drawer menu item on the main screen, then waits until the new
     * activity on top is a PendingUpdatesActivity.
     */
    private static Activity pendingUpdates(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_pending_update, 0);
        return AppScreens.await(main, AppScreens.isA(PendingUpdatesActivity.class));
    }

    /** The date line of each row that the list's adapter holds ("" for an ad), sorted. */
    private static List<String> dates(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_pending_updates);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound off-screen through the adapter itself. Rows that the
            // RecyclerView has not laid out are therefore read as well.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView date = row.itemView.findViewById(R.id.tv_updateDate);
            dates.add(date == null ? "" : date.getText().toString());
        }
        // Sorting makes the result independent of row order.
        Collections.sort(dates);
        return dates;
    }

    /**
     * An interrupt is turned into an AssertionError, so it fails the test instead of shortening
     * the pause silently.
     */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Approves or disapproves the newest pending update (the last card). */
    private static void decide(Activity pending, int button, String toast) {
        RecyclerView list = pending.findViewById(R.id.rv_pending_updates);
        View card = null;
        // Walks the children from the last one upward until one has a shown view with this button
        // id; rows without that id are passed over. If no child has such a view, the index goes
        // below zero and getChildAt gives null, so the next lookup throws a NullPointerException.
        for (int i = list.getChildCount() - 1; card == null || !card.isShown(); i--) {
            card = list.getChildAt(i).findViewById(button);
        }
        card.performClick();
        // Only this exact toast text ends the wait, so a different outcome makes the wait time
        // out.
        AppScreens.await(pending, screen -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
