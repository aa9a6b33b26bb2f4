/*
 * Robolectric tests of the shop screens against the Backend rule's server: the product grid with
 * its paging and search, a product's details and share text, the out-of-stock case, and opening a
 * product from a link. Most tests enter through Signed, which signs the seeded user in and moves
 * on from the main screen's drawer. The link tests instead build a VIEW intent with productLink,
 * which checks that the manifest routes it to ProductDeeplinkActivity. The grid's five products
 * arrive in two pages, four and then the Backpack, and the paging test relies on that split.
 */
package com.mellano.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.AppScreens;
import com.mellano.app.R;
import com.mellano.app.data.network.ReferDataModel;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.shop.ProductDeeplinkActivity;
import com.mellano.app.ui.shop.ProductDetailsActivity;
import com.mellano.app.ui.shop.RedeemCoinsActivity;
import com.mellano.app.ui.shop.ShippingDetailsActivity;
import com.mellano.app.ui.userOnboarding.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** O1, O2, O7: browsing and searching the shop, a product and its share text, a shared product link. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void browseEveryPageAndSearchNamesAndDescriptions() {
        Activity shop = AppScreens.await(Signed.open(Signed.main(), R.id.action_redeemCoins),
                AppScreens.isA(RedeemCoinsActivity.class));
        assertTrue(AppScreens.shows("48 CD Coins").test(shop));
        RecyclerView grid = shop.findViewById(R.id.rv_redeemCoins_products);
        // Both pages must be in before searching, or the counts below would start from 4.
        AppScreens.await(shop, screen -> grid.getAdapter().getItemCount() == 5);

        EditText search = shop.findViewById(R.id.et_redeemCoins_search);
        // The one hit is the Book Store Coupon, whose name lacks the word, so the match comes from
        // its description.
        search.setText("VOUCHER");
        // The filter applies at once, without waiting; clearing the text restores all five.
        assertEquals(1, grid.getAdapter().getItemCount());
        AppScreens.await(shop, AppScreens.shows("Book Store Coupon"));
        search.setText("");
        assertEquals(5, grid.getAdapter().getItemCount());
    }

    @Test
    public void productShowsItsPricesAndSharesItsLink() {
        Activity product = Signed.product(Signed.main(), "T-shirt");
        String shown = AppScreens.describe(product);
        for (String text : new String[]{"College T-shirt", "20 CD", "For 10% Discount", "Discounted Price: 450",
                "20 Available in stock", "Material: ", "Cotton"}) {
            assertTrue(shown, shown.contains(text));
        }
        product.findViewById(R.id.iv_productDetails_share).performClick();
        String shared = Signed.shared();
        // The link must name product 1, under any host made of word characters, dots and hyphens.
        assertTrue(shared, shared.matches("Buy this product with discount on mellano now https://[\\w.-]+/products/1/"));
        // Opening the shared link itself must land on the same product.
        AppScreens.await(AppScreens.start(productLink(shared.substring(shared.indexOf("https://")))),
                AppScreens.shows("College T-shirt"));
    }

    @Test
    public void outOfStockProductCannotBeBought() {
        Button buy = Signed.product(Signed.main(), "Backpack").findViewById(R.id.btn_productDetails_buy);
        assertEquals("Out of Stock", buy.getText().toString());
        assertFalse(buy.isEnabled());
    }

    @Test
    public void sharedProductLinkOpensTheProductWithTheBalanceInAFreshRun() {
        Signed.main().finish();
        ReferDataModel.getInstance().setData(null, null, null, null, null, null, null, null, null); // a fresh process: no balance
        // With the main screen gone and the cached data cleared, the link screen must fetch the
        // 48-coin balance itself, and the sheet must still let the order go on.
        Activity product = AppScreens.await(AppScreens.start(productLink("https://app.coinshop.example/products/1/")),
                AppScreens.shows("48 CD Coins"));
        OrderTest.sheet(product).findViewById(R.id.btn_pdbs_proceed).performClick();
        AppScreens.await(product, AppScreens.isA(ShippingDetailsActivity.class));
    }

    @Test
    public void sharedProductLinkWhileSignedOutGoesToTheSplash() {
        // No one has signed in in this test, so the link screen sends the user to the splash
        // screen.
        AppScreens.await(AppScreens.start(productLink("https://app.coinshop.example/products/2/")),
                AppScreens.isA(SplashScreenActivity.class));
    }

    @Test
    public void aPageThatArrivesDuringASearchAddsOnlyItsMatches() {
        Signed.main();
        // The search is typed once the first page (four products) is in, while the shop is not yet
        // shown and so has not asked for the second page (the Backpack); then the shop is shown.
        ActivityController<RedeemCoinsActivity> controller = Robolectric.buildActivity(RedeemCoinsActivity.class).create();
        RecyclerView grid = controller.get().findViewById(R.id.rv_redeemCoins_products);
        // Only the first page is in while the screen is created but not yet started.
        AppScreens.await(controller.get(), screen -> grid.getAdapter().getItemCount() == 4);
        boolean[] arrived = {false};
        // The first insertion after this point ends the wait below, and the test takes it to be
        // the second page.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                arrived[0] = true;
            }
        });
        EditText search = controller.get().findViewById(R.id.et_redeemCoins_search);
        search.setText("T-shirt");
        // Moving the screen on to visible lets it ask for the next page.
        AppScreens.await(controller.start().resume().visible().get(), screen -> arrived[0]);
        // The Backpack arrived but does not match "T-shirt", so one card shows; clearing the
        // search then shows all 5.
        assertEquals(1, grid.getAdapter().getItemCount());
        search.setText("");
        assertEquals(5, grid.getAdapter().getItemCount());
    }

    @Test
    public void aProductLinkThatFailsToLoadSaysSoAndCloses() {
        Signed.main();
        // Product 99 fails to load, so the link screen shows the error toast and finishes itself.
        Activity link = AppScreens.start(productLink("https://app.coinshop.example/products/99/"));
        AppScreens.await(link, Activity::isFinishing);
        assertEquals("Some error. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    /** A product link as another app hands it on, resolved through the manifest. */
    private static Intent productLink(String url) {
        // resolveActivity with no flags matches the intent against the manifest's filters; a null
        // result would throw on the next line and fail the test. setClassName then makes the
        // intent explicit, so starting it opens exactly that activity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(ProductDeeplinkActivity.class.getName(), info.activityInfo.name);
        return view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }
}
