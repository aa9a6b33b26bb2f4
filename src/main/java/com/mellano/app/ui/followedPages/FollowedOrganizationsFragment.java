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
import com.mellano.app.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab page listing the organizations the user is a member of. Row urls hold the full organization
 * url, and the id is cut out of it.
 */
public class FollowedOrganizationsFragment extends Fragment implements FollowedPagesRvAdapter.FollowedPagesAdapterListener {

    //  Declaration of variables
    private static final String TAG = MessagesFragment.class.getSimpleName();
    private static final String ENDPOINT_GET_ORGANIZATIONS_FOLLOWED = "https://app.campusconnect.example/myMemberships/";
    private static final String ENDPOINT_FOLLOW_SOCIAL_ORGANIZATION = "https://app.campusconnect.example/joinOrganization/";

    //  Bind The Views With Butter Knife
    @BindView(R.id.fl_noNetworkOrganizationsFollowed)
    FrameLayout flNoInternetConnection;
    @BindView(R.id.fl_noOrganizationFollowed)
    FrameLayout flNoOrganizationsFollowed;
    @BindView(R.id.progressbar_organizationsFollowed)
    ProgressBar mProgressBar;
    /**
     * Here the try-again button is bound by Butter Knife, not looked up by hand.
     */
    @BindView(R.id.btn_tryAgainOrganizationsFollowed)
    Button mBtnTryAgain;

    // Widgets
    private Context mContext;

    //    Variables
    private RecyclerView mRecyclerView;
    private ArrayList<FollowedPagesModel> mFollowedPagesList;
    private FollowedPagesRvAdapter mAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  Initialize Context
        mContext = getActivity();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //  Create Recycler View
        mRecyclerView = view.findViewById(R.id.rv_organizations_followed);

        // The RecyclerView lays out no rows until it has a layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter holds this same list object, and fetch and remove change it in place. The
        // response queued in onCreateView is delivered on the main thread after this method
        // returns.
        mFollowedPagesList = new ArrayList<>();

//        Adapter
        mAdapter = new FollowedPagesRvAdapter(mContext, mFollowedPagesList, this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //  Initialize the object
        View mView = inflater.inflate(R.layout.fragment_social_organisations_followed, container, false);

        //  Init Butter Knife
        ButterKnife.bind(this, mView);

//        Get Organizations Followed
        if (isNetworkConnected()) {
            //  Get Organizations Following List Fom The Server
            fetchOrganizationsFollowed();
            //  Hide No Internet Connection View
            flNoInternetConnection.setVisibility(View.GONE);
        } else {
            // When offline, no request is queued and the list stays empty until Try again.
            flNoInternetConnection.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        // The try-again handler is attached in either case, as a failed request shows the same
        // panel.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    fetchOrganizationsFollowed();
                    flNoInternetConnection.setVisibility(View.GONE);
                } else {
                    Toast.makeText(mContext, "No active internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //  Return The View
        return mView;
    }


    ///////////////////////////////////////////////
    /////////   OverRidden Methods Section //////
    /////////////////////////////////////////////
    @Override
    public void onFollowClicked(FollowedPagesModel data, int position) {
        String organizationUrl = data.getUrl().toString();
        String[] parts = organizationUrl.split("/");
        String organizationId = parts[4];

        //  Remove The organization From The List Of Organization Following
        FollowedItemIdList.removeFollowingOrganization(organizationId);

        //  Unfollow Organization From Network
        JsonObjectRequest followOrganisationRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_FOLLOW_SOCIAL_ORGANIZATION + organizationId + "?follow=0",
                null, response -> {
            // Any status containing "Success" counts as done. Any other status text is shown as a
            // toast.
            try {
                //Remove from adapter once is un followed
                if (response.getString("status").contains("Success")) {
//                    Remove the view from adapter
                    mAdapter.notifyDataSetChanged();
                    // The row is removed only after the server confirms. It is looked up again,
                    // as rows above it may have gone meanwhile; a second reply finds it gone.
                    int index = mFollowedPagesList.indexOf(data);
                    if (index != -1) {
                        remove(index);
                    }
                    //  If No Organizations Are Followed Any More
                    if (mAdapter.getItemCount() == 0) {
                        // Once the last row is gone, the empty-state panel replaces the list.
                        flNoOrganizationsFollowed.setVisibility(View.VISIBLE);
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
            Log.e(TAG, "testingFollowOrganizationError: " + error.getMessage());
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
        AppController.getInstance().addToRequestQueue(followOrganisationRequest);
    }




    ///////////////////////////////////////////////
    ///////////   Helper Methods Section ////////////
    ///////////////////////////////////////////////
    // Get Organizations Followed By The User
    private void fetchOrganizationsFollowed() {
        // Loads the memberships. On success the spinner gives way to the list.
        JsonObjectRequest getFollowedOrganizationsRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_GET_ORGANIZATIONS_FOLLOWED,
                null, response -> {
            //  Hide Progress Bar
            mProgressBar.setVisibility(View.GONE);

            // Display organizations Following if organizations Following.
            mRecyclerView.setVisibility(View.VISIBLE);
//                    Get Following List
            try {
                // Rows are collected here first, so a failure on any entry drops the whole
                // response before addAll.
                ArrayList<FollowedPagesModel> followedPages = new ArrayList<>();
                // Expected shape:
                // {"myMemberships":[{"organization":{"url","coverImage","organizationName"}}]}.
                JSONArray organizations = response.getJSONArray("myMemberships");

                for (int i = 0; i < organizations.length(); ++i) {

//                    Get Each Item From The List
                    FollowedPagesModel followedOrganization = new FollowedPagesModel();
                    //  Get The oraganization Object From The LIST Of Object
                    JSONObject organization = organizations.getJSONObject(i).getJSONObject("organization");
//                    set organization URl
                    followedOrganization.setUrl(organization.getString("url"));
//                    Set organization  Img Url.
                    followedOrganization.setImage(organization.getString("coverImage"));
//                    Set organization Name
                    followedOrganization.setName(organization.getString("organizationName"));

//                 reference to URl variable
                    String organizationURl = organization.getString("url");
                    // The same split as in onFollowClicked. A url with fewer than five segments
                    // throws, and the catch below then drops the whole batch.
                    String[] parts = organizationURl.split("/");
                    String organizationId = parts[4];

                    DebugLog.i(TAG, "organisation: " + organizationId);

                    followedPages.add(followedOrganization);

                }
//              Add Organizations to adapter
                mFollowedPagesList.addAll(followedPages);
                for (FollowedPagesModel fi : mFollowedPagesList) {
                }
//                Notify Adapter about the Change
                mAdapter.notifyDataSetChanged();

                //  If mAdapter Count is Zero Means No item following
                if (mAdapter.getItemCount() == 0) {
                    // An empty array shows the no-organizations panel instead of a blank list.
                    flNoOrganizationsFollowed.setVisibility(View.VISIBLE);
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
        AppController.getInstance().addToRequestQueue(getFollowedOrganizationsRequest);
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
