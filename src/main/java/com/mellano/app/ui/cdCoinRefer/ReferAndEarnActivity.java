/*
 * Refer-and-earn screen that shows the coin balance, referrer bonus and invite code from the
 * ReferDataModel singleton. The user can copy the code, share it through the system share sheet,
 * or open an explanatory web page through LinksHandler. Like the coins screen, it paints the
 * cached singleton values first and then refreshes them with a GET. The response is written back
 * into the singleton before the views are repainted through initViewsData. Sharing reads the code
 * from the singleton at tap time, so a refresh that lands before the tap changes what is shared.
 */
package com.mellano.app.ui.cdCoinRefer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.ReferDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DebugLog;
import com.mellano.app.utils.LinksHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferAndEarnActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button btnKnowHow, btnRefer;

    private TextView tvCdCoinBalance, tvReferBonus, tvReferCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        initViews();
        // Must follow initViews, which assigns the text views this method writes to.
        initViewsData();
        refreshCoinData();
    }

    private void initViews(){

        //Initializations

        tvCdCoinBalance = findViewById(R.id.tv_referEarn_coinBalance);
        tvReferBonus = findViewById(R.id.tv_referEarn_referBonus);

        tvReferCode = findViewById(R.id.rv_referEarn_referCode);

        btnKnowHow = findViewById(R.id.btn_referEarn_knowHow);
        btnRefer = findViewById(R.id.btn_referEarn_refer);

        toolbar = findViewById(R.id.toolbar_referEarn_toolBar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Refer and Earn");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        //Listeners

        btnRefer.setOnClickListener(view -> shareReferCode());

        // A second button with its own id runs the same share action as btnRefer.
        findViewById(R.id.btn_referEarn_refer1).setOnClickListener(view -> shareReferCode());

        btnKnowHow.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://harborlink.example/blog/300/");
            // The intent names LinksHandler as its explicit target, so the page is routed through
            // that activity instead of letting the system pick a browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri, ReferAndEarnActivity.this, LinksHandler.class);
            startActivity(intent);
        });

    }

    private void initViewsData() {

        ReferDataModel model = ReferDataModel.getInstance();

        // For example, a balance of 120 shows as "120 CD Coins".
        tvCdCoinBalance.setText(model.getBalance()+" CD Coins");
        tvReferBonus.setText(model.getReferrerBonus());
        tvReferCode.setText(model.getInvCode());
        // The listener is set again on every call, including after each refresh. Setting it
        // replaces the previous one, so a tap still copies only once.
        tvReferCode.setOnClickListener(v-> copyReferCode());
    }

    private void copyReferCode() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the text as displayed, which is the invite code set by initViewsData.
        ClipData clip = ClipData.newPlainText("Refer Code", tvReferCode.getText().toString());
        // Replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(clip);

        Toast.makeText(this, "Refer code copied to clipboard.", Toast.LENGTH_SHORT).show();
    }

    private void refreshCoinData() {

        JsonObjectRequest rmpRequest = new JsonObjectRequest(Request.Method.GET, "https://app.harborlink.example/rmpintro", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                DebugLog.i(ReferAndEarnActivity.this,"rmp details loaded");
                DebugLog.i(ReferAndEarnActivity.this, response.toString());

                // All nine keys must be present: a missing one throws before setData is reached,
                // which leaves the singleton and the screen as they were.
                try {
                    String coinsEarnedByReferring = response.getString("Coins earned by referring");
                    String avg = response.getString("avg");
                    String redeemed = response.getString("redeemed");
                    String coinsEarnedByUploading = response.getString("Coins earned by uploading");
                    String invCode = response.getString("invCode");
                    String referred = response.getString("referred");
                    String uploads = response.getString("uploads");
                    String balance = response.getString("balance");
                    String referrerBonus = response.getString("referrerBonus");

                    ReferDataModel dataModel = ReferDataModel.getInstance();

                    dataModel.setData(coinsEarnedByReferring, avg, redeemed, coinsEarnedByUploading, invCode, referred,
                            uploads, balance, referrerBonus);

                    // Repaints the balance, bonus and code from the newly stored values.
                    initViewsData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are only logged, so the cached values stay on screen.
                DebugLog.i(ReferAndEarnActivity.this,"rmp error"+error.getLocalizedMessage());

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String,String> params = new HashMap<>();
                    params.put("Content-Type","application/json");
                    String token = new PrefManager(getBaseContext()).getAuthenticationToken();
                    params.put("Authorization","Token "+token);
                    return params;
                } catch (Exception e) {
                    DebugLog.i(ReferAndEarnActivity.this,"errorWhileAuthenticatingTheUser");
                    return super.getParams();
                }
            }
        };
        AppController.getInstance().addToRequestQueue(rmpRequest);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in initViews finishes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareReferCode(){
        // Read from the singleton at tap time. If no response has arrived yet, the code is
        // whatever the singleton held before.
        String referCode = ReferDataModel.getInstance().getInvCode();
        String coins = ReferDataModel.getInstance().getReferrerBonus();

        // Puts the invite code in quotes inside a fixed invitation text followed by a store link.
        String message = "I'm inviting you to use Harborlink, a great app network connecting youth, colleges and all social causes."
                + "\n\nUse my code \""+referCode+"\" while registering on the app:"
                + "\nhttps://play.google.com/store/apps/details?id=com.harborlink.app to gain CD coins for great discounts on the discount store.";

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        // createChooser makes the system show the app picker every time instead of reusing a
        // default share target.
        startActivity(Intent.createChooser(sharingIntent, "Share using..."));
    }
}
