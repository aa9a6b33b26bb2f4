/*
 * RecyclerView adapter for chat bubbles. onCreateViewHolder inflates item_chat_bubble, and
 * onBindViewHolder hands the message at that position to the holder's bindData. bindData places
 * the bubble on the right in grey when the sender's pk matches the one stored in PrefManager, and
 * on the left in green otherwise. In both cases the message text is linkified and made tappable.
 */
package com.mellano.app.ui.messages;

import android.content.Context;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.R;
import com.mellano.app.data.network.ChatMessageModel;
import com.mellano.app.data.preferences.PrefManager;

import java.util.ArrayList;

/**
 * Chat Box Adapter
 **/
public class ChatRvAdapter extends RecyclerView.Adapter<ChatRvAdapter.ViewHolder>{

    private static final String TAG = ChatRvAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<ChatMessageModel> mMessagesList;

    /**
     * The list is kept by reference, so callers must notify the adapter after changing it.
     */
    public ChatRvAdapter(Context context, ArrayList<ChatMessageModel> messagesList) {
        this.mContext = context;
        this.mMessagesList = messagesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_bubble, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(mMessagesList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mMessagesList != null) {
            return mMessagesList.size();
        } else
            return 0;
    }


    /**
     * Non-static so that bindData can read the outer adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMessageText;
        LinearLayout messageContainer;

        private ViewHolder(View itemView) {
            super(itemView);

            tvMessageText = itemView.findViewById(R.id.messageTextView);
            messageContainer = itemView.findViewById(R.id.ll_messageItem);
        }

        /**
         * Runs on every bind of a recycled holder, so all the view state it touches is set in both
         * branches.
         */
        private void bindData(final ChatMessageModel chatMessageModel) {

            PrefManager prefManager = new PrefManager(mContext);

            // Index 4 of the sender value split on "/" is compared with the stored pk, so for
            // "a/b/c/d/7" the piece compared is "7". The value needs at least five pieces.
            if (chatMessageModel.getFromUser().split("/")[4].equals(prefManager.getUserPk())) {

                // A fresh WRAP_CONTENT params object on each bind means no alignment rule carries
                // over from a recycled row. It also drops any margins the layout file gave the
                // container.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                messageContainer.setLayoutParams(layoutParams);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    messageContainer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rectangle_grey));
                } else {
                    messageContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_rectangle_grey));
                }

                // Converts 10dp to pixels, rounded to the nearest: density 3.0 gives 30.5,
                // truncated to 30.
                int paddingPx = (int) (10 * mContext.getResources().getDisplayMetrics().density + 0.5f);
                messageContainer.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

                tvMessageText.setText(chatMessageModel.getMessage());
                // Must run after setText because addLinks scans the text already set. ALL marks
                // every pattern type Linkify supports.
                Linkify.addLinks(tvMessageText, Linkify.ALL);
                // Without LinkMovementMethod the link spans would show, but taps would not open
                // them.
                tvMessageText.setMovementMethod(LinkMovementMethod.getInstance());

            } else {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                messageContainer.setLayoutParams(layoutParams);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    messageContainer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rectangle_green));
                } else {
                    messageContainer.setBackground(mContext.getResources().getDrawable(R.drawable.bg_rectangle_green));
                }

                int paddingPx = (int) (10 * mContext.getResources().getDisplayMetrics().density + 0.5f);
                messageContainer.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

                tvMessageText.setText(chatMessageModel.getMessage());
                Linkify.addLinks(tvMessageText, Linkify.ALL);

                tvMessageText.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }

    }
}
