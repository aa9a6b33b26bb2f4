/*
 * Shows another user's profile. On creation it checks connectivity and requests the user's
 * details; a successful details response fills the header views, the follow label and the profile
 * image, and also starts the feed request. Each feed response queues the request for the next
 * page, then parses its own page into update and advertisement models and appends them to the list
 * the RecyclerView adapter was built with. Follow, message and profile-image clicks all run
 * through one onClick switch. Every request goes through the shared application queue with a token
 * Authorization header read from preferences at send time.
 */
package com.mellano.app.ui.userprofile;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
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
import com.mellano.app.data.network.FeedModelAbstract;
import com.mellano.app.data.network.UpdateImageDataModel;
import com.mellano.app.data.network.UpdatesDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.messages.ChatBoxActivity;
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
 * This class is the click listener for four views and the updates adapter's listener; its approve
 * and disapprove callbacks do nothing here.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener,
        UpdatesRvAdapter.UpdatesRvAdapterListener {
    private final static String TAG = UserProfileActivity.class.getSimpleName();

    /**
     * The target user's pk is appended to this to form the details request URL.
     */
    private static final String ENDPOINT_USER_DETAILS = "https://app.birdnest.example/userDetails/";

    /**
     * onClick appends the pk and a follow query parameter of 1 or 0 to this.
     */
    private static final String ENDPOINT_FOLLOW_USER = "https://app.birdnest.example/followUser/";

    @BindView(R.id.imageView2)
    ImageView imageView2;

    @BindView(R.id.userProfile_fragment_progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.image_moderatorBadge)
    ImageView mIvModeratorBadge;

    @BindView(R.id.userProfile_fragment_scrollview)
    NestedScrollView mNestedScrollView;

    @BindView(R.id.userCourse_container)
    LinearLayout mTrUserCourseContainer;

    private String mUserName;

    /**
     * This holds "1" after a click on a Follow label and "0" after a click on an Unfollow label,
     * and is null until the first such click.
     */
    private String mUserFollowStatus;

    /**
     * This is the running total of feed items across all pages; the adapter was built with this
     * list, and each page appends to it before notifying.
     */
    private ArrayList<FeedModelAbstract> mMyUpdatesListNew;

    @BindView(R.id.fl_noContributionsYet)
    FrameLayout mFlNoContributionsyet;


    /**
     * This is not final: onCreate appends the user's pk once, and each feed page with a next link
     * may replace it with that link, so after a page it names either that page or the next one.
     */
    private String ENDPOINT_USER_UPDATES = "https://app.birdnest.example/getUpdates/";

    @BindView(R.id.rv_myUpdates)
    RecyclerView mRecyclerView;


    private UpdatesRvAdapter mAdapter;

    private EndlessRecyclerViewScrollListener mScrollListener;

    @BindView(R.id.userOrganizations_container)
    LinearLayout mTrUserOrganizationsContainer;

    @BindView(R.id.text_userName)
    TextView mTvUserName;
    @BindView(R.id.text_userCollege)
    TextView mTvUserCollegeName;
    @BindView(R.id.text_userLocation)
    TextView mTvUserLocation;
    @BindView(R.id.text_userCollegeCourse)
    TextView mTvUserCollegeCourse;
    @BindView(R.id.image_userProfile)
    ImageView mIvUserProfile;

    @BindView(R.id.btn_followUser)
    Button mBtnFollowUser;
    @BindView(R.id.imageBtn_messageUser)
    ImageButton mBtnMessageUser;
    @BindView(R.id.text_userOrganizations)
    TextView mTvUserOrganizations;

    private Context mContext;

    private PrefManager mPrefManager;
    private PrefUserDetails mPrefUserDetails;
    /**
     * This stays empty unless the intent supplies a pk; fetchUserDetails then falls back to the
     * signed-in user's pk, and the details response overwrites it with the pk parsed from the
     * user's URL.
     */
    private String mUserPk = "";
    /**
     * This is set from each feed page and is true when that page's next link is null.
     */
    private boolean isLastPage = false;

    @BindView(R.id.fl_noNetworkUserProfile)
    FrameLayout mFlNoNetwork;
    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;
    /**
     * This is the profile image URL from the details response; until that arrives it is null, so
     * opening the picture earlier passes a null pp extra.
     */
    String profileImage;

    /**
     * This binds the views, reads the target user from the extras, wires the list and the click
     * listeners, and fetches details only when a network is reachable; otherwise the retry button
     * repeats the check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        mContext = this;
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mUserName = bundle.getString("userName");
            mUserPk = bundle.getString("userPk");
            // This runs once per activity instance because the field starts from the base URL; for
            // example, pk 42 makes the feed endpoint end in getUpdates/42.
            ENDPOINT_USER_UPDATES = ENDPOINT_USER_UPDATES + mUserPk;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title shows the name from the intent until the details response stores the server's
        // name and calls this again.
        setUserNameInActionBar();

        /**
         * Setting up the Shared Preferences
         */

        mPrefManager = new PrefManager(mContext);
        mPrefUserDetails = new PrefUserDetails(mContext);
        // The list must exist before the adapter is built on the next lines, because the adapter
        // is handed this same object.
        mMyUpdatesListNew = new ArrayList<>();

        mBtnFollowUser.setOnClickListener(this);
        mBtnMessageUser.setOnClickListener(this);
        mIvUserProfile.setOnClickListener(this);
        imageView2.setOnClickListener(this);


        /**
         * Will setup the RecyclerView for upcoming cases
         */
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(llm);
        // The adapter receives the list that fetchUserProfileFeed appends to before it calls
        // notifyDataSetChanged.
        mAdapter = new UpdatesRvAdapter(mContext, mMyUpdatesListNew, this);
        mRecyclerView.setAdapter(mAdapter);
        // The listener's resetState is called after each feed page; its onLoadMore is left empty.
        mScrollListener = new EndlessRecyclerViewScrollListener(llm) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Further pages are already fetched by fetchUserProfileFeed itself
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);


        // With no connection, the spinner is hidden and only the retry button can start the fetch;
        // the retry listener is attached only on this path.
        if (isNetworkConnected()) {
            fetchUserDetails();
            mFlNoNetwork.setVisibility(View.GONE);
        } else {
            mFlNoNetwork.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNetworkConnected()) {
                        // The spinner is shown again because the offline path hid it; the feed
                        // response hides it.
                        mProgressBar.setVisibility(View.VISIBLE);
                        fetchUserDetails();
                        mFlNoNetwork.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(mContext, "No active internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        findViewById(R.id.imageBtn_shareUserProfile).setOnClickListener(view -> {
            shareUserProfile();
        });
    }

    private void shareUserProfile() {
        // Before the details load, the name is the intent's value; the link ends in whatever
        // mUserPk holds at that moment.
        String msg = mUserName + " is on birdnest app, see profile: https://app.birdnest.example/users/" + mUserPk;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(intent, "Share using..."));
    }


    private void setUserNameInActionBar() {
        ActionBar ab = getSupportActionBar();
        // The null check guards against a missing action bar; the title itself can be null when
        // the intent had no userName.
        if (ab != null) {
            ab.setTitle(mUserName);
        }
    }

    /**
     * Handles the activity click listeners
     * for this activity
     *
     * @param v is the view clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_followUser:

                // The button's own label holds the follow state, with Follow meaning not yet
                // followed. The label, colour and status flip before the request is sent; the
                // response is ignored and an error only logs, so the label stays flipped either
                // way. A label that is neither word leaves the status at its last value.
                String currentBtnIsSet = mBtnFollowUser.getText().toString();

                if (currentBtnIsSet.equals("Follow")) {
                    mBtnFollowUser.setText("Unfollow");
                    mUserFollowStatus = "1";
                    mBtnFollowUser.setBackgroundResource(R.color.custom_green_dull);
                }

                if (currentBtnIsSet.equals("Unfollow")) {
                    mBtnFollowUser.setText("Follow");
                    mUserFollowStatus = "0";
                    mBtnFollowUser.setBackgroundResource(R.color.custom_green_light);
                }
                // For example, pk 42 after a click on a Follow label gives followUser/42?follow=1.
                String url = ENDPOINT_FOLLOW_USER + mUserPk +
                        "?follow=" + mUserFollowStatus;

                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                /**
                                 * Since I am already handling the follow/unfollow button onClick logic
                                 * I will not reset it again
                                 * */
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "testingFollowCollegeError: " + error.getMessage());
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        /**
                         * Overriding the getHeaders() to set the Authorization token
                         * to header file
                         */
                        try {
                            // The token is read from preferences each time the request is sent and
                            // goes out as "Token " followed by its value.
                            PrefManager prefManager = new PrefManager(mContext);
                            Map<String, String> params = new HashMap<>();
                            params.put("Content-Type", "application/json");
                            params.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                            return params;

                        } catch (Exception e) {
                            Log.e(TAG, "errorWhileAuthenticatingTheUser");
                            return super.getParams();
                        }
                    }
                };
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsonRequest);
                break;
            case R.id.imageBtn_messageUser:
                Intent intent = new Intent(mContext, ChatBoxActivity.class);
                // The sender is the signed-in user from preferences, and the receiver is the user
                // of this profile.
                String userPk = mPrefManager.getUserPk();
                intent.putExtra("fromUserName", mPrefUserDetails.getUserName());
                intent.putExtra("fromUserPk", userPk);
                intent.putExtra("toUserName", mUserName);
                intent.putExtra("toUserPk", mUserPk);
                startActivity(intent);
                break;
            case R.id.imageView2:
                // This swaps the image for the feed list, then falls into the case that opens the
                // picture screen.
                imageView2.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // falls through to open the profile picture
            case R.id.image_userProfile:
                // The name and pk are passed so that the picture screen's up button can rebuild
                // this profile.
                Intent profilePictureIntent = new Intent(UserProfileActivity.this, ProfilePictureActivity.class);
                profilePictureIntent.putExtra("pp", profileImage);
                profilePictureIntent.putExtra("userName", mUserName);
                profilePictureIntent.putExtra("userPk", mUserPk);
                startActivity(profilePictureIntent);
                break;
        }
    }

    /**
     * fetchUserDetails method fetch user details from the server like its collegeLocation, organizations,
     * and also user profile picture(if available)
     */
    private void fetchUserDetails() {
        // An empty pk means no user was given, so the signed-in user's own profile loads.
        if (mUserPk.equals("")) {
            mUserPk = mPrefManager.getUserPk();
        }
        String url = ENDPOINT_USER_DETAILS + mUserPk;
        JsonObjectRequest userDetailsRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing key throws JSONException, which skips the rest of this
                            // block; a failure in any key read before fetchUserProfileFeed
                            // therefore also stops the feed from loading.
                            boolean followed = response.getBoolean("followed");
                            JSONObject jsonObject = response.getJSONObject("userDetails");
                            mUserName = jsonObject.getString("name");
                            profileImage = jsonObject.getString("profileImage");
                            String collegeName = jsonObject.getString("collegeName");
                            String city = jsonObject.getString("city");
                            String course = jsonObject.getString("course");
                            String url = jsonObject.getString("url");
                            mUserPk = url.split("/")[4];

                            String moderatorCollegePk = response.getString("moderatorCollegePk");
                            String moderatorOrganizationPk = response.getString("moderatorOrganizationPk");
                            // A JSON null arrives through getString as the text "null", so the
                            // badge shows when the user moderates either a college or an
                            // organization.
                            if (!moderatorCollegePk.equals("null") || !moderatorOrganizationPk.equals("null")) {
                                mIvModeratorBadge.setVisibility(View.VISIBLE);
                            }
                            // On one's own profile, the follow and message buttons are hidden.
                            if (mPrefManager.getUserPk().equals(mUserPk)) {
                                mBtnFollowUser.setVisibility(View.GONE);
                                mBtnMessageUser.setVisibility(View.GONE);
                            }
                            // The feed is requested only after the keys above parse; it runs
                            // asynchronously and does not wait for the view updates below.
                            fetchUserProfileFeed();

                            JSONArray jsonArray = jsonObject.getJSONArray("organizations");
                            String userOrganizationText = "";
                            // The names are joined with a comma and space after all but the last,
                            // so ["A","B","C"] gives "A, B, C" and an empty array gives "", which
                            // keeps the row hidden.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i != jsonArray.length() - 1) {
                                    userOrganizationText += jsonArray.get(i) + ", ";
                                } else {
                                    userOrganizationText += jsonArray.get(i);
                                }
                            }
                            mTvUserName.setText(mUserName);
                            mTvUserCollegeName.setText(collegeName);
                            mTvUserLocation.setText(city);
                            // The text is set first and then replaced when the value is JSON null;
                            // the college name is handled the same way below.
                            if (city.equals("null")) {
                                mTvUserLocation.setText("No city yet!");
                            }
                            if (collegeName.equals("null")) {
                                mTvUserCollegeName.setText("No college yet!");
                            }

                            // The course and organization rows become visible only when they have
                            // a value.
                            if (!course.equals("null")) {
                                mTrUserCourseContainer.setVisibility(View.VISIBLE);
                                mTvUserCollegeCourse.setText(course);
                            }
                            if (!userOrganizationText.equals("")) {
                                mTrUserOrganizationsContainer.setVisibility(View.VISIBLE);
                                mTvUserOrganizations.setText(userOrganizationText);
                            }
                            // This sets the initial label that onClick later reads as the follow
                            // state; only the followed case changes the background here.
                            if (followed) {
                                mBtnFollowUser.setBackgroundResource(R.color.custom_green_dull);
                                mBtnFollowUser.setText("Unfollow");
                            } else {
                                mBtnFollowUser.setText("Follow");
                            }
                            setUserNameInActionBar();

                            // check if context is not destroyed using isValidContextForGlide
                            if (isValidContextForGlide(UserProfileActivity.this.mContext)) {
                                Glide.with(UserProfileActivity.this.mContext)
                                        .load(profileImage)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.placeholder_profile)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .fitCenter()
                                                .centerCrop())
                                        .into(mIvUserProfile);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Json Exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed details request only logs, so the feed is never requested and the
                // spinner keeps its current state.
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                /**
                 * Overriding the getHeaders() to set the Authorization token
                 * to header file
                 */
                try {
                    PrefManager prefManager = new PrefManager(mContext);
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    // This is the same token header as the follow request, read from preferences
                    // at send time.
                    String token = prefManager.getAuthenticationToken();
                    params.put("Authorization", "Token " + token);
                    return params;

                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                    return super.getParams();
                }
            }
        };
        AppController.getInstance().addToRequestQueue(userDetailsRequest);
    }

    /**
     * utility method to check if context is destroyed or not.
     * Used to ensure that we don't use glide to load image in activity whose
     * context is destroyed
     */
    public static boolean isValidContextForGlide(final Context context) {
        // A null context fails, and an Activity fails once it is destroyed or finishing; any other
        // non-null context passes.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Subroutine to get the feed
     * of the user shown on this profile
     */
    private void fetchUserProfileFeed() {

        // This collects only the current page's items, so each response appends just its own page
        // to the running list.
        final ArrayList mMyUpdatesList = new ArrayList();

        JsonObjectRequest feedRequest = new JsonObjectRequest(Request.Method.GET,
                ENDPOINT_USER_UPDATES, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Any response, even one that later fails to parse, hides the spinner and shows
                // the scroll view.
                mProgressBar.setVisibility(View.GONE);
                mNestedScrollView.setVisibility(View.VISIBLE);
                try {

                    /**
                     * Checking to see if we have the
                     * nextEndPoint or not
                     */

                    String nextUrl = response.getString("next");
                    // getString on a JSON null next gives the text "null", which marks the last
                    // page.
                    isLastPage = nextUrl.equals("null");
                    if (!isLastPage) {

                        // When the endpoint equals the fixed second-page address, nothing more is
                        // fetched. Otherwise the next link replaces the endpoint and this method
                        // runs again, so the next page is queued before this page is parsed and
                        // pages load back to back without scrolling.
                        if (ENDPOINT_USER_UPDATES.equals("https://app.birdnest.example/getUpdates/?page=2")) {

                        } else {
                            ENDPOINT_USER_UPDATES = response.getString("next");
                            mProgressBar.setVisibility(View.GONE);
                            fetchUserProfileFeed();
                            Log.d(TAG, "onJSOnResponse: " + ENDPOINT_USER_UPDATES);
                        }

                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    JSONArray jsonArrayResult = response.getJSONArray("results");

                    for (int i = 0; i < jsonArrayResult.length(); i++) {

                        UpdatesDataModel updates = new UpdatesDataModel();
                        AdvertisementDataModel advertisement = new AdvertisementDataModel();

                        JSONObject result = jsonArrayResult.getJSONObject(i);

                        String resultUrl = result.getString("url");

                        // Entries whose url contains "updates" become update models, and every
                        // other entry is treated as an advertisement.
                        if (resultUrl.contains("updates")) {
                            updates.setUrl(result.getString("url"));
                            updates.setCreatedOn(result.getString("createdOn"));
                            updates.setApprovalStatus(result.getString("approvalStatus"));
                            updates.setUser(result.getString("user"));
                            updates.setAlbum(result.getString("album"));
                            updates.setAlbumName(result.getString("albumName"));

                            /**
                             * Setting up the images array list
                             */

                            ArrayList<UpdateImageDataModel> images = new ArrayList<>();
                            JSONArray jsonArrayOfImages = result.getJSONArray("images");

                            for (int j = 0; j < jsonArrayOfImages.length(); j++) {

                                UpdateImageDataModel formattedImages = new UpdateImageDataModel();
                                JSONObject imageJsonObject = jsonArrayOfImages.getJSONObject(j);

                                String imageUrl = imageJsonObject.getString("url");
                                formattedImages.setUrl(imageUrl);
                                formattedImages.setImage(imageJsonObject.getString("image"));
                                formattedImages.setText(imageJsonObject.getString("text"));
                                String album = imageJsonObject.getString("album");
                                String[] tokens = album.split("/");
                                formattedImages.setAlbum(tokens[4]);
                                formattedImages.setUpdate(imageJsonObject.getString("update"));
                                formattedImages.setAvgRating(imageJsonObject.getString("avgRating"));
                                formattedImages.setNumOfRatings(imageJsonObject.getString("numOfRatings"));
                                formattedImages.setUser(imageJsonObject.getString("user"));
                                formattedImages.setRated(imageJsonObject.getBoolean("rated"));
                                formattedImages.setCurrentRatingByUser(imageJsonObject.getString("currentRatingByUser"));
                                formattedImages.setPostedBy(imageJsonObject.getString("postedBy"));
                                images.add(formattedImages);
                            }
                            updates.setImages(images);

                            updates.setFollowed(result.getBoolean("followed"));
                            updates.setUserName(result.getString("userName"));
                            updates.setUserPk(result.getString("userPk"));
                            updates.setCollegeName(result.getString("collegeName"));
                            updates.setOrganizationName(result.getString("organizationName"));
                            updates.setProfileImage(result.getString("profileImage"));

                            // An update with no images is dropped, but an advertisement is always
                            // added.
                            if (updates.getImages().size() >= 1) {
                                mMyUpdatesList.add(updates);
                            }
                        } else {

                            advertisement.setUrl(result.getString("url"));
                            advertisement.setCreatedOn(result.getString("createdOn"));
                            advertisement.setImage(result.getString("image"));
                            advertisement.setText(result.getString("text"));
                            advertisement.setSponsorLink(result.getString("sponsorLink"));
                            advertisement.setShowTill(result.getString("showTill"));
                            advertisement.setTargetCity("targetCity");
                            advertisement.setTargetCollege("targetCollege");
                            mMyUpdatesList.add(advertisement);
                        }
                    }

                    // Notify the adapter of the dataset changes
                    mMyUpdatesListNew.addAll(mMyUpdatesList);
                    // This notifies the RecyclerView's current adapter, which is mAdapter.
                    mRecyclerView.getAdapter().notifyDataSetChanged();

                    // Force to reset states
                    mScrollListener.resetState();
                    // Checked after every page against the running total. The empty view shows
                    // only while no page has added anything yet.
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

                // The error is matched on its string form. An auth failure clears the stored
                // preferences, finishes this screen and opens authentication, and every error is
                // logged.
                if (error.toString().contains("AuthFailureError")) {
                    PrefManager prefManager = new PrefManager(mContext);
                    prefManager.deletePrefData();
                    Intent intent = new Intent(mContext, AuthenticationActivity.class);
                    (UserProfileActivity.this).finish();
                    startActivity(intent);
                }
                Log.e(TAG, "testingUserProfileFeedError: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                /**
                 * Overriding the getHeaders() to set the Authorization token
                 * to header file
                 */
                try {
                    PrefManager prefManager = new PrefManager(mContext);
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                    return params;

                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                    return super.getParams();
                }
            }
        };

        // This sets a 50000 ms timeout per attempt with Volley's default retry count and backoff
        // multiplier, and applies only to feed pages.
        feedRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(feedRequest);
    }

    private boolean isNetworkConnected() {
        // A connecting network counts as connected, and when there is no active network the result
        // is false.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow and the custom up action both finish this screen, returning to whatever
        // is beneath it; other items return false so they are not consumed here.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_up_btn:
                finish();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onApproveSelected(UpdatesDataModel updates, int position) {
        /**
         * Not in use
         */
    }

    @Override
    public void onDisapproveSelected(UpdatesDataModel updates, int position) {

        /**
         * Not in use
         */

    }
}
