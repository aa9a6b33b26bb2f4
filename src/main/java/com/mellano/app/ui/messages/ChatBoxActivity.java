package com.mellano.app.ui.messages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Conversation between two users. "from"/"to" are the two participants as the starter saw them,
 * not necessarily the signed-in user and the other one. "message" is optional text to send.
 */
public class ChatBoxActivity extends AppCompatActivity {

    private String mFromUserName;
    private String mFromUserPk;
    private String mToUserName;
    private String mToUserPk;
    private String mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFromUserName = getIntent().getStringExtra("fromUserName");
        mFromUserPk = getIntent().getStringExtra("fromUserPk");
        mToUserName = getIntent().getStringExtra("toUserName");
        mToUserPk = getIntent().getStringExtra("toUserPk");
        mMessage = getIntent().getStringExtra("message");
    }
}
