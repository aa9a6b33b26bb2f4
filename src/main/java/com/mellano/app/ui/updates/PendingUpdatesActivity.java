/*
 * Shows moderators the updates that are waiting for approval and lets them approve or disapprove
 * each one. onCreate reads the stored moderator ids. For a moderator it attaches an adapter over
 * mMyUpdatesListNew and either fetches at once or shows a no-network panel with a retry button.
 * fetchPendingUpdates sends an authenticated GET, turns the JSON results into update and
 * advertisement models, appends them to that shared list and switches to the empty-state panel
 * when nothing is left. The adapter calls onApproveSelected or onDisapproveSelected, which send an
 * approval request and remove the row when the server reports success.
 */
package com.mellano.app.ui.updates;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.AdvertisementDataModel;
import com.mellano.app.data.network.FeedModelAbstract;
import com.mellano.app.data.network.UpdateImageDataModel;
import com.mellano.app.data.network.UpdatesDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.utils.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingUpdatesActivity extends AppCompatActivity implements UpdatesRvAdapter.UpdatesRvAdapterListener {

    /**
     * Fetched with a GET and the token header built in fetchPendingUpdates.
     */
    private String ENDPOINT_GET_PENDING_UPDATES = "https://service.example/pendingUpdates/";
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext = PendingUpdatesActivity.this;
    @BindView(R.id.progressbar_pendingUpdates) ProgressBar mProgressBar;
    @BindView(R.id.rv_pending_updates) RecyclerView mRecyclerView;
    @BindView(R.id.fl_noPendingUpdates) FrameLayout flNoPendingUpdates;
    @BindView(R.id.btn_tryAgainPendingUpdates) Button mBtnTryAgain;
    @BindView(R.id.fl_noNetworkPendingUpdates) FrameLayout flNoNetwork;
    @BindView(R.id.fl_notAModerator) FrameLayout flNotAModerator;
    /**
     * Created only in onCreate's moderator branch and handed to the adapter there.
     * fetchPendingUpdates appends to it, and remove() deletes from it and then notifies the
     * adapter.
     */
    private ArrayList<FeedModelAbstract> mMyUpdatesListNew;
    private UpdatesRvAdapter mAdapter;
    /**
     * The update's key and an approve flag of 1 or 0 are appended to this base to form the request
     * URL.
     */
    private static final String ENDPOINT_UPDATE_APPROVAL = "https://service.example/approveUpdate/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_updates);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must follow setContentView, because the bound views are looked up in the layout that was
        // just inflated.
        ButterKnife.bind(PendingUpdatesActivity.this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //to set title for the toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle("Pending Updates");

        PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);
        String moderatorCollegeID = prefUserDetails.getModeratorCollegeId();
        String moderatorOrgId = prefUserDetails.getModeratorOrganizationId();
        // The user counts as a non-moderator only when both stored ids are the literal text
        // "null". Holding either a college or an organization id is enough to load the list.
        if(moderatorCollegeID.equals("null") && moderatorOrgId.equals("null")){
            flNotAModerator.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // In this branch no adapter or list is created and nothing is fetched.
            mProgressBar.setVisibility(View.GONE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(PendingUpdatesActivity.this, RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mMyUpdatesListNew = new ArrayList<>();
            mAdapter = new UpdatesRvAdapter(mContext, mMyUpdatesListNew, this);
            mRecyclerView.setAdapter(mAdapter);
            // Connectivity is checked once at start. When offline, the panel is shown and the
            // retry button is wired instead of fetching.
            if (isNetworkConnected()) {
                fetchPendingUpdates();
                flNoNetwork.setVisibility(View.GONE);
            } else {
                flNoNetwork.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // Each tap checks connectivity again. Only when connected does it show the
                // progress bar, start a fetch and hide the panel, and the panel is hidden before
                // any response arrives.
                mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkConnected()) {
                            mProgressBar.setVisibility(View.VISIBLE);
                            fetchPendingUpdates();
                            flNoNetwork.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(mContext, "No active internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Parsed items are first collected in the local updatesList and are added to the shared list
     * only after every entry has parsed. A JSONException part way through therefore leaves the
     * shared list unchanged.
     */
    private void fetchPendingUpdates() {
        final ArrayList<FeedModelAbstract> updatesList = new ArrayList<>();
        JsonObjectRequest pendingUpdatesRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_GET_PENDING_UPDATES, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // These views change before parsing starts, so they change even when the body
                // turns out to be malformed.
                mProgressBar.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                try {
                    JSONArray results = response.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        final UpdatesDataModel updatesDataModel = new UpdatesDataModel();
                        final AdvertisementDataModel advertisementDataModel = new AdvertisementDataModel();
                        JSONObject currentUpdate = results.getJSONObject(i);
                        // An entry whose url contains "updates" is parsed as an update. Every
                        // other entry is parsed as an advertisement.
                        if (currentUpdate.getString("url").contains("updates")) {
                            updatesDataModel.setUrl(currentUpdate.getString("url"));
                            updatesDataModel.setCreatedOn(currentUpdate.getString("createdOn"));
                            updatesDataModel.setApprovalStatus((currentUpdate.getString("approvalStatus")));
                            updatesDataModel.setUser(currentUpdate.getString("user"));
                            updatesDataModel.setAlbum(currentUpdate.getString("album"));
                            updatesDataModel.setAlbumName(currentUpdate.getString("albumName"));
                            ArrayList<UpdateImageDataModel> updateImageDataModels = new ArrayList<>();
                            JSONArray updateImages = currentUpdate.getJSONArray("images");
                            for (int j = 0; j < updateImages.length(); j++) {
                                UpdateImageDataModel updateImageDataModel = new UpdateImageDataModel();
                                JSONObject currentUpdateImage = updateImages.getJSONObject(j);
                                updateImageDataModel.setUrl(currentUpdateImage.getString("url"));
                                updateImageDataModel.setImage(currentUpdateImage.getString("image"));
                                updateImageDataModel.setText(currentUpdateImage.getString("text"));
                                String albumUrlOfCurrentImage = currentUpdateImage.getString("album");
                                String[] albumKey = albumUrlOfCurrentImage.split("/");
                                String albumPkFromUrl = albumKey[4];
                                updateImageDataModel.setAlbum(albumPkFromUrl);
                                updateImageDataModel.setUpdate(currentUpdateImage.getString("update"));
                                updateImageDataModel.setAvgRating(currentUpdateImage.getString("avgRating"));
                                updateImageDataModel.setNumOfRatings(currentUpdateImage.getString("numOfRatings"));
                                updateImageDataModel.setUser(currentUpdateImage.getString("user"));
                                updateImageDataModel.setRated(currentUpdateImage.getBoolean("rated"));
                                updateImageDataModel.setCurrentRatingByUser(currentUpdateImage.getString("currentRatingByUser"));
                                updateImageDataModel.setPostedBy(currentUpdateImage.getString("postedBy"));
                                updateImageDataModels.add(updateImageDataModel);
                            }
                            updatesDataModel.setImages(updateImageDataModels);
                            updatesDataModel.setFollowed(currentUpdate.getBoolean("followed"));
                            updatesDataModel.setUserName(currentUpdate.getString("userName"));
                            updatesDataModel.setUserPk(currentUpdate.getString("userPk"));
                            updatesDataModel.setCollegeName(currentUpdate.getString("collegeName"));
                            updatesDataModel.setOrganizationName(currentUpdate.getString("organizationName"));
                            updatesDataModel.setProfileImage(currentUpdate.getString("profileImage"));
                            // An update with no images is left out. Advertisements are always
                            // added.
                            if (updatesDataModel.getImages().size() >= 1) {
                                updatesList.add(updatesDataModel);
                            }
                        } else {
                            //process ads here
                            advertisementDataModel.setUrl(currentUpdate.getString("url"));
                            advertisementDataModel.setCreatedOn(currentUpdate.getString("createdOn"));
                            advertisementDataModel.setImage(currentUpdate.getString("image"));
                            advertisementDataModel.setText(currentUpdate.getString("text"));
                            advertisementDataModel.setSponsorLink(currentUpdate.getString("sponsorLink"));
                            advertisementDataModel.setShowTill(currentUpdate.getString("showTill"));
                            advertisementDataModel.setTargetCity("targetCity");
                            advertisementDataModel.setTargetCollege("targetCollege");
                            updatesList.add(advertisementDataModel);
                        }
                    }
                    // Items are appended, not replaced, so a later fetch adds to the rows already
                    // shown.
                    mMyUpdatesListNew.addAll(updatesList);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // When the result contains nothing usable, the list is swapped for the
                    // empty-state panel.
                    if (mAdapter.getItemCount() == 0 ){
                        flNoPendingUpdates.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Json Exception");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An authentication failure is recognised by the error's text. It clears the
                // stored preferences and sends the user to the authentication screen. Any other
                // error is only logged, and the progress bar stays visible.
                if (error.toString().contains("AuthFailureError")) {
                    PrefManager prefManager = new PrefManager(mContext);
                    prefManager.deletePrefData();
                    Intent authenticationIntent = new Intent(mContext, AuthenticationActivity.class);
                    finish();
                    startActivity(authenticationIntent);
                }
                Log.e(TAG, "testingUserProfileFeedError: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    PrefManager prefManager = new PrefManager(mContext);
                    String authenticationToken = prefManager.getAuthenticationToken();
                    params.put("Authorization", "Token " + authenticationToken);
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        // Each attempt waits up to 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        pendingUpdatesRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // The request goes onto the app-wide queue held by AppController. The response or error
        // listener above handles the result.
        AppController.getInstance().addToRequestQueue(pendingUpdatesRequest);
    }

    @Override
    public void onApproveSelected(UpdatesDataModel updatesDataModel, int updatePosition) {
        String updatePk = updatesDataModel.getUrl().split("/")[4];
        // 1 is sent as approve=1, and the response handler uses it to pick the approval message.
        int approveOrNot = 1;
        updateApprovalRequest(updatePk, approveOrNot, updatesDataModel);
    }

    @Override
    public void onDisapproveSelected(UpdatesDataModel updatesDataModel, int updatePosition) {
        String updatePk = updatesDataModel.getUrl().split("/")[4];
        // 0 is sent as approve=0, and the response handler uses it to pick the disapproval
        // message.
        int approveOrNot = 0;
        updateApprovalRequest(updatePk, approveOrNot, updatesDataModel);
    }

    /**
     * Sends a GET that carries the update key and the flag in its URL, using the same token header
     * as the fetch. The row is found by the model itself rather than by the position the adapter
     * reported, so earlier removals cannot shift it.
     */
    private void updateApprovalRequest(String updatePk, final int approveOrNot, final UpdatesDataModel updatesDataModel) {
        JsonObjectRequest updateApprovalRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_UPDATE_APPROVAL + updatePk + "?approve=" + approveOrNot, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a status containing "Success" removes the row. Any other status text is
                    // shown as a toast. A missing status key raises a JSONException, which is
                    // printed.
                    String requestStatus = response.getString("status");
                    if (requestStatus.contains("Success")) {
                        // Both outcomes remove the row of the update that was tapped, wherever it is
                        // now.
                        if (approveOrNot == 1) {
                            remove(mMyUpdatesListNew.indexOf(updatesDataModel));
                            Toast.makeText(mContext, "Update approved!", Toast.LENGTH_LONG).show();
                            // After the last row is removed, the empty-state panel replaces the
                            // list.
                            if (mAdapter.getItemCount() == 0) {
                                flNoPendingUpdates.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(mContext, "Update disapproved!", Toast.LENGTH_LONG).show();
                            remove(mMyUpdatesListNew.indexOf(updatesDataModel));
                            if ( mAdapter.getItemCount() == 0) {
                                flNoPendingUpdates.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, response.getString("status"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and the row stays in the list. Unlike the
                // fetch, there is no redirect on an authentication failure.
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    PrefManager prefManager = new PrefManager(mContext);
                    String authenticationToken = prefManager.getAuthenticationToken();
                    params.put("Authorization", "Token " + authenticationToken);
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        // No retry policy is set here, so Volley's default timeout and retries apply.
        AppController.getInstance().addToRequestQueue(updateApprovalRequest);
    }

    private void remove(int pos) {
        // Positions at or past the end of the list, and -1 for a row already removed, are ignored.
        if (pos >= 0 && pos < mMyUpdatesListNew.size()) {
            // Rows from pos to the end are marked changed using the count taken before removal.
            // Then the item is deleted and its removal is announced. For example, with 3 rows and
            // pos 1, this notifies a change from 1 for 3 items, the size drops to 2, and item 1 is
            // reported removed.
            mAdapter.notifyItemRangeChanged(pos, mMyUpdatesListNew.size());
            mMyUpdatesListNew.remove(pos);
            mAdapter.notifyItemRemoved(pos);
        }
    }

    private boolean isNetworkConnected() {
        // A missing active network gives null and counts as offline. A network that is still
        // connecting counts as connected.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
