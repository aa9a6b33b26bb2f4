/*
 * Shows a paged feed of organization updates and advertisements in a RecyclerView, fetched with
 * Volley under the saved authentication token. onCreateView starts the first request when online,
 * or else shows a no-network panel with a try-again button. onViewCreated connects the adapter to
 * the kept list and adds an endless-scroll listener that asks for more while pages remain. Each
 * fetchUserProfileFeed call also refreshes the followed-organization ids, parses one page into
 * posts and advertisements, appends them to mMyUpdatesListNew and moves
 * ENDPOINT_ORGANIZATION_UPDATES to that page's "next" link. isLastPage, the endpoint and the list
 * live on the fragment, so they outlast a recreated view.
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
import com.mellano.app.data.network.FollowedItemIdList;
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

/**
 * Registered as the adapter's listener, but the approve and disapprove callbacks do nothing here.
 */
public class SocialFeedFragment extends Fragment implements UpdatesRvAdapter.UpdatesRvAdapterListener {

    private static final String TAG = SocialFeedFragment.class.getSimpleName();
    /**
     * ButterKnife.bind in onCreateView fills these view fields, so they hold nothing until the
     * view is made.
     */
    @BindView(R.id.rv_socialFeed)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_tryAgainSocialFeed)
    Button mBtnTryAgain;
    @BindView(R.id.fl_noNetworkSocialFeed)
    FrameLayout mFlNoNetwork;
    @BindView(R.id.fl_noOrganizationFound)
    FrameLayout mFlNoOrganizationFound;
    @BindView(R.id.progressbar_socialFeed)
    ProgressBar mProgressBar;
    /**
     * Taken from getActivity in onCreate and used to build the layout manager and the adapter.
     */
    private Context mContext;
    private UpdatesRvAdapter mAdapter;
    private EndlessRecyclerViewScrollListener mScrollListener;
    /**
     * Holds every kept item across all pages loaded so far. It is created once in onCreate, so a
     * recreated view shows the items already loaded, and the adapter reads this same list object.
     */
    private ArrayList<FeedModelAbstract> mMyUpdatesListNew;
    /**
     * Starts at the first page and is overwritten with each response's next link, so each request
     * asks for the page after the last one that parsed.
     */
    private String ENDPOINT_ORGANIZATION_UPDATES = "https://app.socialhub.example/getOrganizationUpdates/";
    /**
     * Set true once a response has no next link; from then on neither scrolling nor a new view
     * starts a request.
     */
    private boolean isLastPage = false;
    private static final String ENDPOINT_GET_ORGANIZATIONS_FOLLOWED = "https://app.socialhub.example/myMemberships/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than at construction, because getActivity returns null until the
        // fragment is attached.
        mContext = getActivity();
        mMyUpdatesListNew = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_social_feed, container, false);
        // Binding must happen before any of the bound views below are touched.
        ButterKnife.bind(this, view);

        // A view made again over the kept list goes on from the next page, and once the last page
        // is in, asks for none.
        if (isLastPage) {
            mProgressBar.setVisibility(View.GONE);
        } else if (isNetworkConnected()) {
            // Requests the first page, or the next one if the list already holds items; the
            // progress bar stays visible until a response or an error arrives.
            fetchUserProfileFeed();
            mFlNoNetwork.setVisibility(View.GONE);
        } else {
            mFlNoNetwork.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        // The try-again listener is attached in either case, as a failed request shows the same
        // panel.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    // The progress bar is shown again because the offline start or the failed
                    // request hid it.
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
    public void onResume() {
        super.onResume();
        // mAdapter is null until onViewCreated has run; after that, each resume redraws every row
        // from the kept list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Nested scrolling is turned off so this RecyclerView does not pass its scroll events to a
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list object that responses append to, so notifyDataSetChanged
        // is enough to show new items.
        mAdapter = new UpdatesRvAdapter(mContext, mMyUpdatesListNew, SocialFeedFragment.this);
        mRecyclerView.setAdapter(mAdapter);
        // onLoadMore ignores its page and count arguments; which page comes next is decided by
        // ENDPOINT_ORGANIZATION_UPDATES alone.
        mScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isLastPage) {
                    // Triggered only when new data needs to be appended to the list
                    fetchUserProfileFeed();
                }
            }
        };
        //Adds the scroll listener to RecyclerView
        mRecyclerView.addOnScrollListener(mScrollListener);
    }


    /**
     * Asks for the user's memberships and records each organization's id in FollowedItemIdList,
     * then redraws the feed. Errors are only logged, and an item that fails to parse ends the loop
     * while keeping the ids read before it.
     */
    private void fetchOrganizationsFollowed() {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                ENDPOINT_GET_ORGANIZATIONS_FOLLOWED, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hides the spinner and shows the list even though the feed request, sent
                        // alongside this one, may still be pending.
                        mProgressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            JSONArray jsonArray = response.getJSONArray("myMemberships");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String[] followedOrganizationsId = jsonArray.getJSONObject(i)
                                        .getJSONObject("organization")
                                        .getString("url")
                                        .split("/");
                                // the organization id is the fifth segment of the url
                                FollowedItemIdList.addFollowingOrganization(followedOrganizationsId[4]);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onResponseFetchUserFollowedError: " + e);
                        }
                        // Runs whether or not parsing failed, so ids read before a failure still
                        // reach the rows.
                        mAdapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponseFollowedUsers: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header map is built on each call and sends the saved token as "Token "
                // followed by its value.
                Map<String, String> headers = null;
                try {
                    headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Token " + new PrefManager(getActivity()).getAuthenticationToken());
                    return headers;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };

        // Queues the request and returns at once; Volley delivers the response later on the main
        // thread.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Fetches the page at ENDPOINT_ORGANIZATION_UPDATES. Each call first refreshes the followed
     * ids with a separate request, so the two responses may arrive in either order.
     */
    private void fetchUserProfileFeed() {
        // Items of this page are gathered here and merged into the kept list only after the whole
        // page has parsed, so a JSONException partway through adds nothing.
        final ArrayList<FeedModelAbstract> mMyUpdatesList = new ArrayList<>();

        fetchOrganizationsFollowed();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                ENDPOINT_ORGANIZATION_UPDATES, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgressBar.setVisibility(View.GONE);
                        // Shown again here because the empty-feed branch below may have hidden the
                        // list after an earlier page.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            //create json array from response and store all the results in it
                            JSONArray jsonArray = response.getJSONArray("results");
                            //go through all the elements in array
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UpdatesDataModel post = new UpdatesDataModel();
                                AdvertisementDataModel advertisement = new AdvertisementDataModel();
                                //get the current json object
                                JSONObject innerJsonObject = jsonArray.getJSONObject(i);
                                // An entry whose url contains "updates" is parsed as a post; every
                                // other entry is treated as an advertisement with its own set of
                                // fields.
                                if (innerJsonObject.getString("url").contains("updates")) {

                                    post.setUrl(innerJsonObject.getString("url"));
                                    post.setCreatedOn(innerJsonObject.getString("createdOn"));
                                    post.setApprovalStatus(innerJsonObject.getString("approvalStatus"));
                                    post.setUser(innerJsonObject.getString("user"));
                                    post.setAlbum(innerJsonObject.getString("album"));
                                    post.setAlbumName(innerJsonObject.getString("albumName"));
                                    // parse images of the post
                                    ArrayList<UpdateImageDataModel> images = new ArrayList<>();
                                    JSONArray jsonArray2 = innerJsonObject.getJSONArray("images");
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        UpdateImageDataModel imageDataModel = new UpdateImageDataModel();
                                        JSONObject jsonObjectImages = jsonArray2.getJSONObject(j);
                                        imageDataModel.setUrl(jsonObjectImages.getString("url"));
                                        imageDataModel.setImage(jsonObjectImages.getString("image"));
                                        imageDataModel.setText(jsonObjectImages.getString("text"));
                                        // Only the id segment of the album URL is kept, taken at
                                        // index 4 after splitting on "/" in the same way as the
                                        // membership ids.
                                        imageDataModel.setAlbum(jsonObjectImages.getString("album").split("/")[4]);
                                        imageDataModel.setUpdate(jsonObjectImages.getString("update"));
                                        imageDataModel.setAvgRating(jsonObjectImages.getString("avgRating"));
                                        imageDataModel.setNumOfRatings(jsonObjectImages.getString("numOfRatings"));
                                        imageDataModel.setUser(jsonObjectImages.getString("user"));
                                        // getBoolean accepts a JSON boolean or the text "true" or
                                        // "false"; anything else throws and drops the whole page.
                                        imageDataModel.setRated(jsonObjectImages.getBoolean("rated"));
                                        imageDataModel.setCurrentRatingByUser(jsonObjectImages.getString("currentRatingByUser"));
                                        imageDataModel.setPostedBy(jsonObjectImages.getString("postedBy"));
                                        images.add(imageDataModel);
                                    }
                                    // Adding data from parsed JSON variables
                                    post.setOrganisationId(innerJsonObject.getString("organizationPk"));
                                    post.setImages(images);
                                    //setting up is post by followed organization or not
                                    post.setFollowed(innerJsonObject.getBoolean("followed"));
                                    post.setUserName(innerJsonObject.getString("userName"));
                                    post.setUserPk(innerJsonObject.getString("userPk"));
                                    post.setCollegeName(innerJsonObject.getString("collegeName"));
                                    post.setOrganizationName(innerJsonObject.getString("organizationName"));
                                    post.setProfileImage(innerJsonObject.getString("profileImage"));
                                    post.setItemType(UpdatesRvAdapter.ITEM_TYPE_SOCIAL);
                                    // A post with no images is parsed but never shown; for
                                    // example, an entry with "images": [] is skipped, while a
                                    // parsed advertisement is always kept.
                                    if (post.getImages().size() >= 1) {
                                        mMyUpdatesList.add(post);
                                    }
                                } else {
                                    advertisement.setUrl(innerJsonObject.getString("url"));
                                    advertisement.setCreatedOn(innerJsonObject.getString("createdOn"));
                                    advertisement.setImage(innerJsonObject.getString("image"));
                                    advertisement.setText(innerJsonObject.getString("text"));
                                    advertisement.setShowTill(innerJsonObject.getString("showTill"));
                                    advertisement.setSponsorLink(innerJsonObject.getString("sponsorLink"));
                                    mMyUpdatesList.add(advertisement);
                                }
                            }
                            // A JSON null in "next" reads back from getString as the text "null",
                            // which marks the last page. It is read once the whole page has
                            // parsed, so a page that fails to parse is asked for again.
                            isLastPage = response.getString("next").equals("null");
                            //if there is another page to load
                            if (!isLastPage) {
                                //set endpoint to the field we got from the response
                                ENDPOINT_ORGANIZATION_UPDATES = response.getString("next");
                            }
                            // Appends after the old items, so pages show in the order their
                            // responses arrive.
                            mMyUpdatesListNew.addAll(mMyUpdatesList);
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            mScrollListener.resetState();
                            // Counts the whole kept list, so the empty panel appears only when no
                            // page so far has yielded an item, for example a first page made up
                            // only of image-less posts.
                            if (mAdapter.getItemCount() == 0) {
                                mFlNoOrganizationFound.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Json Exception");
                            e.printStackTrace();
                            // A later scroll to the end asks for the same page again.
                            mScrollListener.resetState();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a rejected token, Volley's error text names AuthFailureError. In that case
                // the saved preferences are wiped, this activity is finished and the sign-in
                // screen is started; the lines after this block still run.
                if (error.toString().contains("AuthFailureError")) {
                    new PrefManager(getActivity()).deletePrefData();
                    Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                }
                // The spinner gives way to the no-network panel and its try-again button.
                mProgressBar.setVisibility(View.GONE);
                mFlNoNetwork.setVisibility(View.VISIBLE);
                Log.e(TAG, "testingUserProfileFeedError: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = null;
                try {
                    headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Token " + new PrefManager(getActivity()).getAuthenticationToken());
                    return headers;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };

        // Allows 50000 ms per attempt, with Volley's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }


    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Empty: this feed takes no action when a post is approved or disapproved.
     */
    @Override
    public void onApproveSelected(UpdatesDataModel updatesDataModel, int position) {
    }

    @Override
    public void onDisapproveSelected(UpdatesDataModel updatesDataModel, int position) {
    }

}
