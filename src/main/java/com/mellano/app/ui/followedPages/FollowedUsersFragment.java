/*
 * Lists the users followed by the account whose token is stored in preferences, and lets the user
 * unfollow one. When the view is created it checks connectivity, then either requests the followed
 * list or shows a no-network panel whose retry button repeats the request. The list, adapter and
 * RecyclerView are created in onViewCreated, before any reply can arrive. Replies fill the shared
 * list and notify the adapter, or show a no-users panel when nothing is followed. A row's button
 * calls back into onFollowClicked, which sends an unfollow request and removes the row only when
 * the server reports success.
 */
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

import androidx.fragment.app.Fragment;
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

public class FollowedUsersFragment extends Fragment implements FollowedPagesRvAdapter.FollowedPagesAdapterListener {

    private RecyclerView mRecyclerView;
    private FollowedPagesRvAdapter mAdapter;
    /**
     * Created in onViewCreated and shared with the adapter, which reads it directly; every change
     * here must be followed by an adapter notify call.
     */
    private ArrayList<FollowedPagesModel> mFollowedPagesList;
    private Context mContext;

    private static final String ENDPOINT_GET_USERS_FOLLOWED = "https://app.example/myFollowedUsers/";
    /**
     * Unfollowing appends a user name and the query follow=0 to this base.
     */
    private static final String ENDPOINT_FOLLOW_USER = "https://app.example/followUser/";

    private static final String TAG = MessagesFragment.class.getSimpleName();


    /**
     * This field and the three below are filled by ButterKnife.bind in onCreateView and are null
     * before that.
     */
    @BindView(R.id.fl_noNetworkUsersFollowed)
    FrameLayout flNoNetwork;

    @BindView(R.id.btn_tryAgainUsersFollowed)
    Button mBtnTryAgain;

    @BindView(R.id.progressbar_usersFollowed)
    ProgressBar mProgressBar;

    @BindView(R.id.fl_noUsersFollowed)
    FrameLayout flNoUsersFollowed;

    public FollowedUsersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate for toasts and for the adapter's image loading.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_users_followed, container, false);
        // Must run before the connectivity branch below, which uses the bound panel and progress
        // bar.
        ButterKnife.bind(this, v);

        if (isNetworkConnected()) {
            fetchUsersFollowed();
            flNoNetwork.setVisibility(View.GONE);
        } else {
            flNoNetwork.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE); // hide the loading image if there is no network
        }

        // The retry listener is attached in either case, as a failed request shows the same panel.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected()) {
                    // Shown again because the offline branch or a failed request hid it.
                    mProgressBar.setVisibility(View.VISIBLE);
                    fetchUsersFollowed();
                    flNoNetwork.setVisibility(View.GONE);
                } else {
                    Toast.makeText(mContext, "No active internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs right after onCreateView returns, while Volley delivers replies later on the main
        // thread, so the list and adapter exist before any reply uses them.
        mRecyclerView = view.findViewById(R.id.rv_users_followed);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mFollowedPagesList = new ArrayList<>();
        mAdapter = new FollowedPagesRvAdapter(mContext, mFollowedPagesList, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onFollowClicked(FollowedPagesModel data, final int position) {
        // remove from the followed User's screen and make a call for unfollowing them
        String url = data.getUrl();
        String[] segments = url.toString().split("/");
        final String user_name = segments[4];

        // For the user "bob" this is the follow base followed by "bob?follow=0".
        final String ENDPOINT_UNFOLLOW_USER = ENDPOINT_FOLLOW_USER + (user_name + "?follow=0");

        JsonObjectRequest followRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_UNFOLLOW_USER,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Any status text containing "Success" counts as done; any other text is shown
                    // to the user as it stands.
                    if (response.getString("status").contains("Success")) {

                        mAdapter.notifyDataSetChanged();

                        // Looked up again, as rows above it may have gone meanwhile; a second
                        // reply for the same row finds it gone.
                        int index = mFollowedPagesList.indexOf(data);
                        if (index != -1) {
                            remove(index); // Remove from adapter's arrayList
                        }

                        // data related set visibility
                        if (mAdapter.getItemCount() == 0) {
                            // show no user followed view
                            flNoUsersFollowed.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        // show follow/unfollow API fail here
                        Toast.makeText(mContext, response.getString("status"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A reply without a status string is only logged, and the row stays in the
                    // list.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; the row stays and the user sees
                // nothing.
                Log.e(TAG, "testingFollowCollegeError: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");

                    // The token is read from preferences on each request, so it is sent with the
                    // "Token " prefix the server expects in the Authorization header.
                    String authenticationToken = new PrefManager(getActivity()).getAuthenticationToken();
                    headers.put("Authorization", "Token " + authenticationToken);
                    return headers;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(followRequest);
    }

    private void fetchUsersFollowed() {
        // The reply is expected to hold an array under this key, each entry having a "following"
        // object with url, profileImage and name.
        final String resultFollowedPages = "myFollowedUsers";

        JsonObjectRequest getFollowedUsersRequest = new JsonObjectRequest
                (Request.Method.GET, ENDPOINT_GET_USERS_FOLLOWED, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            // Rows are parsed into a separate list first, so a malformed entry
                            // throws before addAll and the shown list stays as it was.
                            ArrayList<FollowedPagesModel> fList = new ArrayList<>();
                            JSONArray resultArray = response.getJSONArray(resultFollowedPages);

                            for (int i = 0; i < resultArray.length(); i++) {

                                FollowedPagesModel followedPagesModel = new FollowedPagesModel();
                                JSONObject resultObj = resultArray.getJSONObject(i);
                                JSONObject following = resultObj.getJSONObject("following");
                                followedPagesModel.setUrl(following.getString("url"));
                                // Stored as the text "null" when the server sends a JSON null,
                                // which the adapter turns into a letter avatar.
                                followedPagesModel.setImage(following.getString("profileImage"));
                                followedPagesModel.setName(following.getString("name"));

                                fList.add(followedPagesModel);
                            }

                            // Appends to the shared list rather than replacing it.
                            mFollowedPagesList.addAll(fList);

                            for (FollowedPagesModel follow : mFollowedPagesList) {
                            }

                            mAdapter.notifyDataSetChanged();

                            // An empty array leaves the adapter with no rows, so the no-users
                            // panel takes the list's place.
                            if (mAdapter.getItemCount() == 0) {
                                // show no user followed view
                                flNoUsersFollowed.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            // Parse failures are only logged; the spinner is already hidden and
                            // the list shows whatever it held before.
                            Log.e(TAG, "onResponseFetchUserFollowedError: " + e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The spinner gives way to the no-network panel and its retry button.
                        mProgressBar.setVisibility(View.GONE);
                        flNoNetwork.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onErrorResponseFollowedUsers: " + error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");

                    // Built the same way as the unfollow request's headers.
                    String authenticationToken = new PrefManager(getActivity()).getAuthenticationToken();
                    headers.put("Authorization", "Token " + authenticationToken);
                    return headers;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getFollowedUsersRequest);
    }

    /**
     * Removes one row from the shared list and tells the adapter, so only that row animates out.
     */
    private void remove(int position) {
        // remove the item from list at <position>
        mFollowedPagesList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // Rows from the removed position onward are rebound, so their avatar colors, keyed on
        // position, follow their new positions.
        mAdapter.notifyItemRangeChanged(position, mFollowedPagesList.size());
    }

    /**
     * Check whether there is a network connection available
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so a request may still fail; for
        // the list fetch, the error listener then shows the no-network panel.
        return ni != null && ni.isConnectedOrConnecting();
    }

}
