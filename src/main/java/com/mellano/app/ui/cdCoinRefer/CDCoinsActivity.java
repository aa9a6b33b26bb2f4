/*
 * Shows the user's coin figures, first from the values already held in the shared ReferDataModel
 * singleton and then again once a GET request returns newer ones. onCreate binds the views, paints
 * the cached values and queues the refresh. The response handler writes all nine fields back into
 * the singleton and repaints through the same showCoinsData method, so other screens that read the
 * singleton later see the new values too. Two cards open the refer screen and the transaction
 * history screen.
 */
package com.mellano.app.ui.cdCoinRefer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CDCoinsActivity extends AppCompatActivity {

    private CardView shareApp;
    private CardView viewTransactionHistory;
    private TextView tvHowCdCoinsWorks, tvCoinBalance, tvEarnedByReferrals, tvEarnedByUploads, tvPeopleReferred, tvImagesUpload, tvSevenDaysAvg, tvCoinsRedeemed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdcoins);

        // initViews must run first, because showCoinsData writes into the TextView fields it
        // assigns, and those are null until then.
        initViews();
        // Painting the cached values before the network call fills the screen at once with
        // whatever the singleton last held, so it is not blank while the request is pending.
        showCoinsData();
        refreshCoinData();
    }

    private void initViews(){


        tvHowCdCoinsWorks = findViewById(R.id.tv_cDCoins_title);

        tvCoinBalance = findViewById(R.id.tv_cDCoins_coinBalance);
        tvEarnedByReferrals = findViewById(R.id.tv_cDCoins_earnedByReferrals);
        tvEarnedByUploads = findViewById(R.id.tv_cDCoins_earnedByUploads);
        tvPeopleReferred = findViewById(R.id.tv_cDCoins_totalPeopleReferred);
        tvImagesUpload = findViewById(R.id.tv_cDCoins_totalImagesUpload);
        tvSevenDaysAvg = findViewById(R.id.tv_cDCoins_sevenDayAvg);
        tvCoinsRedeemed = findViewById(R.id.tv_cDCoins_totalCoinsRedeemed);

        shareApp = findViewById(R.id.cardView_cDCoins_shareApp);
        viewTransactionHistory = findViewById(R.id.cardView_cDCoins_viewTransactionHistory);


        Toolbar toolbar = findViewById(R.id.toolbar_cDCoins_toolBar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("CD Coins");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        //Listeners

        shareApp.setOnClickListener(view -> startActivity(new Intent(CDCoinsActivity.this, ReferAndEarnActivity.class)));

        // Tapping the history card opens the list of individual coin transactions.
        findViewById(R.id.cardView_cDCoins_viewTransactionHistory).setOnClickListener(view -> startActivity(new Intent(CDCoinsActivity.this, CDCoinsHistoryActivity.class)));
    }

    private void showCoinsData() {

        ReferDataModel dataModel = ReferDataModel.getInstance();

        // Shows the values that refreshCoinData stores through setData, which are strings read
        // from the response, so they appear as the server sent them with no formatting here.
        tvCoinBalance.setText(dataModel.getBalance());
        tvEarnedByReferrals.setText(dataModel.getCoinsEarnedByReferring());
        tvEarnedByUploads.setText(dataModel.getCoinsEarnedByUploading());
        tvPeopleReferred.setText(dataModel.getReferred());
        tvImagesUpload.setText(dataModel.getUploads());
        tvSevenDaysAvg.setText(dataModel.getAvg());
        tvCoinsRedeemed.setText(dataModel.getRedeemed());
    }

    private void refreshCoinData() {

        // GET with no body. The token header is added by getHeaders below each time Volley
        // prepares the request.
        JsonObjectRequest rmpRequest = new JsonObjectRequest(Request.Method.GET, "https://app.harborlink.example/rmpintro", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                DebugLog.i(CDCoinsActivity.this,"rmp details loaded");
                DebugLog.i(CDCoinsActivity.this, response.toString());

                // All nine keys must be present: getString throws JSONException for a missing key
                // before setData is reached, so a partial response leaves the singleton and the
                // screen unchanged.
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

                    // Stores every field in one call. showCoinsData then rereads them from the
                    // singleton rather than from these locals, which keeps the screen and the
                    // singleton in step.
                    dataModel.setData(coinsEarnedByReferring, avg, redeemed, coinsEarnedByUploading, invCode, referred,
                            uploads, balance, referrerBonus);

                    showCoinsData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error only a log line is written, and the screen keeps
                // the cached values.
                DebugLog.i(CDCoinsActivity.this,"rmp error"+error.getLocalizedMessage());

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
                    DebugLog.i(CDCoinsActivity.this,"errorWhileAuthenticatingTheUser");
                    return super.getParams();
                }
            }
        };
        AppController.getInstance().addToRequestQueue(rmpRequest);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home because setDisplayHomeAsUpEnabled
        // was set in initViews. Finishing the activity returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
