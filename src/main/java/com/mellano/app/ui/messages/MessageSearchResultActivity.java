/*
 * Shows the messages matching a search string passed in the "queryText" extra. onCreate sets up
 * the toolbar, binds the views and attaches a MessagesListRvAdapter to an empty list.
 * fetchSearchResults then sends an authenticated GET with the encoded query, parses the "results"
 * array with Gson and refills that same list. Tapping a result opens ChatBoxActivity with both
 * users' names and pks.
 */
package com.mellano.app.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.MessageDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search results of the messages sent and received
 **/

public class MessageSearchResultActivity extends AppCompatActivity implements MessagesListRvAdapter.MessagesListAdapterListener {

    private static final String TAG = MessageSearchResultActivity.class.getSimpleName();
    /**
     * Shared with the adapter. It is only cleared and refilled, never reassigned, so the adapter
     * keeps seeing its contents.
     */
    private ArrayList<MessageDataModel> mMessagesList;
    private Context mContext;
    private MessagesListRvAdapter mAdapter;

    @BindView(R.id.fl_no_search_results_messages)
    FrameLayout mFlNoResultsFound;

    @BindView(R.id.rv_messageSearchResult)
    RecyclerView mRecyclerView;

    @BindView(R.id.progressbar_messageSearchResult)
    ProgressBar mProgressBar;

    private static final String ENDPOINT_SEARCH_MESSAGE = "https://api.example/searchMessage/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_search_result);

        this.mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // Enables the up arrow, whose android.R.id.home click finishes the activity in
        // onOptionsItemSelected.
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Search Results");
        }

        // Must follow setContentView so the @BindView fields can be found; they stay null before
        // this call.
        ButterKnife.bind(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1));

        mMessagesList = new ArrayList<>();
        mAdapter = new MessagesListRvAdapter(mContext, mMessagesList, this);
        mRecyclerView.setAdapter(mAdapter);

        // Without extras, no request is sent and the list stays empty.
        if (getIntent().getExtras() != null) {

            String queryText = getIntent().getStringExtra("queryText");
            fetchSearchResults(queryText);
        }

    }

    private void fetchSearchResults(String queryText) {

        // Uri.encode escapes the query for use in the path, so "hi there" is sent as "hi%20there".
        JsonObjectRequest profileDataRequest = new JsonObjectRequest(
                Request.Method.GET, ENDPOINT_SEARCH_MESSAGE + Uri.encode(queryText), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // These are set before parsing, so the list is shown even when the body lacks a
                // "results" array.
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);

                try {

                    JSONArray jsonArray = response.getJSONArray("results");
                    Gson gson = new Gson();
                    List<MessageDataModel> messagesList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MessageDataModel>>() {
                    }.getType());

                    // Refills the adapter's list in place, so a new search replaces earlier
                    // results rather than adding to them.
                    mMessagesList.clear();
                    mMessagesList.addAll(messagesList);

                    // An empty result swaps the list for the no-results frame.
                    if (mMessagesList.size() == 0) {
                        mFlNoResultsFound.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();

                } catch (JSONException ignored) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Some error. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {

                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Token " + new PrefManager(mContext).getAuthenticationToken());

                    return params;

                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };

        AppController.getInstance().addToRequestQueue(profileDataRequest);

    }

    @Override
    public void onMessageClicked(MessageDataModel messages) {

        Intent intent = new Intent(mContext, ChatBoxActivity.class);
        intent.putExtra("fromUserName", messages.getFromUser().getName());
        intent.putExtra("fromUserPk", messages.getFromUser().getUrl().split("/")[4]);
        intent.putExtra("toUserName", messages.getToUser().getName());
        intent.putExtra("toUserPk", messages.getToUser().getUrl().split("/")[4]);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            finish();
            return true;
        }else if (id == R.id.action_up_btn) {
            finish();
            return true;
        }

        return false;
    }
}
