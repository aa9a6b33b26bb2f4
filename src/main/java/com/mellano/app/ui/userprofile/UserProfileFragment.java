/*
 * Shows one user's profile: a header with name, college, city, course and organizations, a follow
 * button, a message button, a sponsor slot and a feed of that user's updates. onCreate takes the
 * viewed user's pk from the arguments, and onCreateView checks connectivity and calls
 * fetchUserDetails. The details response fills the header, then chains fetchUserProfileFeed, which
 * walks every feed page through each response's "next" URL, and addAdvertisement, which asks for
 * the college's sponsor. mUserPk, ENDPOINT_USER_UPDATES and mMyUpdatesListNew are shared across
 * these callbacks, and the list is the same instance the adapter renders. onClick handles
 * following, messaging and opening the profile picture.
 */
package com.mellano.app.ui.userprofile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.AdvertisementDataModel;
import com.mellano.app.data.network.CollegeDataModel;
import com.mellano.app.data.network.FeedModelAbstract;
import com.mellano.app.data.network.UpdateImageDataModel;
import com.mellano.app.data.network.UpdatesDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.college.BecomeTitleSponsorFormActivity;
import com.mellano.app.ui.messages.ChatBoxActivity;
import com.mellano.app.ui.updates.UpdatesRvAdapter;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.EndlessRecyclerViewScrollListener;
import com.mellano.app.utils.LinksHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the follow, message, profile-image and imageView2 views, and
 * as the updates adapter's listener.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener, UpdatesRvAdapter.UpdatesRvAdapterListener {
    private static final String TAG = "UserProfileFragment";
    /**
     * The details and follow requests add the pk straight onto these base URLs, so the pk is the
     * last path segment.
     */
    private static final String ENDPOINT_USER_DETAILS = "https://app.hubsample.example/userDetails/";
    private static final String ENDPOINT_FOLLOW_USER = "https://app.hubsample.example/followUser/";
    /**
     * This is not final because it changes: onCreate appends the viewed user's pk, onCreateView
     * sets it back to the first page, and fetchUserProfileFeed replaces it with each page's "next"
     * URL.
     */
    private String ENDPOINT_USER_UPDATES = "https://app.hubsample.example/getUpdates/";
    /**
     * An empty mUserPk means no pk came in the arguments. fetchUserDetails then uses the signed-in
     * user's pk, and the details response later replaces it with the pk parsed from the user's
     * "url".
     */
    private String mUserName, mUserFollowStatus, mUserPk = "", profileImage;
    /**
     * The adapter is built on this same list instance, so pages appended here show up after
     * notifyDataSetChanged. It must never be reassigned.
     */
    private ArrayList<FeedModelAbstract> mMyUpdatesListNew;
    private PrefManager mPrefManager;
    private PrefUserDetails mPrefUserDetails;
    private Context mContext;
    private Bundle bd;
    private UpdatesRvAdapter mAdapter;
    private EndlessRecyclerViewScrollListener mScrollListener;

    @BindView(R.id.text_userName) TextView mTvUserName;
    @BindView(R.id.text_userCollege) TextView mTvUserCollegeName;
    @BindView(R.id.text_userLocation) TextView mTvUserLocation;
    @BindView(R.id.userProfile_fragment_scrollview) NestedScrollView mNestedScrollView;
    @BindView(R.id.userCourse_container) LinearLayout mTrUserCourseContainer;
    @BindView(R.id.text_userCollegeCourse) TextView mTvUserCollegeCourse;
    @BindView(R.id.userOrganizations_container) LinearLayout mTrUserOrganizationsContainer;
    @BindView(R.id.fl_noContributionsYet) FrameLayout mFlNoContributionsyet;
    @BindView(R.id.text_userOrganizations) TextView mTvUserOrganizations;
    @BindView(R.id.image_userProfile) ImageView mIvUserProfile;
    @BindView(R.id.image_moderatorBadge) ImageView mIvModeratorBadge;
    @BindView(R.id.rv_myUpdates) RecyclerView mRecyclerView;
    @BindView(R.id.btn_followUser) Button mBtnFollowUser;
    @BindView(R.id.btn_try_again) Button mBtnTryAgain;
    @BindView(R.id.fl_noNetworkUserProfile) FrameLayout mFlNoNetwork;
    @BindView(R.id.userProfile_fragment_progressBar) ProgressBar mProgressBar;
    @BindView(R.id.imageBtn_messageUser) ImageButton mBtnMessageUser;
    @BindView(R.id.im_student_fragment_sponsor)
    ImageView mIvStudentSponsor;
    @BindView(R.id.tv_sponsered) TextView mTvSponsored;
    @BindView(R.id.ll_become_title_sponser) LinearLayout mBecomeTitleSponsoredLayout;
    @BindView(R.id.tv_become_sponser) TextView mTvBecomeSponsored;
    @BindView(R.id.btn_become_sponser) Button mBecomeSponsor;
    @BindView(R.id.imageView2) ImageView imageView2;

    /**
     * Becomes true when a feed response's "next" is JSON null, which ends the chain of page
     * requests.
     */
    private boolean isLastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle, since getArguments() is
        // dereferenced here. The pk is appended to the feed endpoint here when a pk is given, and
        // again by onCreateView when it starts the feed over.
        if (getArguments().getString("userPk") != null) {

            bd = getArguments();
            mUserPk = bd.getString("userPk");
            // For a pk of 42 the endpoint becomes the updates base followed by 42.
            ENDPOINT_USER_UPDATES = ENDPOINT_USER_UPDATES + mUserPk;
        }

        // Every request and Glide load below uses this activity context.
        mContext = getActivity();

        mPrefManager = new PrefManager(mContext);
        mPrefUserDetails = new PrefUserDetails(mContext);

        mMyUpdatesListNew = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_followUser:
                // The label is read once before either branch changes it, so the second check
                // still sees the old text and at most one branch runs.
                String btnName = mBtnFollowUser.getText().toString();
                if (btnName.equals("Follow")){
                    mBtnFollowUser.setText("Unfollow");
                    mUserFollowStatus = "1";
                    mBtnFollowUser.setBackgroundResource(R.color.custom_green_dull);
                }
                if (btnName.equals("Unfollow")){
                    mBtnFollowUser.setText("Follow");
                    mUserFollowStatus = "0";
                    mBtnFollowUser.setBackgroundResource(R.color.custom_green_light);
                }

                // Sends follow=1 or follow=0 as a query parameter on a GET to the follow endpoint
                // for the viewed pk. The label and background change before the request is queued,
                // and neither listener changes them back.
                JsonObjectRequest followUserRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_FOLLOW_USER + mUserPk + "?follow=" + mUserFollowStatus,
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "testingFollowCollegeError: " + error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Content-Type", "application/json");
                            params.put("Authorization", "Token " + new PrefManager(getActivity()).getAuthenticationToken());
                            return params;
                        } catch (Exception e) {

                            Log.e(TAG, "errorWhileAuthenticatingTheUser");
                        }
                        return super.getParams();
                    }
                };
                // The request goes on the app-wide Volley queue held by AppController. Its empty
                // success listener means the response body is not used.
                AppController.getInstance().addToRequestQueue(followUserRequest);

                break;
            case R.id.imageBtn_messageUser:
                // The sender is the signed-in user from preferences and the receiver is the
                // profile being viewed. mUserName is only set once the details response has
                // arrived.
                Intent messagesIntent = new Intent(mContext, ChatBoxActivity.class);

                String fromUserPk = mPrefManager.getUserPk();
                String fromUserName = mPrefUserDetails.getUserName();
                String toUserName = mUserName;
                String toUserPk = mUserPk;
                messagesIntent.putExtra("fromUserName", fromUserName);
                messagesIntent.putExtra("fromUserPk", fromUserPk);
                messagesIntent.putExtra("toUserName", toUserName);
                messagesIntent.putExtra("toUserPk", toUserPk);
                startActivity(messagesIntent);
                break;
                case R.id.imageView2:
                    imageView2.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                case R.id.image_userProfile:
                    // Passes the profile image URL, name and pk taken from the details response.
                    Intent pp = new Intent(mContext, ProfilePictureActivity.class);
                    pp.putExtra("pp", profileImage);
                    pp.putExtra("userName", mUserName);
                    pp.putExtra("userPk", mUserPk);
                    startActivity(pp);
                break;
        }
    }

    private void fetchUserDetails() {
        // When no pk came in the arguments, the profile shown is the signed-in user's own.
        if (mUserPk.equals("")){
            mUserPk = mPrefManager.getUserPk();
        }

        JsonObjectRequest userDetailsRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_USER_DETAILS + mUserPk,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // All fields are read with the strict getters, so a missing key throws
                    // JSONException. Then the rest of this callback is skipped, and so are the
                    // feed and sponsor requests.
                    boolean isFollowed = response.getBoolean("followed");
                    JSONObject userDetails = response.getJSONObject("userDetails");
                    mUserName = userDetails.getString("name");
                    profileImage = userDetails.getString("profileImage");
                    String collegeName = userDetails.getString("collegeName");
                    String cityName = userDetails.getString("city");
                    String courseName = userDetails.getString("course");
                    String collegeId = userDetails.getString("college");

                    mUserPk = userDetails.getString("url").split("/")[4];

                    // org.json's getString returns the text "null" for a JSON null, which is why
                    // the checks below compare against the string "null".
                    String moderatorCollege = response.getString("moderatorCollegePk");
                    String moderatorOrganization = response.getString("moderatorOrganizationPk");

                    // The badge shows if the user moderates either a college or an organization.
                    if (!moderatorCollege.equals("null") || !moderatorOrganization.equals("null")){
                        mIvModeratorBadge.setVisibility(View.VISIBLE);
                    }

                    // On one's own profile the follow and message buttons are hidden. The
                    // comparison uses the pk parsed from the response.
                    if (mPrefManager.getUserPk().equals(mUserPk)){
                        mBtnFollowUser.setVisibility(View.GONE);
                        mBtnMessageUser.setVisibility(View.GONE);
                    }

                    // The feed request is queued here, after mUserPk has been replaced by the
                    // parsed pk, because fetchUserProfileFeed reads that pk. Any exception in the
                    // organizations parsing below cannot stop the feed.
                    fetchUserProfileFeed();

                    JSONArray userOrganizationJsonArray = userDetails.getJSONArray("organizations");
                    String userOrganizations = "";
                    // Joins with ", " and no separator after the last item, so ["A","B","C"] gives
                    // "A, B, C". An empty array gives "", and the organizations row is then not
                    // made visible.
                    for (int i = 0; i < userOrganizationJsonArray.length(); i++) {
                        if (i != userOrganizationJsonArray.length() - 1)
                            userOrganizations += userOrganizationJsonArray.get(i) + ", ";
                        else
                            userOrganizations += userOrganizationJsonArray.get(i);
                    }

                    mTvUserName.setText(mUserName);
                    mTvUserCollegeName.setText(collegeName);
                    mTvUserLocation.setText(cityName);

                    // The raw text is set first and then overwritten when it is the JSON-null text
                    // "null".
                    if (cityName.equals("null"))
                        mTvUserLocation.setText("No city yet!");
                    if (collegeName.equals("null"))
                        mTvUserCollegeName.setText("No college yet!");
                    if (!courseName.equals("null")) {
                        mTrUserCourseContainer.setVisibility(View.VISIBLE);
                        mTvUserCollegeCourse.setText(courseName);
                    }
                    if (!userOrganizations.equals("")) {
                        mTrUserOrganizationsContainer.setVisibility(View.VISIBLE);
                        mTvUserOrganizations.setText(userOrganizations);
                    }

                    // Only the followed case sets the background. The other case keeps whatever
                    // background the button already has.
                    if (isFollowed) {
                        mBtnFollowUser.setBackgroundResource(R.color.custom_green_dull);
                        mBtnFollowUser.setText("Unfollow");
                    } else {
                        mBtnFollowUser.setText("Follow");
                    }

                    // collegeId arrives as a URL and is cut to its fifth slash-separated piece, as
                    // with the user pk above. A "null" value is kept so that addAdvertisement
                    // shows the become-sponsor prompt.
                    if (!collegeId.equals("null")){
                        String[] s = collegeId.split("/");
                        collegeId = s[4];
                    }

                    Glide.with(mContext)
                            .load(profileImage)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder_profile)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fitCenter()
                                    .centerCrop()
                            ).into(mIvUserProfile);

                    // Runs last, after the header views are filled.
                    addAdvertisement(collegeId);

                } catch (JSONException e) {
                    Log.e(TAG, "Json Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Token " + new PrefManager(getActivity()).getAuthenticationToken());
                    return params;
                } catch (Exception e) {

                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };

        AppController.getInstance().addToRequestQueue(userDetailsRequest);
    }

    /**
     * With no college, the become-sponsor prompt is shown without any request. Otherwise the
     * college's details are fetched and the sponsor image is shown when one exists.
     */
    private void addAdvertisement(final String collegeId) {

        if (collegeId.equals("null"))
            showBecomeSponserLayout();
        else {

            String ENDPOINT_COLLEGE_DETAILS = "https://app.hubsample.example/collegeDetails/" + collegeId + "/";

            JsonObjectRequest collegeDetailsRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_COLLEGE_DETAILS, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.d(TAG, "College details: " + response);

                    CollegeDataModel college = new CollegeDataModel();

                    try {
                        JSONObject collegeDetails = response.getJSONObject("college");

                        college.setSponsorImage(collegeDetails.getString("sponsorImage"));
                        college.setSponsorLink(collegeDetails.getString("sponsorLink"));

                        Log.d(TAG, "sponsor image size: " + college.getSponsorImage().length());

                        // A sponsor image string of four characters or fewer counts as absent, as
                        // with the four-letter "null" that getString gives for a JSON null. The
                        // become-sponsor prompt then shows instead.
                        if (college.getSponsorImage().length() > 4) {

                            mTvSponsored.setVisibility(View.VISIBLE);
                            mBecomeTitleSponsoredLayout.setVisibility(View.GONE);
                            mIvStudentSponsor.setVisibility(View.VISIBLE);

                            Glide.with(mContext)
                                    .load(college.getSponsorImage())
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.placeholder)
                                            .centerCrop()
                                            .fitCenter()
                                    ).into(mIvStudentSponsor);

                            // college is effectively final, so the listener reads the link that
                            // was parsed for this response.
                            mIvStudentSponsor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Uri uri = Uri.parse(college.getSponsorLink());

                                    // Uses an explicit component, so the link opens in
                                    // LinksHandler with the parsed URI as the intent data rather
                                    // than in whatever app handles the URI.
                                    Intent iv = new Intent(Intent.ACTION_VIEW, uri, mContext, LinksHandler.class);

                                    startActivity(iv);
                                }
                            });

                        }
                        else {

                            showBecomeSponserLayout();
                        }


                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the sponsor views are left as they are.
                    Log.d(TAG, "Error on fetching ads in user profile, college id: " + collegeId);
                    Log.d(TAG, "Error is: " + error);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // This request sends only the Authorization header, with no Content-Type.
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", "Token " + new PrefManager(getActivity()).getAuthenticationToken());
                        return params;
                    }
                    catch (Exception e) {

                        Log.e(TAG, "Authentication Failure");
                    }
                    return super.getParams();
                }
            };
            AppController.getInstance().addToRequestQueue(collegeDetailsRequest);
        }
    }

    /**
     * Sets the prompt text and the button's target activity. It does not change the visibility of
     * the sponsor views.
     */
    private void showBecomeSponserLayout() {
        mTvBecomeSponsored.setText(R.string.become_sponsor);

        mBecomeSponsor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent becomeSponsor = new Intent(getContext(), BecomeTitleSponsorFormActivity.class);
                startActivity(becomeSponsor);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ButterKnife.bind(this, rootView);
        // A recreated view loads the feed again from its first page into an emptied list.
        mMyUpdatesListNew.clear();
        // For one's own profile opened without a pk, mUserPk is still empty here, so this is the
        // bare base URL. fetchUserProfileFeed adds the pk once the details response is in.
        ENDPOINT_USER_UPDATES = "https://app.hubsample.example/getUpdates/" + mUserPk;
        // The details request starts here, before onViewCreated builds the adapter and scroll
        // listener. The response is delivered later on the main thread, after both exist.
        if (isNetworkConnected()) {
            fetchUserDetails();
            mFlNoNetwork.setVisibility(View.GONE);
        }else {
            mFlNoNetwork.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            // The retry button checks connectivity again and starts the same load path only when a
            // network is present.
            mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNetworkConnected()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        fetchUserDetails();
                        mFlNoNetwork.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), "No active internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The share text uses the current mUserName and mUserPk, so it reflects the details
        // response only once that has arrived.
        rootView.findViewById(R.id.imageBtn_shareUserProfile).setOnClickListener(view -> shareUserProfile());
        return rootView;
    }

    private void shareUserProfile() {
        // Builds a plain-text message with the user's name and a profile URL ending in the pk, and
        // hands it to the system share chooser.
        String textToShare = mUserName + " is on hubsample app, see profile: https://app.hubsample.example/users/" + mUserPk;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);

        startActivity(Intent.createChooser(intent, "Share using..."));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These four views route to onClick above.
        mBtnFollowUser.setOnClickListener(this);
        mBtnMessageUser.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        mIvUserProfile.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        // we are inside scroll view so setting this false
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter keeps a reference to mMyUpdatesListNew, which fetchUserProfileFeed fills in
        // place.
        mAdapter = new UpdatesRvAdapter(mContext, mMyUpdatesListNew, this);

        mRecyclerView.setAdapter(mAdapter);

        // onLoadMore does nothing. Paging is driven only by the chained requests in
        // fetchUserProfileFeed, and resetState is called after each page.
        mScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            }
        };

        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Requests one feed page, parses it into updates and advertisements, and appends them to the
     * shared list. While "next" is not JSON null, each response replaces ENDPOINT_USER_UPDATES and
     * calls this method again, so every page is loaded without any scrolling.
     */
    private void fetchUserProfileFeed(){
        // Each page builds a fresh list and appends it only after the whole page has parsed. A
        // JSONException part way through therefore adds nothing from that page.
        final ArrayList<FeedModelAbstract> myUpdatesResultsList = new ArrayList<>();

        // The pk is appended here only for one's own profile. For other users, onCreateView has
        // already built the full endpoint.
        if (mPrefManager.getUserPk().equals(mUserPk)){
            // The pk is appended only while the endpoint is still the bare base URL. That way a pk
            // already added in onCreate or onCreateView, or a "next" URL from an earlier page, is
            // never extended again.
            if (ENDPOINT_USER_UPDATES.equals("https://app.hubsample.example/getUpdates/"))
                ENDPOINT_USER_UPDATES = ENDPOINT_USER_UPDATES + mUserPk;
            Log.d(TAG, "fetchUserProfileFeed: " + ENDPOINT_USER_UPDATES);
        }
        JsonObjectRequest myUpdateFeedRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_USER_UPDATES,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.setVisibility(View.GONE);
                mNestedScrollView.setVisibility(View.VISIBLE);
                try {
                    // The next page is requested before this page's results are parsed. Volley
                    // delivers responses on the main thread, so this callback finishes and appends
                    // its page before the next response is handled, and the pages keep their
                    // order. A parse error below does not stop the chain.
                    isLastPage = response.getString("next").equals("null");
                    // keep requesting the following pages until the last one is reached
                    if (!isLastPage){
                        ENDPOINT_USER_UPDATES = response.getString("next");
                        mProgressBar.setVisibility(View.VISIBLE);
                        fetchUserProfileFeed();
                        Log.d(TAG, "onJSOnResponse: "+ENDPOINT_USER_UPDATES);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    JSONArray resultsJsonArray = response.getJSONArray("results");

                    for (int i = 0; i < resultsJsonArray.length(); i++) {

                        UpdatesDataModel updatesDataModel = new UpdatesDataModel();
                        AdvertisementDataModel advertisementDataModel = new AdvertisementDataModel();

                        JSONObject jsonObject = resultsJsonArray.getJSONObject(i);
                        // Items whose "url" contains "updates" are parsed as updates. All other
                        // items are parsed as advertisements.
                        if (jsonObject.getString("url").contains("updates")) {

                            updatesDataModel.setUrl(jsonObject.getString("url"));
                            updatesDataModel.setCreatedOn(jsonObject.getString("createdOn"));
                            updatesDataModel.setApprovalStatus(jsonObject.getString("approvalStatus"));
                            updatesDataModel.setUser(jsonObject.getString("user"));
                            updatesDataModel.setAlbum(jsonObject.getString("album"));
                            updatesDataModel.setAlbumName(jsonObject.getString("albumName"));

                            ArrayList<UpdateImageDataModel> updateImageDataModelArrayList = new ArrayList<>();

                            JSONArray imagesJsonArray = jsonObject.getJSONArray("images");
                            for (int j = 0; j < imagesJsonArray.length(); j++) {

                                UpdateImageDataModel updateImageDataModel = new UpdateImageDataModel();

                                JSONObject imageDataObject = imagesJsonArray.getJSONObject(j);

                                updateImageDataModel.setUrl(imageDataObject.getString("url"));
                                updateImageDataModel.setImage(imageDataObject.getString("image"));
                                updateImageDataModel.setText(imageDataObject.getString("text"));
                                // Only the album pk is kept, taken as the fifth slash-separated
                                // piece of the album URL, as with the user pk in fetchUserDetails.
                                String albumPk = imageDataObject.getString("album").split("/")[4];
                                updateImageDataModel.setAlbum(albumPk);
                                updateImageDataModel.setUpdate(imageDataObject.getString("update"));
                                updateImageDataModel.setAvgRating(imageDataObject.getString("avgRating"));
                                updateImageDataModel.setNumOfRatings(imageDataObject.getString("numOfRatings"));
                                updateImageDataModel.setUser(imageDataObject.getString("user"));
                                // "rated" is read as a boolean and the other image fields as
                                // strings.
                                updateImageDataModel.setRated(imageDataObject.getBoolean("rated"));
                                updateImageDataModel.setCurrentRatingByUser(imageDataObject.getString("currentRatingByUser"));
                                updateImageDataModel.setPostedBy(imageDataObject.getString("postedBy"));

                                updateImageDataModelArrayList.add(updateImageDataModel);
                            }
                            updatesDataModel.setImages(updateImageDataModelArrayList);

                            updatesDataModel.setFollowed(jsonObject.getBoolean("followed"));

                            updatesDataModel.setUserName(jsonObject.getString("userName"));
                            updatesDataModel.setUserPk(jsonObject.getString("userPk"));
                            updatesDataModel.setCollegeName(jsonObject.getString("collegeName"));
                            updatesDataModel.setOrganizationName(jsonObject.getString("organizationName"));
                            updatesDataModel.setProfileImage(jsonObject.getString("profileImage"));
                            // Updates with no images are left out of the feed.
                            if (updatesDataModel.getImages().size() >= 1)
                            myUpdatesResultsList.add(updatesDataModel);

                        }
                        else {

                            advertisementDataModel.setUrl(jsonObject.getString("url"));
                            advertisementDataModel.setCreatedOn(jsonObject.getString("createdOn"));
                            advertisementDataModel.setImage(jsonObject.getString("image"));

                            advertisementDataModel.setText(jsonObject.getString("text"));
                            advertisementDataModel.setSponsorLink(jsonObject.getString("sponsorLink"));

                            advertisementDataModel.setShowTill(jsonObject.getString("showTill"));
                            // The target city and college are set from fixed strings, not from the
                            // JSON.
                            advertisementDataModel.setTargetCity("targetCity");
                            advertisementDataModel.setTargetCollege("targetCollege");

                            myUpdatesResultsList.add(advertisementDataModel);
                        }
                    }

                    // The list is appended after the loop, then the adapter is told to redraw
                    // everything and the scroll listener's paging state is cleared.
                    mMyUpdatesListNew.addAll(myUpdatesResultsList);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mScrollListener.resetState();

                    // The empty state appears only while the list is still empty after a page
                    // has been added.
                    if (mMyUpdatesListNew.size() == 0) {
                        mFlNoContributionsyet.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mFlNoContributionsyet.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {

                    Log.e(TAG, "Json Exception");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure is detected by the error's class name in its text. It clears the
                // stored preference data, finishes the host activity and opens the authentication
                // screen. Other errors are only logged.
                if(error.toString().contains("AuthFailureError")){
                    //here delete auth token from SharedPreferences
                    PrefManager prefManager = new PrefManager(getActivity());
                    prefManager.deletePrefData();
                    //open authentication activity
                    Intent authenticationIntent = new Intent(getActivity(), AuthenticationActivity.class);
                    //finish current activity
                    getActivity().finish();
                    //and start the authentication activity
                    startActivity(authenticationIntent);
                }

                Log.e(TAG, "testingUserProfileFeedError: " + error);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Token " + new PrefManager(getActivity()).getAuthenticationToken());
                    return params;
                } catch (Exception e) {

                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };

        // Each attempt gets a 50000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        myUpdateFeedRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(myUpdateFeedRequest);
    }
    /**
     * getActiveNetworkInfo returns null when there is no active network. A network that is still
     * connecting also counts as connected here.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * The adapter's approve and disapprove callbacks have no effect on this screen.
     */
    @Override
    public void onApproveSelected(UpdatesDataModel update, int position) {
    }

    @Override
    public void onDisapproveSelected(UpdatesDataModel update, int position) {
    }
}
