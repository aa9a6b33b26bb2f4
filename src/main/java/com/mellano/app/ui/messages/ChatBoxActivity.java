/*
 * Shows one conversation and sends new messages in it. onCreate reads both participants from the
 * intent and compares the stored user pk with the "from" pk. That comparison picks the title name
 * and mOtherUserPk, which keys both requests. fetchConversation loads the history once into
 * mMessagesList with a GET. sendMessage POSTs the trimmed text with the stored token and appends
 * the message the server returns. Both paths end in showLatest, which refreshes the adapter and
 * scrolls to the newest message.
 */
package com.mellano.app.ui.messages;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellano.app.R;
import com.mellano.app.data.network.ChatMessageModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.college.CollegePage;
import com.mellano.app.utils.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation between two users. "from"/"to" are the two participants as the starter saw them,
 * not necessarily the signed-in user and the other one. "message" is optional text to send.
 */
public class ChatBoxActivity extends AppCompatActivity {

    private static final String TAG = ChatBoxActivity.class.getSimpleName();

    /**
     * The other user's pk is appended: GET lists the conversation oldest first, POST
     * {"message": text} sends one and answers the new message.
     */
    private static final String ENDPOINT_CHAT = "https://api.example/chat/";

    private String mFromUserName;
    private String mFromUserPk;
    private String mToUserName;
    private String mToUserPk;
    private String mMessage;

    private Context mContext;
    /**
     * Shared with mAdapter by reference; the fetch and the send both change it and then call
     * showLatest.
     */
    private ArrayList<ChatMessageModel> mMessagesList;
    private ChatRvAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private EditText mEtMessage;
    /**
     * The participant who is not the signed-in user.
     */
    private String mOtherUserPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_box);
        mContext = this;
        mFromUserName = getIntent().getStringExtra("fromUserName");
        mFromUserPk = getIntent().getStringExtra("fromUserPk");
        mToUserName = getIntent().getStringExtra("toUserName");
        mToUserPk = getIntent().getStringExtra("toUserPk");
        mMessage = getIntent().getStringExtra("message");

        // Signed in as "7" with from "7" and to "9" gives other "9". Any pk other than from's
        // makes "from" the other user, even one that matches neither participant.
        boolean iAmFrom = new PrefManager(mContext).getUserPk().equals(mFromUserPk);
        mOtherUserPk = iAmFrom ? mToUserPk : mFromUserPk;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(iAmFrom ? mToUserName : mFromUserName);
        }

        mRecyclerView = findViewById(R.id.rv_chatBox);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Items are stacked from the bottom, so a short conversation sits just above the input
        // box.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mMessagesList = new ArrayList<>();
        mAdapter = new ChatRvAdapter(mContext, mMessagesList);
        mRecyclerView.setAdapter(mAdapter);

        // Text shared into the app waits in the box until the user sends it.
        mEtMessage = findViewById(R.id.et_chatBox_message);
        if (mMessage != null) {
            mEtMessage.setText(mMessage);
        }
        findViewById(R.id.btn_chatBox_send).setOnClickListener(view -> sendMessage());

        // Loaded only here; messages sent afterwards are appended from the POST answers, not
        // fetched again.
        fetchConversation();
    }

    private void fetchConversation() {
        CollegePage.get(this, ENDPOINT_CHAT + mOtherUserPk + "/", response -> {
            try {
                // The list is replaced only after parsing succeeds. On a JSONException nothing
                // changes and showLatest is not called.
                List<ChatMessageModel> list = new Gson().fromJson(response.getJSONArray("results").toString(),
                        new TypeToken<List<ChatMessageModel>>() {
                        }.getType());
                mMessagesList.clear();
                mMessagesList.addAll(list);
                showLatest();
            } catch (JSONException e) {
                Log.e(TAG, "Json Exception: " + e.getMessage());
            }
        });
    }

    /**
     * Sends the typed text. The box is emptied only once the server has the message, so a failed
     * send keeps the text for another try.
     */
    private void sendMessage() {
        String text = mEtMessage.getText().toString().trim();
        // Whitespace-only text sends nothing and leaves the box as it is.
        if (text.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("message", text);
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        }
        // Posts to the same path as the GET, keyed by the other user's pk.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ENDPOINT_CHAT + mOtherUserPk + "/", body,
                response -> {
                    // The answer is parsed as one ChatMessageModel and appended at the end, which
                    // keeps the list oldest first.
                    mMessagesList.add(new Gson().fromJson(response.toString(), ChatMessageModel.class));
                    mEtMessage.setText(null);
                    showLatest();
                }, error -> {
                    Log.e(TAG, "onErrorResponseSend: " + error);
                    // The typed text stays in the box, so the user can tap send again.
                    Toast.makeText(mContext, "Message not sent. Try again.", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries its own headers, built from the stored token at send time.
                return headers();
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    private void showLatest() {
        mAdapter.notifyDataSetChanged();
        if (!mMessagesList.isEmpty()) {
            // Scrolls to the last index; an empty list is skipped, because size - 1 would be -1.
            mRecyclerView.scrollToPosition(mMessagesList.size() - 1);
        }
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The token is read again from PrefManager for every request.
        headers.put("Authorization", "Token " + new PrefManager(mContext).getAuthenticationToken());
        return headers;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
