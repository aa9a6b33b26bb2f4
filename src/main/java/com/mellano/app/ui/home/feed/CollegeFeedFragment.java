/*
 * Loads a paged feed of college updates and advertisements from the server into a RecyclerView,
 * with overlays for no network and for an empty feed. onCreateView binds the views and starts the
 * first request, onViewCreated attaches an adapter over the list the fragment keeps, and the
 * scroll listener asks for each further page. Each fetch also requests the followed colleges and
 * records their ids in FollowedItemIdList. A successful page is parsed into update or
 * advertisement models and appended to the kept list, and ENDPOINT_COLLEGE_UPDATES moves on to the
 * server's next URL until isLastPage is set. An authentication failure clears stored preferences
 * and opens the authentication screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.mellano.app.data.network.FollowedItemIdList;
import com.mellano.app.data.network.UpdateImageDataModel;
import com.mellano.app.data.network.UpdatesDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.updates.UpdatesRvAdapter;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DebugLog;
import com.mellano.app.utils.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class CollegeFeedFragment extends Fragment implements UpdatesRvAdapter.UpdatesRvAdapterListener {

    private static final String TAG = "CollegeFeedFragment";

    /**
     * Set in onCreate from the host activity and used for the layout manager and the adapter.
     */
    private Context mContext;

    private UpdatesRvAdapter mAdapter;
    /**
     * Created once in onCreate, so it outlives the view. The adapter is handed this same list, so
     * appending to it and notifying shows the new rows. The list only ever grows.
     */
    private ArrayList<FeedModelAbstract> mMyUpdatesListNew;

    /**
     * Not final. It starts at the first page and is replaced by each response's next URL, so every
     * fetch asks for the page after the last one parsed.
     */
    private String ENDPOINT_COLLEGE_UPDATES = "https://api.feed-host.example/getCollegeUpdates/";
    /**
     * Fetched in full alongside every feed page, without paging.
     */
    private static final String ENDPOINT_GET_COLLEGE_FOLLOWED = "https://api.feed-host.example/myFollowedColleges/";



    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before that.
     */
    @BindView(R.id.fl_noNetworkCollegeFeed)
    FrameLayout mFlNoNetwork;

    @BindView(R.id.fl_noCollegeFound)
    FrameLayout mFlNoCollegeFound;

    @BindView(R.id.btn_tryAgainCollegeFeed)
    Button mBtnTryAgain;

    @BindView(R.id.rv_collegeFeed)
    RecyclerView mRecyclerView;

    @BindView(R.id.progressbar_collegeFeed)
    ProgressBar mProgressBar;

    /**
     * Reassigned by the header builder and the error listener each time they run.
     */
    PrefManager prefManager;

    /**
     * Set from the next field of each parsed page. It is kept across view recreation together with
     * the fragment.
     */
    private boolean isLastPage = false;

    /**
     * Created in onViewCreated. The feed response calls resetState on it so that the next scroll
     * to the end can fire again.
     */
    private EndlessRecyclerViewScrollListener mScrollListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Made here rather than in onCreateView, so rows already fetched survive the view being
        // destroyed and rebuilt.
        mMyUpdatesListNew = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_college_feed, container, false);
        // Must run before any bound field below is touched.
        ButterKnife.bind(this, view);

        // The request is started before onViewCreated builds the adapter and scroll listener. The
        // response listener depends on both. A view made again over the kept list goes on from
        // the next page, and once the last page is in, asks for none.
        if(isLastPage) {
            mProgressBar.setVisibility(View.GONE);
        } else if(isNetworkConnected()) {
            fetchUserProfileFeed();
            mFlNoNetwork.setVisibility(View.GONE);
        } else {
            mFlNoNetwork.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        // The retry handler is attached in either case, as a failed request shows the same
        // overlay. On success it shows the progress bar again and hides the offline overlay.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkConnected()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    fetchUserProfileFeed();
                    mFlNoNetwork.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "No active internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter shares mMyUpdatesListNew, so rows fetched before a view rebuild appear at
        // once.
        mAdapter = new UpdatesRvAdapter(mContext, mMyUpdatesListNew, this);
        mRecyclerView.setAdapter(mAdapter);
        mScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            // The page number from the listener is not used. The page to fetch comes from
            // ENDPOINT_COLLEGE_UPDATES instead.
            @Override
            public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                // Once the last page has been parsed, reaching the end of the list makes no
                // request.
                if(!isLastPage)
                    fetchUserProfileFeed();
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    private void fetchCollegeFollowed() {

        // Expects a body whose myFollowedColleges array holds objects, each with a college object
        // that carries an id.
        JsonObjectRequest fetchCollegeFollowedRequest = new JsonObjectRequest(Request.Method.GET,
                ENDPOINT_GET_COLLEGE_FOLLOWED,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Makes the list visible even if the feed request has not answered yet.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            JSONArray jsonArray = response.getJSONArray("myFollowedColleges");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                jsonObject = jsonObject.getJSONObject("college");
                                // Each id is recorded through the static FollowedItemIdList, not
                                // in this fragment.
                                FollowedItemIdList.addFollowingCollege(jsonObject.getString("id"));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onResponseFetchUserFollowedError: "+e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure here is only logged and does not affect the feed request.
                        Log.e(TAG, "onErrorResponseFollowedUsers: "+error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    PrefManager prefManager = new PrefManager(getActivity());
                    params.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }

        };

        // Added to the app-wide queue held by AppController.
        AppController.getInstance().addToRequestQueue(fetchCollegeFollowedRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null only until onViewCreated has run. Once it exists, every row is rebound
        // on each resume.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void fetchUserProfileFeed() {

        // Collects this page alone and is merged into mMyUpdatesListNew only after every item has
        // parsed, so a page that throws midway adds nothing. For example, if item 5 of 10 lacks a
        // key, items 0 to 4 are dropped with it.
        final List<FeedModelAbstract> mMyUpdatesList = new ArrayList<>();

        // Sent as a separate request each time a page is fetched, so the two responses may arrive
        // in either order.
        fetchCollegeFollowed();


        JsonObjectRequest fetchUserProfileRequest = new JsonObjectRequest(Request.Method.GET,
                ENDPOINT_COLLEGE_UPDATES,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mRecyclerView.setVisibility(View.VISIBLE);

                        try {

                            JSONArray jsonArray = response.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                FeedModelAbstract feedModelAbstract = null;
                                // Both models are made for every item, and the one the branch
                                // below does not use is discarded.
                                UpdatesDataModel updatesDataModel = new UpdatesDataModel();
                                AdvertisementDataModel advertisementDataModel = new AdvertisementDataModel();

                                JSONObject jo = jsonArray.getJSONObject(i);

                                // An item whose url contains the text updates is parsed as a
                                // college update, and any other item is treated as an
                                // advertisement.
                                if (jo.getString("url").contains("updates")) {

                                    updatesDataModel.setUrl(jo.getString("url"));
                                    updatesDataModel.setCreatedOn(jo.getString("createdOn"));
                                    updatesDataModel.setApprovalStatus(jo.getString("approvalStatus"));
                                    updatesDataModel.setUser(jo.getString("user"));

                                    updatesDataModel.setAlbum(jo.getString("album"));
                                    updatesDataModel.setAlbumName(jo.getString("albumName"));

                                    ArrayList<UpdateImageDataModel> updateImageDataModels = new ArrayList<>();
                                    // Each update carries its images as an array of objects. A
                                    // missing key in any of them throws JSONException and abandons
                                    // the whole page.
                                    JSONArray ja = jo.getJSONArray("images");
                                    for (int j = 0; j < ja.length(); j++) {
                                        UpdateImageDataModel updateImageDataModel = new UpdateImageDataModel();
                                        JSONObject jo2 = ja.getJSONObject(j);
                                        updateImageDataModel.setUrl(jo2.getString("url"));
                                        updateImageDataModel.setImage(jo2.getString("image"));
                                        updateImageDataModel.setText(jo2.getString("text"));
                                        updateImageDataModel.setAlbum(jo2.getString("album").split("/")[4]);
                                        updateImageDataModel.setUpdate(jo2.getString("update"));
                                        updateImageDataModel.setAvgRating(jo2.getString("avgRating"));
                                        updateImageDataModel.setNumOfRatings(jo2.getString("numOfRatings"));
                                        updateImageDataModel.setUser(jo2.getString("user"));
                                        updateImageDataModel.setRated(jo2.getBoolean("rated"));
                                        updateImageDataModel.setCurrentRatingByUser(jo2.getString("currentRatingByUser"));
                                        updateImageDataModel.setPostedBy(jo2.getString("postedBy"));
                                        updateImageDataModels.add(updateImageDataModel);
                                    }

                                    DebugLog.i(TAG, "collage PK is: "+jo.getString("collegePk"));
                                    updatesDataModel.setCollegeId(jo.getString("collegePk"));
                                    updatesDataModel.setImages(updateImageDataModels);
                                    updatesDataModel.setFollowed(jo.getBoolean("followed"));
                                    updatesDataModel.setUserName(jo.getString("userName"));
                                    updatesDataModel.setUserPk(jo.getString("userPk"));
                                    updatesDataModel.setCollegeName(jo.getString("collegeName"));
                                    updatesDataModel.setOrganizationName(jo.getString("organizationName"));
                                    updatesDataModel.setProfileImage(jo.getString("profileImage"));
                                    // Marks the row as a college item for the adapter's view type.
                                    updatesDataModel.setItemType(UpdatesRvAdapter.ITEM_TYPE_COLLEGE);

                                    // Updates with no images are left out of the feed, while
                                    // advertisements are always kept.
                                    if(updatesDataModel.getImages().size() >= 1) {
                                        feedModelAbstract = updatesDataModel;
                                        mMyUpdatesList.add(feedModelAbstract);
                                    }


                                } else {
                                    advertisementDataModel.setUrl(jo.getString("url"));
                                    advertisementDataModel.setCreatedOn(jo.getString("createdOn"));
                                    advertisementDataModel.setImage(jo.getString("image"));
                                    advertisementDataModel.setText(jo.getString("text"));
                                    advertisementDataModel.setShowTill(jo.getString("showTill"));
                                    advertisementDataModel.setSponsorLink(jo.getString("sponsorLink"));

                                    feedModelAbstract = advertisementDataModel;
                                    mMyUpdatesList.add(feedModelAbstract);
                                }

                            }

                            // "next" holds the URL of the following page, or "null" on the last page.
                            // It is read once the whole page has parsed, so a page that fails to
                            // parse is asked for again.
                            isLastPage = response.getString("next").equals("null");

                            // On the last page the endpoint keeps the URL that was just fetched.
                            if(!isLastPage) {
                                ENDPOINT_COLLEGE_UPDATES = response.getString("next");
                            }

                            // Rows are appended in server order, after those from earlier pages.
                            mMyUpdatesListNew.addAll(mMyUpdatesList);
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            // Clears the scroll listener's loading state so the next scroll to the
                            // end can request the following page.
                            mScrollListener.resetState();

                            // The no-college overlay replaces the list only when no page has kept
                            // any item, not merely this one.
                            if (mAdapter.getItemCount() == 0) {
                                mFlNoCollegeFound.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "Json Exception"+e);
                            e.printStackTrace();
                            // A later scroll to the end asks for the same page again.
                            mScrollListener.resetState();
                        }

                        // Reached both after a parsed page and after a JSONException.
                        mProgressBar.setVisibility(View.GONE);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // An AuthFailureError's text starts with its class name, which is how it
                        // is told apart from other errors here.
                        if(error.toString().contains("AuthFailureError")) {

                            // getActivity is null once the fragment has been detached, and nothing
                            // is cleared then.
                            if(getActivity() != null) {
                                prefManager = new PrefManager(getActivity());
                                // Clears the stored preferences, then replaces the current
                                // activity with the authentication screen.
                                prefManager.deletePrefData();
                                Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                                getActivity().finish();
                                startActivity(intent);
                            }

                        }

                        // The spinner gives way to the offline overlay and its retry button.
                        mProgressBar.setVisibility(View.GONE);
                        mFlNoNetwork.setVisibility(View.VISIBLE);
                        Log.e(TAG, "testingCollegeFeedError: "+error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    prefManager = new PrefManager(getActivity());
                    params.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }

        };

        // Each attempt may wait 50000 ms, that is 50 seconds, before timing out. The retry count
        // and the backoff multiplier stay at Volley's defaults.
        fetchUserProfileRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(fetchUserProfileRequest);

    }

    private boolean isNetworkConnected() {

        // Throws if the fragment has no activity, as happens when it is not attached.
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);

        assert cm != null;
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // A network that is still connecting counts as connected, so a fetch may start and then
        // end in the error listener.
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    public void onApproveSelected(UpdatesDataModel updatesDataModel, int position) {
    }

    @Override
    public void onDisapproveSelected(UpdatesDataModel updatesDataModel, int position) {
    }

}
