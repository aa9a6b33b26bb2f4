package com.mellano.app.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mellano.app.AppScreens;
import com.mellano.app.R;
import com.mellano.app.ui.shop.ProductDetailsActivity;
import com.mellano.app.ui.shop.RedeemCoinsActivity;

import org.robolectric.RuntimeEnvironment;

/** The coin and shop tests' way in: a seeded user signed in through the app's own sign-in screen. */
final class Signed {

    private Signed() {
    }

    /** Signs Asha Rao (seeded: 48 coins, invite code ASH1) in with Facebook; the main screen once
     * its drawer shows her balance. */
    static Activity main() {
        Activity main = AppScreens.signIn("Asha", "Rao", "asha.rao@example.com");
        return AppScreens.await(main, screen -> "48".equals(
                ((TextView) drawer(screen).getHeaderView(0).findViewById(R.id.nav_header_cdCoins)).getText().toString()));
    }

    static NavigationView drawer(Activity main) {
        return main.findViewById(R.id.nav_view);
    }

    /** Taps a drawer item of the main screen; the next screen follows with AppScreens.await. */
    static Activity open(Activity main, int item) {
        drawer(main).getMenu().performIdentifierAction(item, 0);
        return main;
    }

    /** Opens the shop from the drawer, searches it for the text and taps the first card found. */
    static Activity product(Activity main, String search) {
        Activity shop = AppScreens.await(open(main, R.id.action_redeemCoins), AppScreens.isA(RedeemCoinsActivity.class));
        RecyclerView grid = shop.findViewById(R.id.rv_redeemCoins_products);
        AppScreens.await(shop, screen -> grid.getAdapter().getItemCount() == 5);
        ((EditText) shop.findViewById(R.id.et_redeemCoins_search)).setText(search);
        AppScreens.await(shop, screen -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return AppScreens.await(shop, AppScreens.isA(ProductDetailsActivity.class));
    }

    /** The text that the app last handed to the share chooser. */
    static String shared() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
