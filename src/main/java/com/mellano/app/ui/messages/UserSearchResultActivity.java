/*
 * Runs a user search for the query passed in the launching intent and lists the matching users.
 * onCreate sets up the toolbar, the list and its adapter, then starts one GET request through the
 * app's Volley queue. The response callback parses each JSON result into a UserDetailsDataModel
 * and appends it to mUsersList, which is the same list the adapter shows. Picking a user opens
 * their profile and closes this screen.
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
import com.mellano.app.data.network.UserDetailsDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.college.MaterialSearchView;
import com.mellano.app.ui.userprofile.UserProfileActivity;
import com.mellano.app.ui.userprofile.UserProfileRvAdapter;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchResultActivity extends AppCompatActivity implements UserProfileRvAdapter.UserProfileRvAdapterListener {

    private final static String TAG = UserSearchResultActivity.class.getSimpleName();

    /**
     * The encoded query is appended right after the trailing slash to form the request URL.
     */
    private final static String ENDPOINT_SEARCH_USER = "https://api.example/searchUser/";

    @BindView(R.id.rv_userSearchResult)
    RecyclerView mRecyclerView;

    @BindView(R.id.fl_no_search_results_users)
    FrameLayout mFlNoSearchResults;

    @BindView(R.id.progressbar_userSearch)
    ProgressBar mProgressBar;

    private UserProfileRvAdapter mAdapter;

    private MaterialSearchView mSearchView;

    /**
     * This is the same list object given to mAdapter, so items added here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<UserDetailsDataModel> mUsersList;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_search_result);

        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Search Results");
        }

        // This must come after setContentView, because the bound views are looked up in the
        // content that call installs.
        ButterKnife.bind(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1));

        mUsersList = new ArrayList<>();

        mAdapter = new UserProfileRvAdapter(mContext, mUsersList, this);
        mRecyclerView.setAdapter(mAdapter);

        // A missing "queryText" extra becomes the empty string, so the request still runs. The
        // query is lowercased before it is sent.
        String queryText = getIntent().getStringExtra("queryText");

        if (queryText == null) {
            queryText = "";
        }
        queryText = queryText.toLowerCase();

        loadSearchResults(queryText);
    }

    @Override
    public void onUserSelected(UserDetailsDataModel userDetailsDataModel) {

        Intent intent = new Intent(mContext, UserProfileActivity.class);
        intent.putExtra("userPk", userDetailsDataModel.getUserPk());
        intent.putExtra("userName", userDetailsDataModel.getName());
        startActivity(intent);
        // finish removes this results screen, so leaving the profile does not return here.
        finish();

    }

    private void loadSearchResults(final String queryText) {

        // Uri.encode escapes the query so it fits in a single path segment. For example, "ann lee"
        // is sent as "ann%20lee".
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, ENDPOINT_SEARCH_USER + Uri.encode(queryText), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // On any successful response the spinner hides and the list shows, even
                        // before parsing.
                        mProgressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        try {

                            JSONArray rootJSONArray = response.getJSONArray("results");

                            // Each getString and getJSONObject call throws JSONException if its
                            // key is absent. That ends the loop, and the catch only logs, so the
                            // empty-results check and notifyDataSetChanged below are skipped.
                            for (int i = 0; i < rootJSONArray.length(); i++) {

                                JSONObject rootJSONObject = rootJSONArray.getJSONObject(i);

                                UserDetailsDataModel userDetailsDataModel = new UserDetailsDataModel();

                                userDetailsDataModel.setName(rootJSONObject.getString("name"));
                                userDetailsDataModel.setUrl(rootJSONObject.getString("url"));
                                String userPk = rootJSONObject.getString("url").split("/")[4];
                                userDetailsDataModel.setUserPk(userPk);
                                userDetailsDataModel.setDateOfBirth(rootJSONObject.getString("dateOfBirth"));
                                userDetailsDataModel.setProfileImage(rootJSONObject.getString("profileImage"));
                                userDetailsDataModel.setUserType(rootJSONObject.getString("userType"));
                                userDetailsDataModel.setCollegeBatch(rootJSONObject.getString("collegeBatch"));
                                String authUserPk = rootJSONObject.getString("authUser").split("/")[4];
                                userDetailsDataModel.setAuthUserPk(authUserPk);

                                JSONObject subJsonObject = rootJSONObject.getJSONObject("college");

                                userDetailsDataModel.setCollegeName(subJsonObject.getString("collegeName"));


                                mUsersList.add(userDetailsDataModel);
                            }


                            // With zero results, the empty-state panel replaces the list that was
                            // just made visible.
                            if (mUsersList.size() == 0) {
                                mFlNoSearchResults.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {

                            Log.e(TAG, "Json Exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On a network or HTTP error, only the spinner is hidden and a toast is shown. No
                // retry happens.
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Some error. Please try again later.", Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = null;
                try {

                    headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    PrefManager prefManager = new PrefManager(mContext);
                    // The stored authentication token is sent as "Token <value>" in the
                    // Authorization header on every attempt of this request.
                    headers.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                    return super.getParams();
                }
                return headers;
            }
        };

        // The request is queued on the app-wide Volley queue, and its callbacks run later on the
        // main thread.
        AppController.getInstance().addToRequestQueue(req);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow and the menu item action_up_btn both close this screen. Any
        // other item returns false so it is handled elsewhere.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.action_up_btn){
            finish();
            return true;
        }

        return false;
    }
}
