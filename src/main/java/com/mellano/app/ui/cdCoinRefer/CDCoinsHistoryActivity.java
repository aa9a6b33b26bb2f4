/*
 * Shows the list of coin transactions in two stages. A first GET returns an object whose "history"
 * array holds one URL string per transaction. fetchHistory then requests those URLs strictly one
 * after another; each success appends one row to coinsHistoryList, which the adapter reads
 * directly, and starts the next request. The fields history and historyCount carry the chain from
 * one callback to the next. The header balance comes from the ReferDataModel singleton as another
 * screen last filled it, and this screen does not refresh it.
 */
package com.mellano.app.ui.cdCoinRefer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.CoinHistoryModel;
import com.mellano.app.data.network.ReferDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDCoinsHistoryActivity extends AppCompatActivity {

    /**
     * The adapter receives this same list instance, so adding to it and then calling a notify
     * method is all it takes to show a new row.
     */
    private ArrayList<CoinHistoryModel> coinsHistoryList;
    private CoinsHistoryRvAdapter historyRvAdapter;
    private RecyclerView recyclerView;

    /**
     * Holds the URL strings of the transactions. It is set once the first response arrives and
     * stays null until then.
     */
    private JSONArray history;
    /**
     * Index of the next entry of history to request. It equals history.length() once every entry
     * has been requested.
     */
    private int historyCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdcoins_history);

        initViews();
        fetchUserReferralData();
    }


    private void initViews(){


        recyclerView = findViewById(R.id.rv_coinsHistory_recyclerView);


        coinsHistoryList = new ArrayList<>();
        historyRvAdapter = new CoinsHistoryRvAdapter(coinsHistoryList);

        recyclerView.setLayoutManager(new LinearLayoutManager(CDCoinsHistoryActivity.this));
        recyclerView.setAdapter(historyRvAdapter);


        Toolbar toolbar = findViewById(R.id.toolbar_coinsHistory_toolBar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Coins History");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((TextView)findViewById(R.id.tv_coinsHistory_coinBalance)).setText(ReferDataModel.getInstance().getBalance());

    }


    private void fetchUserReferralData(){

        DebugLog.i(CDCoinsHistoryActivity.this, "Coin history loading");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://app.harborlink.example/userReferrals/user", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                DebugLog.i(CDCoinsHistoryActivity.this,"coin history details loaded");
                DebugLog.i(CDCoinsHistoryActivity.this, response.toString());


                try {
                    // If "history" is missing or is not an array, getJSONArray throws, no entries
                    // are fetched and the list stays empty.
                    history = response.getJSONArray("history");
                    // Starts the chain with historyCount at 0.
                    fetchHistory();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                DebugLog.i(CDCoinsHistoryActivity.this,"coin history error"+error.getLocalizedMessage());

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
                    DebugLog.i(CDCoinsHistoryActivity.this,"errorWhileAuthenticatingTheUser");
                    return super.getParams();
                }
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    // Loads the history entries one at a time, requesting the next after each response
    private void fetchHistory() throws JSONException {

        // Guards against a call made before the first response has set history.
        if (history == null)return;

        // Ends the chain once every entry has been requested; an empty array returns here at once.
        // For example, with 3 links the calls with historyCount 0, 1 and 2 each send a request,
        // and the fourth call returns here.
        if (history.length() == historyCount)return;

        String link = history.getString(historyCount);
        // Advanced before the request is queued, so the next call from the response handler reads
        // the following entry even though this call has already returned.
        historyCount++;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                DebugLog.i(CDCoinsHistoryActivity.this,"coin history details loaded");
                DebugLog.i(CDCoinsHistoryActivity.this, response.toString());


                try {
                    String date = response.getString("date");
                    boolean expense = response.getBoolean("expense");
                    String type = response.getString("details");
                    // The integer amount gets a " CD" suffix, so 50 becomes "50 CD". The adapter
                    // adds the sign from expense.
                    String coins = response.getInt("amount") +" CD";

                    CoinHistoryModel historyModel = new CoinHistoryModel(date,type,coins,expense);
                    coinsHistoryList.add(historyModel);
                    // The new row sits at the end of the list. After the third add the size is 3,
                    // so one item is announced as inserted at position 2.
                    historyRvAdapter.notifyItemRangeInserted(coinsHistoryList.size()-1,1);

                    // The next link is requested only after this one succeeds, which keeps the
                    // rows in the order of the history array.
                    fetchHistory();

                } catch (JSONException e) {
                    // A malformed entry is logged and the chain stops here, because fetchHistory
                    // is not called again.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // An error also ends the chain: later entries are never requested, and the rows
                // already added stay on screen.
                DebugLog.i(CDCoinsHistoryActivity.this,"coin history error"+error.getLocalizedMessage());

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
                    DebugLog.i(CDCoinsHistoryActivity.this,"errorWhileAuthenticatingTheUser");
                    return super.getParams();
                }
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
