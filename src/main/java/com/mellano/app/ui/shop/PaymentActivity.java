/*
 * Loads a payment page in a JavaScript-enabled WebView. While the activity is started, it listens
 * for a local "PaymentData" broadcast that carries the result. On that broadcast, the WebView is
 * hidden and status text is shown. The success headings are the default and are replaced when the
 * status extra is "cancelled". The body is the "body" field of the JSON in the "notification"
 * extra. Back goes to RedeemCoinsActivity rather than the previous screen.
 */
package com.mellano.app.ui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellano.app.R;
import com.mellano.app.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        String url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webView_payment_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.i("payment", "triggered broadcasttttt");
            webView.setVisibility(View.GONE);
            String data = intent.getStringExtra("notification");
            String status = intent.getStringExtra("status");
            // msg stays empty if the notification is not valid JSON or has no "body" field.
            String msg = "";
            try {
                JSONObject response = new JSONObject(data);
                msg = response.getString("body");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TextView tvHeading = findViewById(R.id.tv_payment_statusHeading);
            TextView tvSubHeading = findViewById(R.id.tv_payment_statusSubHeading);
            TextView tvBody = findViewById(R.id.tv_payment_body);
            TextView tvMail = findViewById(R.id.tv_payment_mail);
            tvHeading.setText("Congratulations");
            tvSubHeading.setText("Your order has been placed");
            // The status is compared ignoring case; any value other than "cancelled" keeps the
            // success text and the mail line.
            if(status.equalsIgnoreCase("cancelled")){
                tvMail.setVisibility(View.GONE);
                tvHeading.setText("OOPS!");
                tvSubHeading.setText("Can not place your order");
            }
            tvBody.setText(msg);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and removed in onStop, so a result sent while the
        // screen is stopped does not reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("PaymentData"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, RedeemCoinsActivity.class);
        // CLEAR_TOP closes any activities above an existing RedeemCoinsActivity in the task, and
        // finish then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
