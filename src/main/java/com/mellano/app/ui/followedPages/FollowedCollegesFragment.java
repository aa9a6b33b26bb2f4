package com.mellano.app.ui.followedPages;

import android.content.Context;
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
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.FollowedItemIdList;
import com.mellano.app.data.network.FollowedPagesModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.messages.MessagesFragment;
import com.mellano.app.utils.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab page listing the colleges the user follows. It implements the adapter listener so that
 * tapping a row's follow button unfollows that college.
 */
public class FollowedCollegesFragment extends Fragment implements FollowedPagesRvAdapter.FollowedPagesAdapterListener {

    private static final String TAG = MessagesFragment.class.getSimpleName();
    private static final String ENDPOINT_GET_COLLEGE_FOLLOWED = "https://app.campusconnect.example/myFollowedColleges/";
    private static final String ENDPOINT_FOLLOW_COLLEGE = "https://app.campusconnect.example/followCollege/";

    //  Bind The Views With Butter Knife
    @BindView(R.id.fl_noNetworkCollegeFollowed)
    FrameLayout flNoInternetConnection;
    @BindView(R.id.fl_noCollegeFollowed)
    FrameLayout flNoCollegesFollowed;
    @BindView(R.id.progressbar_collegeFollowed)
    ProgressBar mProgressBar;

    // Widgets
    private Context mContext;
    private Button mBtnTryAgain;

    //    Variables
    private RecyclerView mRecyclerView;
    private ArrayList<FollowedPagesModel> mFollowedPagesList;
    private FollowedPagesRvAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity context is cached here for the adapter and for toasts shown from network
        // callbacks.
        mContext = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View mView = inflater.inflate(R.layout.fragment_college_followed, container, false);

        //  Initialize Butter Knife
        ButterKnife.bind(this, mView);

        //  Initialize The Views
        mBtnTryAgain = mView.findViewById(R.id.btn_tryAgainCollegeFollowed);

