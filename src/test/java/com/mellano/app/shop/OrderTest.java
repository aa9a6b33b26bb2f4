/*
 * Robolectric tests that take a signed-in user from a product screen through the buy sheet, the
 * shipping form and the confirmation screen to the payment WebView, against the server that the
 * Backend rule provides. The helpers chain in that order. sheet opens the buy dialog, address
 * fills and submits the form, and proceedToPayment ticks the terms box and submits. payAndRelay
 * then reads the payment page and the order's status over HTTP with the app's stored token, and
 * hands the status to the app's messaging service as a push. Billing.pay must run before
 * payAndRelay for the relayed status to be the paid one; the coupon test skips it.
 */
package com.mellano.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mellano.app.AppScreens;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.firebase.MyFirebaseMessagingTokenService;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.shop.ConfirmOrderActivity;
import com.mellano.app.ui.shop.PaymentActivity;
import com.mellano.app.ui.shop.ShippingDetailsActivity;
import com.mellano.server.Billing;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** O3-O6: ordering a product or redeeming a coupon, the address, the confirmation and the payment result. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * A fresh backend for each test; its server() handle lets Billing change an order directly,
     * outside the app.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void productOrderWithAnAddressIsPaid() throws Exception {
        Activity product = Signed.product(Signed.main(), "T-shirt");
        Dialog sheet = sheet(product);
        // One increment from the sheet's starting quantity of 1 gives 2, the quantity that the
        // confirmation checks below.
        sheet.findViewById(R.id.btn_pdbs_quantInc).performClick();
        sheet.findViewById(R.id.btn_pdbs_proceed).performClick();

        Activity shipping = AppScreens.await(product, AppScreens.isA(ShippingDetailsActivity.class));
        Activity confirm = address(shipping, "411001");
        // Worked from the shown figures: 2 × discounted price 450 = 900, plus 40 shipping, gives
        // 940; the coins are 2 × 20 = 40.
        String shown = AppScreens.describe(AppScreens.await(confirm, AppScreens.shows("Total : 940")));
        for (String text : new String[]{"Size: S", "Colour: Red", "Quantity: 2", "CD coins required: 40",
                "Shipping charges: 40", "PIN Code: 411001"}) {
            assertTrue(shown, shown.contains(text));
        }
        // Pressed before the terms box is ticked, so the screen must refuse with a message rather
        // than move on.
        confirm.findViewById(R.id.btn_confirmOrder_proceedToPayment).performClick();
        AppScreens.await(confirm, AppScreens.shows("Please accept terms and conditions."));

        Activity payment = proceedToPayment(confirm);
        // Marks the order paid at the server, taking its 40 coins, before the page and the status
        // are read, so both reflect a paid order.
        assertTrue(Billing.pay(backend.server(), orderOf(payment)));
        assertTrue(payAndRelay(payment).contains("Payment successful"));
        AppScreens.await(payment, AppScreens.shows("Your order has been placed"));
        assertTrue(AppScreens.shows("Congratulations").test(payment));
    }

    @Test
    public void unpaidCouponRedeemIsCancelled() throws Exception {
        Activity coupon = Signed.product(Signed.main(), "Coupon");
        assertEquals("Redeem", ((TextView) coupon.findViewById(R.id.btn_productDetails_buy)).getText().toString());
        sheet(coupon).findViewById(R.id.btn_pdbs_proceed).performClick();

        Activity confirm = AppScreens.await(coupon, AppScreens.isA(ConfirmOrderActivity.class));
        assertTrue(AppScreens.shows("CD coins required: 15").test(confirm));
        Activity payment = proceedToPayment(confirm);
        // No Billing.pay here, so the order stays unpaid and the page reports a cancelled payment.
        assertTrue(payAndRelay(payment).contains("Payment cancelled"));
        AppScreens.await(payment, AppScreens.shows("Can not place your order"));
        assertTrue(AppScreens.shows("OOPS!").test(payment));
    }

    @Test
    public void sheetRejectsQuantityPastTheLimitAndTheBalance() {
        Activity product = Signed.product(Signed.main(), "T-shirt");
        Dialog sheet = sheet(product);
        // Two increments reach 3 from 1; the third is refused with the maximum toast and the count
        // stays at 3.
        for (int i = 0; i < 3; i++) {
            sheet.findViewById(R.id.btn_pdbs_quantInc).performClick();
        }
        assertEquals("3 is the maximum quantity for this product per order.", ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) sheet.findViewById(R.id.tv_pdbs_quantity)).getText().toString());

        // At 3 × 20 = 60 coins against a balance of 48 the sheet refuses, and no screen is
        // started.
        sheet.findViewById(R.id.btn_pdbs_proceed).performClick();
        assertEquals("You do not have enough CD coins for this order.\nCoins required: 60, Current balance: 48",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        sheet.dismiss(); // opened again, the sheet orders 1 as it shows
        sheet(product).findViewById(R.id.btn_pdbs_proceed).performClick();
        AppScreens.await(product, AppScreens.isA(ShippingDetailsActivity.class));
    }

    @Test
    public void addressNeedsEveryFieldAndAWrongPinCodeIsRefused() {
        Activity product = Signed.product(Signed.main(), "Mug");
        sheet(product).findViewById(R.id.btn_pdbs_proceed).performClick();
        Activity shipping = AppScreens.await(product, AppScreens.isA(ShippingDetailsActivity.class));
        // Submitting the empty form is refused with a toast and starts nothing.
        shipping.findViewById(R.id.btn_shippingDetails_proceed).performClick();
        assertEquals("Enter all Details", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The form takes this PIN code and moves on; the refusal comes on the confirmation screen,
        // which then shows no order details.
        Activity confirm = address(shipping, "012345");
        ((CheckBox) confirm.findViewById(R.id.chkBx_confirmOrder_tAndC)).setChecked(true);
        confirm.findViewById(R.id.btn_confirmOrder_proceedToPayment).performClick();
        AppScreens.await(confirm, AppScreens.shows("A shipping address is required"));
        assertTrue(((TextView) confirm.findViewById(R.id.tv_confirmOrder_orderDetails)).getText().length() == 0);
    }

    @Test
    public void aSecondTapWhileTheOrderIsPlacedPlacesNoSecondOrder() {
        Activity coupon = Signed.product(Signed.main(), "Coupon");
        sheet(coupon).findViewById(R.id.btn_pdbs_proceed).performClick();
        Activity confirm = AppScreens.await(coupon, AppScreens.isA(ConfirmOrderActivity.class));
        ((CheckBox) confirm.findViewById(R.id.chkBx_confirmOrder_tAndC)).setChecked(true);
        View proceed = confirm.findViewById(R.id.btn_confirmOrder_proceedToPayment);
        // Two real taps in a row. Unlike performClick, tap goes through touch dispatch, so the
        // second tap reaches the click listener only if the button is still enabled.
        tap(proceed);
        tap(proceed);
        Activity payment = AppScreens.await(confirm, AppScreens.isA(PaymentActivity.class));
        long end = System.currentTimeMillis() + 2000; // time for a second order's answer
        // After the wait, await must still settle on the first payment screen, so no second order
        // opened another.
        assertSame(payment, AppScreens.await(payment, screen -> System.currentTimeMillis() > end));
    }

    /** A finger's tap, which the touch system delivers only to an enabled view. */
    private static void tap(View view) {
        // Down and up share one timestamp at point (1,1) inside the view. Idling the main looper
        // then runs the click that the up event posts.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the buy button and idles the main looper so the dialog is shown. It returns the latest
     * dialog Robolectric recorded, which is the sheet only if no other dialog opened after it.
     */
    static Dialog sheet(Activity product) {
        product.findViewById(R.id.btn_productDetails_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the shipping form and goes on; the confirmation screen. */
    private static Activity address(Activity shipping, String pinCode) {
        // Fields and values pair by index, so the two arrays must keep the same length and order.
        int[] fields = {R.id.et_shippingDetails_name, R.id.et_shippingDetails_flatHouse, R.id.et_shippingDetails_areaStreet,
                R.id.et_shippingDetails_townCity, R.id.et_shippingDetails_state, R.id.et_shippingDetails_pinCode,
                R.id.et_shippingDetails_mobile, R.id.et_shippingDetails_email};
        String[] values = {"Asha Rao", "12 Lake View", "MG Road", "Pune", "Maharashtra", pinCode, "9876543210",
                "asha.rao@example.com"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) shipping.findViewById(fields[i])).setText(values[i]);
        }
        shipping.findViewById(R.id.btn_shippingDetails_proceed).performClick();
        return AppScreens.await(shipping, AppScreens.isA(ConfirmOrderActivity.class));
    }

    /**
     * Ticks the terms box first, since proceeding without it is refused, as the first test checks.
     */
    private static Activity proceedToPayment(Activity confirm) {
        ((CheckBox) confirm.findViewById(R.id.chkBx_confirmOrder_tAndC)).setChecked(true);
        confirm.findViewById(R.id.btn_confirmOrder_proceedToPayment).performClick();
        return AppScreens.await(confirm, AppScreens.isA(PaymentActivity.class));
    }

    private static String pageUrl(Activity payment) {
        // The URL that the app last asked the WebView to load.
        return shadowOf((WebView) payment.findViewById(R.id.webView_payment_webView)).getLastLoadedUrl();
    }

    private static int orderOf(Activity payment) {
        String url = pageUrl(payment);
        // The id is the URL's last path segment: ".../7" gives 7. A trailing slash would leave an
        // empty string, and parseInt would throw.
        return Integer.parseInt(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Loads the payment page that the WebView shows (Robolectric's WebView loads nothing), then
     * relays the order's resulting status to the app's messaging service as the server's push;
     * the page's text. */
    private static String payAndRelay(Activity payment) throws Exception {
        String page = get(pageUrl(payment));
        int order = orderOf(payment);
        // The status comes from the server's order endpoint as JSON, read with the same token as
        // the page.
        String status = new JSONObject(get("https://app.coinshop.example/orders/" + order + "/")).getString("status");
        // The push carries the status as data, plus a notification JSON whose body reads "Order 7:
        // paid" for a paid order 7.
        RemoteMessage push = new RemoteMessage.Builder("app").addData("status", status)
                .addData("notification", new JSONObject().put("body", "Order " + order + ": " + status).toString()).build();
        // setupService creates the service and runs its onCreate. onMessageReceived is then called
        // directly, without Firebase delivering anything.
        Robolectric.setupService(MyFirebaseMessagingTokenService.class).onMessageReceived(push);
        return page;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Authenticates as the signed-in app does, with the token it stored at sign-in.
        c.setRequestProperty("Authorization", "Token "
                + new PrefManager(RuntimeEnvironment.getApplication()).getAuthenticationToken());
        // getInputStream throws an IOException on an error status, so a failed request fails the
        // test here. The try block closes the stream.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
