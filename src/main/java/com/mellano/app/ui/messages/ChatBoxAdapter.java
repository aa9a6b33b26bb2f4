/*
 * Backs a ListView of chat bubbles from a list of ChatMessageModel. Each row is inflated once and
 * then reused, and getView decides for each message whether the bubble belongs to the stored user.
 * Own messages are pinned to the right on a grey background and others to the left on green, both
 * with the same 10dp padding. The sender test reads the user pk from PrefManager on every call.
 */
package com.mellano.app.ui.messages;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellano.app.R;
import com.mellano.app.data.network.ChatMessageModel;
import com.mellano.app.data.preferences.PrefManager;

import java.util.ArrayList;

/**
 * Chat Box Adapter
 **/
public class ChatBoxAdapter extends BaseAdapter {

    private static final String TAG = ChatBoxAdapter.class.getSimpleName();
    private Context context;
    /**
     * Held by reference, so changes to the caller's list appear only after notifyDataSetChanged.
     */
    private ArrayList<ChatMessageModel> messagesList;

    public ChatBoxAdapter(Context context, ArrayList<ChatMessageModel> messagesList) {
        this.context = context;
        this.messagesList = messagesList;
    }

    public int getCount() {
        return messagesList.size();
    }

    public Object getItem(int position) {
        return messagesList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when messages are inserted or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final View result;

        // A recycled row is reused when one is given. Text, layout rules, background and padding
        // are all set in both branches below, so nothing from the previous message survives.
        if (convertView == null) {
            result = LayoutInflater.from(context).inflate(R.layout.item_chat_bubble, parent, false);
        } else {
            result = convertView;
        }

        ChatMessageModel chatMessageModel = (ChatMessageModel) getItem(position);

        TextView tvMessageText;
        tvMessageText = result.findViewById(R.id.messageTextView);

        PrefManager prefManager = new PrefManager(context);

        LinearLayout llMessageItem;

        llMessageItem = result.findViewById(R.id.ll_messageItem);

        // The sender value is split on "/" and its fifth piece (index 4) is compared with the
        // stored pk. For "a/b/c/d/42/" the pieces are a, b, c, d and 42, so a stored pk of "42"
        // puts the bubble on the right. The value needs at least five pieces.
        if (chatMessageModel.getFromUser().split("/")[4].equals(prefManager.getUserPk())) {

            // The cast requires the bubble container's parent in item_chat_bubble to be a
            // RelativeLayout.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llMessageItem.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // A recycled bubble may still carry the other side's rule.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            llMessageItem.setLayoutParams(params);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                llMessageItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rectangle_grey));
            } else {
                llMessageItem.setBackground(context.getResources().getDrawable(R.drawable.bg_rectangle_grey));
            }

            // 10dp converted to pixels
            int paddingPx = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
            llMessageItem.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            tvMessageText.setText(chatMessageModel.getMessage());
        } else {

            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llMessageItem.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Passing 0 as the anchor removes the right rule, leaving only the left alignment set.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            llMessageItem.setLayoutParams(params);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                llMessageItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rectangle_green));
            } else {
                llMessageItem.setBackground(context.getResources().getDrawable(R.drawable.bg_rectangle_green));
            }

            // Rounds 10dp to the nearest pixel: density 1.5 gives 15.5, truncated to 15, and
            // density 2.0 gives 20.5, truncated to 20.
            int paddingPx = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
            llMessageItem.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            tvMessageText.setText(chatMessageModel.getMessage());
        }

        return result;
    }

}
