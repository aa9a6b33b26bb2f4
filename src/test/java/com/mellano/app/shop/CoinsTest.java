/*
 * Runs the coin flows for a seeded user: the balance screen, refer-and-earn and the transaction
 * history, each opened from the drawer. Each test waits for a figure the server sends before
 * reading the rest, so the checks do not race the load. The last test counts Volley network
 * threads before and after visiting all three screens. It checks that none of them starts a
 * request queue of its own.
 */
package com.mellano.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.mellano.app.AppScreens;
import com.mellano.app.R;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.cdCoinRefer.CDCoinsActivity;
import com.mellano.app.ui.cdCoinRefer.CDCoinsHistoryActivity;
import com.mellano.app.ui.cdCoinRefer.ReferAndEarnActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** K1-K3: the coin figures, the invite code and the coin history of a seeded user. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void myCoinsShowTheServerFigures() {
        Activity main = Signed.main();
        // The coin figure in the drawer header opens the coin screen.
        Signed.drawer(main).getHeaderView(0).findViewById(R.id.nav_header_cdCoins).performClick();
        Activity coins = AppScreens.await(main, AppScreens.isA(CDCoinsActivity.class));
        // describe shows each text view as its id and text. Waiting for one server figure means
        // the others have loaded too.
        String shown = AppScreens.describe(AppScreens.await(coins, AppScreens.shows("tv_cDCoins_earnedByReferrals: 20")));
        for (String figure : new String[]{"coinBalance: 48", "earnedByUploads: 8", "totalPeopleReferred: 2",
                "totalCoinsRedeemed: 10"}) {
            assertTrue(shown, shown.contains("tv_cDCoins_" + figure));
        }
        coins.findViewById(R.id.cardView_cDCoins_shareApp).performClick();
        // Each card starts its screen through the application, and next() reads that started
        // intent without running the screen.
        assertEquals(ReferAndEarnActivity.class.getName(), next().getComponent().getClassName());
        coins.findViewById(R.id.cardView_cDCoins_viewTransactionHistory).performClick();
        assertEquals(CDCoinsHistoryActivity.class.getName(), next().getComponent().getClassName());
    }

    private static Intent next() {
        // Robolectric records started activities on the application, and each call takes the next
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void referAFriendCopiesAndSharesTheInviteCode() {
        Activity refer = AppScreens.await(Signed.open(Signed.main(), R.id.action_referAndEarn),
                AppScreens.isA(ReferAndEarnActivity.class));
        AppScreens.await(refer, AppScreens.shows("48 CD Coins"));
        refer.findViewById(R.id.rv_referEarn_referCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the invite code copies it to the clipboard as the first item of the primary
        // clip, and a confirmation toast follows.
        assertEquals("ASH1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Refer code copied to clipboard.", ShadowToast.getTextOfLatestToast());

        refer.findViewById(R.id.btn_referEarn_refer).performClick();
        // The refer button shares a message that quotes the same code.
        assertTrue(Signed.shared().contains("Use my code \"ASH1\""));
    }

    @Test
    public void coinHistoryListsEveryTransaction() {
        Activity history = AppScreens.await(Signed.open(Signed.main(), R.id.action_cdCoinHistory),
                AppScreens.isA(CDCoinsHistoryActivity.class));
        RecyclerView rows = history.findViewById(R.id.rv_coinsHistory_recyclerView);
        // The history is complete only when the adapter holds all six transactions.
        AppScreens.await(history, screen -> rows.getAdapter().getItemCount() == 6);
        String shown = AppScreens.describe(AppScreens.await(history, AppScreens.shows("-10 CD")));
        // Both redemptions and earnings show, with a minus or a plus sign.
        assertTrue(shown, shown.contains("Redeemed: Coffee Mug x1") && shown.contains("+30 CD"));
    }

    @Test
    public void coinScreensStartNoRequestThreadsOfTheirOwn() {
        Activity main = Signed.main();
        // Counted after the main screen has loaded, so the threads of any queue that screen
        // started are already included.
        long before = volleyThreads();
        Activity refer = AppScreens.await(Signed.open(main, R.id.action_referAndEarn), AppScreens.isA(ReferAndEarnActivity.class));
        AppScreens.await(refer, AppScreens.shows("48 CD Coins"));
        Activity history = AppScreens.await(Signed.open(main, R.id.action_cdCoinHistory),
                AppScreens.isA(CDCoinsHistoryActivity.class));
        RecyclerView rows = history.findViewById(R.id.rv_coinsHistory_recyclerView);
        AppScreens.await(history, screen -> rows.getAdapter().getItemCount() == 6);
        Signed.drawer(main).getHeaderView(0).findViewById(R.id.nav_header_cdCoins).performClick();
        AppScreens.await(AppScreens.await(main, AppScreens.isA(CDCoinsActivity.class)),
                AppScreens.shows("tv_cDCoins_earnedByReferrals: 20"));
        // An unchanged count means the three screens reused an existing queue.
        assertEquals(before, volleyThreads());
    }

    /** Volley's network threads alive in this JVM, four for each request queue started. */
    private static long volleyThreads() {
        // Volley's network workers are NetworkDispatcher threads, so they are found by type among
        // all live threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
