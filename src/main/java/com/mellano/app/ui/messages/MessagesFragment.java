/*
 * Shows the user's inbox as a paged list. onCreateView resets paging and starts the first fetch
 * when online; otherwise it shows a no-network frame whose button retries. onViewCreated then
 * builds the list, the adapter and an endless scroll listener that asks for the next page until
 * isLastPage is set. Each fetch GETs the current inbox url, appends the page's "results" to the
 * shared list and stores the response's "next" url for the following call.
 */
package com.mellano.app.ui.messages;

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
import com.mellano.app.data.network.MessageDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DividerItemDecoration;
import com.mellano.app.utils.EndlessRecyclerViewScrollListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists all the messages sent and received
 **/
public class MessagesFragment extends Fragment implements MessagesListRvAdapter.MessagesListAdapterListener {

    private static final String TAG = MessagesFragment.class.getSimpleName();
    private EndlessRecyclerViewScrollListener mScrollListener;
    private MessagesListRvAdapter mAdapter;
    private Context mContext;
    /**
     * Created in onCreate but replaced in onViewCreated by the list the adapter holds; each page
     * is appended to it.
     */
    private ArrayList<MessageDataModel> mMessagesListNew;
    /**
     * Starts at the first inbox page and is replaced by each response's "next" url, so every fetch
     * continues from the last page loaded. Each new view starts again from the first page.
     */
    private String ENDPOINT_GET_INBOX = "https://api.example/myMessages/";
    /**
     * Set from each response; once it is true, the scroll listener stops requesting pages.
     */
    private boolean isLastPage = false;

    @BindView(R.id.rv_messagesList)
    RecyclerView mRecyclerView;

    @BindView(R.id.fl_noMessagesFound)
    FrameLayout mFlNoMessagesFound;

    @BindView(R.id.fl_noNetworkMessages)
    FrameLayout mFlNoNetworkMessages;

    @BindView(R.id.progressbar_messagesFragment)
    ProgressBar mProgressBar;

    @BindView(R.id.btn_try_again_messages)
    Button mBtnTryAgain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = getActivity();
        mMessagesListNew = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        ButterKnife.bind(this, view);

        // A view made again for this fragment gets a fresh list in onViewCreated, so paging starts
        // again from the first page.
        ENDPOINT_GET_INBOX = "https://api.example/myMessages/";
        isLastPage = false;

        // The fetch starts before onViewCreated runs, but Volley delivers the response later on
        // the main thread. By then the adapter, list and scroll listener it uses already exist.
        if (isNetworkConnected()) {

            fetchUserInbox();
            mFlNoNetworkMessages.setVisibility(View.GONE);
        } else {

            mFlNoNetworkMessages.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            // The retry button is wired only when the device is offline at view creation. Once a
            // connection is found, it shows the spinner and fetches.
            mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isNetworkConnected()) {

                        mProgressBar.setVisibility(View.VISIBLE);
                        fetchUserInbox();
                        mFlNoNetworkMessages.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), "No active internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1));

        // A fresh list for each view keeps pages from being duplicated when the view is made
        // again. It pairs with the url reset in onCreateView.
        mMessagesListNew = new ArrayList<>();
        mAdapter = new MessagesListRvAdapter(mContext, mMessagesListNew, this);
        mRecyclerView.setAdapter(mAdapter);

        mScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isLastPage) {
                    fetchUserInbox();
                }
            }
        };

        mRecyclerView.addOnScrollListener(mScrollListener);

    }

    @Override
    public void onMessageClicked(MessageDataModel messages) {

        // Arguments, when present, add their "message" string to the extras. The user names and
        // pks are passed either way, each pk being index 4 of that user's url split on "/".
        Bundle args = getArguments();

        Intent intent = new Intent(mContext, ChatBoxActivity.class);
        if (args != null) {

            intent.putExtra("fromUserName", messages.getFromUser().getName());
            intent.putExtra("fromUserPk", messages.getFromUser().getUrl().split("/")[4]);
            intent.putExtra("toUserName", messages.getToUser().getName());
            intent.putExtra("toUserPk", messages.getToUser().getUrl().split("/")[4]);
            intent.putExtra("message", args.getString("message"));
        } else {
            intent.putExtra("fromUserName", messages.getFromUser().getName());
            intent.putExtra("fromUserPk", messages.getFromUser().getUrl().split("/")[4]);
            intent.putExtra("toUserName", messages.getToUser().getName());
            intent.putExtra("toUserPk", messages.getToUser().getUrl().split("/")[4]);
        }

        startActivity(intent);
    }

    /***
     * Method to obtain user's inbox
     */

    private void fetchUserInbox() {

        // A new list per request, holding only this page before it is appended.
        final ArrayList<MessageDataModel> messagesList = new ArrayList<>();
        JsonObjectRequest messageRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_GET_INBOX, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);

                try {

                    // A JSON null "next" reads back through getString as the text "null", which
                    // marks the last page. The url advances only when another page exists.
                    isLastPage = response.getString("next").equals("null");
                    if (!isLastPage)
                        ENDPOINT_GET_INBOX = response.getString("next");

                    JSONArray jsonArray = response.getJSONArray("results");
                    Gson gson = new Gson();
                    List<MessageDataModel> pageMessages = gson.fromJson(jsonArray.toString(), new TypeToken<List<MessageDataModel>>() {
                    }.getType());

                    messagesList.clear();
                    messagesList.addAll(pageMessages);
                    // Appending rather than replacing builds the list page by page; for example,
                    // after two pages of 20 items the adapter shows 40.
                    mMessagesListNew.addAll(messagesList);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mScrollListener.resetState();

                    // The empty frame shows only when the whole list is still empty after
                    // appending, which can happen only on an empty first page.
                    if (mAdapter.getItemCount() == 0) {
                        mFlNoMessagesFound.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                } catch (JSONException ignored) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Some error. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {

                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Token " + new PrefManager(mContext).getAuthenticationToken());

                    return params;

                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        AppController.getInstance().addToRequestQueue(messageRequest);
    }

    /**
     * Code to obtain the network connectivity status of the device
     */
    private boolean isNetworkConnected() {
        // Needs the fragment to be attached, since getActivity supplies the system service.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // No active network gives false; a network that is still connecting counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
