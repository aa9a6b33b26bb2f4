/*
 * Shows a paged feed of updates and advertisements fetched from the server with Volley. Each
 * response is parsed into models and appended to one list that the RecyclerView adapter shares,
 * and the response's "next" URL is stored so the next fetch asks for the following page. Fetches
 * start from onCreateView, from the try-again button and from the endless-scroll listener, and
 * stop once the last page is seen. A spinner, a no-network panel and an empty-state panel are
 * switched around the list as requests finish, and an authentication failure clears stored
 * preferences and opens the authentication screen.
 */
package com.mellano.app.ui.home.feed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.updates.UpdatesRvAdapter;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionsFeedFragment extends Fragment implements UpdatesRvAdapter.UpdatesRvAdapterListener {


    /**
     * The tag is the runtime class's simple name and is used for every log line here.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    @BindView(R.id.rv_connectionsFeed)
    RecyclerView mRecyclerView;
    private UpdatesRvAdapter mAdapter;
    /**
     * Created once in onCreate, so it outlives a recreated view. Each parsed page is appended to
     * it, and the adapter holds this same instance.
     */
    private ArrayList<FeedModelAbstract> mMyUpdatesListNew;
    /**
     * Assigned in onViewCreated; onResponse calls resetState on it after every handled page.
     */
    private EndlessRecyclerViewScrollListener mScrollListener;
    // Replaced by the "next" page URL from each response
    private String GET_UPDATES = "https://api.feedhost.example/getUpdates/";
    @BindView(R.id.progressbar_connectionsFeed)
    ProgressBar mProgressBar;
    /**
     * Set from each parsed response. Once true, neither onCreateView nor the scroll listener
     * starts another fetch.
     */
    private boolean isLastPage = false;
    @BindView(R.id.fl_noNetworkConnectionsFeed)
    FrameLayout mFlNoNetwork;
    @BindView(R.id.btn_tryAgainConnectionsFeed)
    Button mBtnTryAgain;
    @BindView(R.id.fl_noConnections)
    FrameLayout mFlNoConnections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the hosting activity; it is used as the context for the layout manager and the
        // adapter.
        mContext = getActivity();
        mMyUpdatesListNew = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_connections_feed, container, false);
        // Fills the @BindView fields through the generated binding, so it must run before any of
        // those views is touched below.
        ButterKnife.bind(this, v);
        // The first page is requested here, before onViewCreated runs. Volley delivers the
        // response on the main thread later, so mScrollListener and mAdapter are set by the time
        // onResponse runs. A view made again over the kept list goes on from the next page, and
        // once the last page is in, asks for none.
        if (isLastPage) {
            mProgressBar.setVisibility(View.GONE);
        } else if (isNetworkConnected()) {
            fetchUserProfileFeed();
            mFlNoNetwork.setVisibility(View.GONE);
        } else {
            mFlNoNetwork.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

        // The try-again handler is attached in either case, as a failed request shows the same
        // panel.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again at click time, so a tap while offline only shows a
                // toast and leaves the panel up.
                if (isNetworkConnected()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    fetchUserProfileFeed();
                    mFlNoNetwork.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "No active internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that its own size does not change when the adapter's contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the shared list itself rather than a copy. That is why appending to it
        // and then calling notifyDataSetChanged is enough to show a new page.
        mAdapter = new UpdatesRvAdapter(mContext, mMyUpdatesListNew, this);
        mRecyclerView.setAdapter(mAdapter);
        // The page number passed in is ignored; which page comes next depends only on the URL
        // stored in GET_UPDATES.
        mScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount,
                                   RecyclerView view) {
                if (!isLastPage) {
                    fetchUserProfileFeed();
                }
            }
        };

        mRecyclerView.addOnScrollListener(mScrollListener);
    }


    private void fetchUserProfileFeed() {
        // Holds only this page's kept items.
        final ArrayList<FeedModelAbstract> mMyUpdatesList = new ArrayList<>();
        // GET request with no body to whatever URL GET_UPDATES holds at this moment. Volley calls
        // both listeners on the main thread.
        JsonObjectRequest userProfileFeed = new JsonObjectRequest
                (Request.Method.GET, GET_UPDATES, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden for every response, whether or not it parses.
                        mProgressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        JSONArray results;
                        try {
                            // Throws JSONException if "results" is absent, which skips the whole
                            // page.
                            results = response.getJSONArray("results");
                            for (int i = 0; i < results.length(); i++) {
                                UpdatesDataModel updatesFinal = new UpdatesDataModel();
                                AdvertisementDataModel addModel = new AdvertisementDataModel();
                                JSONObject check = results.getJSONObject(i);
                                String itemUrl = check.getString("url");
                                // A result whose "url" contains "updates" becomes an update item,
                                // and any other result becomes an advertisement.
                                if (itemUrl.contains("updates")) {
                                    updatesFinal.setUrl(check.getString("url"));
                                    updatesFinal.setCreatedOn(check.getString("createdOn"));
                                    updatesFinal.setApprovalStatus(check.getString("approvalStatus"));
                                    updatesFinal.setUser(check.getString("user"));
                                    updatesFinal.setAlbum(check.getString("album"));
                                    updatesFinal.setAlbumName(check.getString("albumName"));
                                    ArrayList<UpdateImageDataModel> updateImageDataModels = new ArrayList<>();
                                    // A missing key in any image throws JSONException and drops
                                    // the entire page, not just that item.
                                    JSONArray images = check.getJSONArray("images");
                                    for (int j = 0; j < images.length(); j++) {
                                        UpdateImageDataModel updateImageDataModel = new UpdateImageDataModel();
                                        JSONObject imageObject = images.getJSONObject(j);
                                        updateImageDataModel.setUrl(imageObject.getString("url"));
                                        updateImageDataModel.setImage(imageObject.getString("image"));
                                        updateImageDataModel.setText(imageObject.getString("text"));
                                        String albumId = imageObject.getString("album");
                                        // Only element 4 of the slash-split value is stored. For
                                        // example, "a/b/c/d/e" splits into five parts and keeps
                                        // "e"; String.split drops trailing empty parts.
                                        String[] splitAlbum = albumId.split("/");
                                        updateImageDataModel.setAlbum(splitAlbum[4]);
                                        updateImageDataModel.setUpdate(imageObject.getString("update"));
                                        updateImageDataModel.setAvgRating(imageObject.getString("avgRating"));
                                        updateImageDataModel.setNumOfRatings(imageObject.getString("numOfRatings"));
                                        updateImageDataModel.setUser(imageObject.getString("user"));
                                        updateImageDataModel.setRated(imageObject.getBoolean("rated"));
                                        updateImageDataModel.setCurrentRatingByUser(imageObject.getString("currentRatingByUser"));
                                        updateImageDataModel.setPostedBy(imageObject.getString("postedBy"));
                                        updateImageDataModels.add(updateImageDataModel);
                                    }
                                    updatesFinal.setImages(updateImageDataModels);
                                    updatesFinal.setCollegeId(check.getString("collegePk"));
                                    updatesFinal.setFollowed(check.getBoolean("followed"));
                                    updatesFinal.setUserName(check.getString("userName"));
                                    updatesFinal.setUserPk(check.getString("userPk"));
                                    updatesFinal.setCollegeName(check.getString("collegeName"));
                                    updatesFinal.setOrganizationName(check.getString("organizationName"));
                                    updatesFinal.setOrganisationId(check.getString("organizationPk"));
                                    updatesFinal.setProfileImage(check.getString("profileImage"));
                                    // Missing names arrive as the string "null". The college type
                                    // wins when both names are set; when neither is set,
                                    // setItemType is not called.
                                    if (!updatesFinal.getCollegeName().equals("null")) {
                                        updatesFinal.setItemType(UpdatesRvAdapter.ITEM_TYPE_COLLEGE);
                                    } else if (!updatesFinal.getOrganizationName().equals("null")) {
                                        updatesFinal.setItemType(UpdatesRvAdapter.ITEM_TYPE_SOCIAL);
                                    }
                                    // Updates with no images are dropped, while advertisements are
                                    // always kept.
                                    if (updatesFinal.getImages().size() >= 1) {
                                        mMyUpdatesList.add(updatesFinal);
                                    }

                                } else {
                                    addModel.setUrl(check.getString("url"));
                                    addModel.setCreatedOn(check.getString("createdOn"));
                                    addModel.setImage(check.getString("image"));
                                    addModel.setText(check.getString("text"));
                                    addModel.setShowTill(check.getString("showTill"));
                                    addModel.setSponsorLink(check.getString("sponsorLink"));
                                    mMyUpdatesList.add(addModel);

                                }

                            }
                            // org.json's getString returns the text "null" for a JSON null, so the
                            // last page is recognised by that string. It is read once the whole
                            // page has parsed, so a page that fails to parse is asked for again.
                            isLastPage = response.getString("next").equals("null");
                            // On the last page GET_UPDATES keeps the URL that was just fetched.
                            if (!isLastPage) {
                                GET_UPDATES = response.getString("next");
                            }
                            // The page is appended only after every item has parsed, so a failing
                            // page adds nothing to the list.
                            mMyUpdatesListNew.addAll(mMyUpdatesList);
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            // This runs after every page that parses; the catch below makes the
                            // same call for a page that fails.
                            mScrollListener.resetState();
                            // The empty-state panel replaces the list only when no page has kept
                            // any item, not merely this one.
                            if (mAdapter.getItemCount() == 0) {
                                mFlNoConnections.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e1) {
                            Log.e(TAG, "Json Exception");
                            e1.printStackTrace();
                            // A later scroll to the end asks for the same page again.
                            mScrollListener.resetState();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An authentication failure is recognised by the class name in the error's
                        // string form. Stored preferences are wiped, the activity finishes and the
                        // authentication screen starts, and the panel below is still set.
                        if (error.toString().contains("AuthFailureError")) {
                            PrefManager prefManager = new PrefManager(getActivity());
                            prefManager.deletePrefData();
                            Intent mIntent = new Intent(getActivity(), AuthenticationActivity.class);
                            getActivity().finish();
                            startActivity(mIntent);
                        }
                        // The spinner gives way to the no-network panel and its try-again button.
                        mProgressBar.setVisibility(View.GONE);
                        mFlNoNetwork.setVisibility(View.VISIBLE);
                        Log.e(TAG, "testingUserProfileFeedError: " + error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    // Built on each call, so the token is read fresh from PrefManager and sent as
                    // "Token <token>" together with a JSON content type.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    PrefManager prefManager = new PrefManager(getActivity());
                    headers.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                    return headers;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        // Each attempt waits 50,000 ms, that is 50 seconds, and uses Volley's default retry count
        // and backoff multiplier.
        userProfileFeed.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the app-wide queue held by the AppController singleton.
        AppController.getInstance().addToRequestQueue(userProfileFeed);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, and true while a network is
        // connected or still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The adapter's approve and disapprove callbacks leave this feed unchanged.
     */
    @Override
    public void onApproveSelected(UpdatesDataModel updatesData, int position) {

    }

    @Override
    public void onDisapproveSelected(UpdatesDataModel updatesData, int position) {

    }
}