        //  Get college Following By The User
        if (isNetworkConnected()) {
            //  Get College Following List Fom The Server
            fetchCollegeFollowed();
            //  Hide No Internet Connection View
            flNoInternetConnection.setVisibility(View.GONE);

        } else {
            // When offline, no request is queued, so the list stays empty until Try again.
            flNoInternetConnection.setVisibility(View.VISIBLE);
            // Nothing will load, so the spinner is hidden to leave only the no-network panel.
            mProgressBar.setVisibility(View.GONE);
        }
        // Wired in either case, as a failed request shows the same panel.
        mBtnTryAgain.setOnClickListener(view -> {
            if (isNetworkConnected()) {
                mProgressBar.setVisibility(View.VISIBLE);
                fetchCollegeFollowed();
                flNoInternetConnection.setVisibility(View.GONE);
            } else {
                Toast.makeText(mContext, "No active internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        //  Return The View
        return mView;
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //  Create Recycler View
        mRecyclerView = view.findViewById(R.id.rv_college_followed);

        // The RecyclerView lays out no rows until it has a layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter holds this same list object, and fetch and remove change it in place. The
        // Volley response queued in onCreateView is delivered on the main thread after this method
        // returns, so the list and adapter already exist when it arrives.
        mFollowedPagesList = new ArrayList<>();

//        Adapter
        mAdapter = new FollowedPagesRvAdapter(mContext, mFollowedPagesList, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onFollowClicked(FollowedPagesModel data, int position) {
        // For colleges the model's url holds the bare college id (fetch fills it from "id"), which
        // is appended straight to the follow endpoint.
        String collegeUrl = data.getUrl();

        //  Remove College From Following List
        FollowedItemIdList.removeFollowingCollege(collegeUrl);

        //  Unfollow College From Network
        JsonObjectRequest unfollowRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_FOLLOW_COLLEGE + collegeUrl + "?follow=0",
                null, response -> {
            // Any status containing "Success" counts as unfollowed. Any other status text is shown
            // to the user as is.
            try {
                //Remove from adapter once is un followed
                if (response.getString("status").contains("Success")) {
                    //  Notify The Adapter For The Changes
                    mAdapter.notifyDataSetChanged();
                    // The row is removed only after the server confirms. It is looked up again,
                    // as rows above it may have gone meanwhile; a second reply finds it gone.
                    int index = mFollowedPagesList.indexOf(data);
                    if (index != -1) {
                        remove(index);
                    }
                    //  If No Colleges Are Followed Any More
                    if (mAdapter.getItemCount() == 0) {
                        // Once the last row is gone, the empty-state panel replaces the list.
                        flNoCollegesFollowed.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    Toast toast = Toast.makeText(mContext, response.getString("status"), Toast.LENGTH_LONG);
                    toast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // On a network error the row stays in the list.
            Log.e(TAG, "testingFollowCollegeError: " + error.getMessage());
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    // Every request sends the stored token as "Token <value>".
                    params.put("Authorization", "Token " + new PrefManager(getActivity()).getAuthenticationToken());
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                // Reached only when building the header map throws.
                return super.getParams();
            }
        };
        //  Make Request  To The Server.
        AppController.getInstance().addToRequestQueue(unfollowRequest);
    }


    /////////////////////////////////////////////////
    ///////////   Helper Methods Section ////////////
    ///////////////////////////////////////////////
    //  Get Colleges Followed By The User
    private void fetchCollegeFollowed() {
        // Loads the followed colleges. On success the spinner gives way to the list.
        JsonObjectRequest getFollowedCollegesRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_GET_COLLEGE_FOLLOWED,
                null, response -> {
            //  Hide Progress Bar
            mProgressBar.setVisibility(View.GONE);

            // Display College Following if College Following.
            mRecyclerView.setVisibility(View.VISIBLE);
//                    Get Following List
            try {
                // Rows are collected here first, so one malformed entry throws before addAll and
                // the whole response is dropped.
                ArrayList<FollowedPagesModel> followedPages = new ArrayList<>();
                // Expected shape:
                // {"myFollowedColleges":[{"college":{"id","coverImage","collegeName"}}]}. A
                // missing key throws and lands in the catch below.
                JSONArray followedColleges = response.getJSONArray("myFollowedColleges");

                for (int i = 0; i < followedColleges.length(); ++i) {
//                    Get Each Item From The List
                    FollowedPagesModel followedCollege = new FollowedPagesModel();
                    JSONObject college = followedColleges.getJSONObject(i).getJSONObject("college");
//                    set college URl
                    followedCollege.setUrl(college.getString("id"));
//                    Set College  Img Url.
                    followedCollege.setImage(college.getString("coverImage"));
//                    Set College Name
                    followedCollege.setName(college.getString("collegeName"));
                    followedPages.add(followedCollege);
                }
//              Add Colleges to adapter
                mFollowedPagesList.addAll(followedPages);
                for (FollowedPagesModel fi : mFollowedPagesList) {
                }
//                Notify Adapter about the Change
                mAdapter.notifyDataSetChanged();

                // An empty array shows the no-colleges panel instead of a blank list.
                if (mAdapter.getItemCount() == 0) {
                    flNoCollegesFollowed.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                Log.e(TAG, "onResponseFetchUserFollowedError: " + e);
            }

        }, error -> {
            // On a network or server error the spinner gives way to the no-network panel.
            mProgressBar.setVisibility(View.GONE);
            flNoInternetConnection.setVisibility(View.VISIBLE);
            Log.e(TAG, "onErrorResponseFollowedUsers: " + error);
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
//         Make Request  To The Server.
        AppController.getInstance().addToRequestQueue(getFollowedCollegesRequest);
    }

    //   Remove Item From The RECYCLER VIEW.
    private void remove(int position) {
        //  Remove Item
        mFollowedPagesList.remove(position);
//        Notify the adapter
        mAdapter.notifyItemRemoved(position);
//        Update the adapter
        mAdapter.notifyItemRangeChanged(position, mFollowedPagesList.size());
    }

    //    Check Internet Connection
    private boolean isNetworkConnected() {
        // getActivity() must be non-null, which holds while this is called from onCreateView.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }
}
