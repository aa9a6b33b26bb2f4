/*
 * Shows message rows in a RecyclerView and lets a text query narrow them down. mMessagesList holds
 * every message, and mMessagesListFiltered holds the rows currently on screen. The Filter builds a
 * new visible list from the full list and swaps it in, and position lookups for binding and clicks
 * read the visible list. Each row shows the other party in the conversation, decided by comparing
 * the sender's key with the logged-in user's key.
 */
package com.mellano.app.ui.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.MessageDataModel;
import com.mellano.app.data.preferences.PrefManager;

import java.util.ArrayList;

public class MessagesListRvAdapter extends RecyclerView.Adapter<MessagesListRvAdapter.ViewHolder> implements Filterable {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Both fields start as the same list object as the caller's list. Until a filter runs, changes
     * the caller makes to that list show up here too.
     */
    private ArrayList<MessageDataModel> mMessagesList;
    private ArrayList<MessageDataModel> mMessagesListFiltered;
    private MessagesListAdapterListener mListener;

    private Context mContext;

    public MessagesListRvAdapter(Context context, ArrayList<MessageDataModel> messageDataModelArrayList, MessagesListAdapterListener listener) {
        this.mContext = context;
        this.mMessagesList = messageDataModelArrayList;
        this.mMessagesListFiltered = messageDataModelArrayList;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colleges, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mMessagesListFiltered.get(position));
    }

    @Override
    public int getItemCount() {
        // A null visible list counts as zero rows, so no holder is bound.
        return mMessagesListFiltered != null ? mMessagesListFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. performFiltering reads mMessagesList, and publishResults
        // replaces mMessagesListFiltered.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<MessageDataModel> filteredList;
                // An empty query hands back the full list itself rather than a copy, which puts
                // every message back on screen.
                if (charString.isEmpty()) {
                    filteredList = mMessagesList;
                } else {
                    filteredList = new ArrayList<>();
                    for (MessageDataModel row : mMessagesList) {

                        // The match is a case-insensitive substring test on the message body only.
                        // For example, the query "LUN" keeps a message reading "Lunch at noon?".
                        if (row.getMessage().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }

                    }

                    for (int i = 0; i < filteredList.size(); i++) {
                    }
                }

                FilterResults filterResults = new FilterResults();

                for (int i = 0; i < filteredList.size(); i++) {
                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list reference is swapped here before notifyDataSetChanged, so the rebind
                // reads the new list.
                mMessagesListFiltered = (ArrayList<MessageDataModel>) filterResults.values;
                for (int i = 0; i < mMessagesListFiltered.size(); i++) {
                }
                notifyDataSetChanged();
            }
        };
    }

    public interface MessagesListAdapterListener {
        void onMessageClicked(MessageDataModel messageDataModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvUserName;
        ImageView ivUserImage;
        TextView tvLastMessage;

        private ViewHolder(View itemView) {
            super(itemView);

            tvUserName = itemView.findViewById(R.id.text_college_name);
            ivUserImage = itemView.findViewById(R.id.image_college);
            tvLastMessage = itemView.findViewById(R.id.text_college_city);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition indexes the visible list, so a click on a filtered row
                    // reports that row's message and not the one at the same index in the full
                    // list.
                    mListener.onMessageClicked(mMessagesListFiltered.get(getAdapterPosition()));

                }
            });
        }

        private void bindData(MessageDataModel messageDataModel) {

            String fromUserName = messageDataModel.getFromUser().getName();
            String toUserName = messageDataModel.getToUser().getName();

            String otherUserPk = messageDataModel.getFromUser().getUrl().split("/")[4];

            PrefManager prefManager = new PrefManager(mContext);
            // When the sender key matches this stored key, the branch below treats the logged-in
            // user as the sender.
            String loginUserPk = prefManager.getUserPk();

            int color;

            // The logged-in user sent the message, so show the recipient
            if (loginUserPk.equals(otherUserPk)) {
                tvUserName.setText(toUserName);
                // This takes the name's first character in upper case for the placeholder avatar.
                // An empty name throws here.
                String firstLetterOfName = toUserName.substring(0, 1).toUpperCase();


                if (messageDataModel.getToUser().getProfileImage() == null) {

                    // The colour depends on the row position, not on the user, so the same user
                    // can get a different colour in another row.
                    color = ColorGenerator.MATERIAL.getColor(this.getAdapterPosition());

                    TextDrawable drawable = TextDrawable.builder().buildRound(firstLetterOfName, color);

                    // A recycled row may still have another user's picture loading into it.
                    Glide.with(mContext).clear(ivUserImage);
                    ivUserImage.setImageDrawable(drawable);

                } else {

                    String imageUrl = messageDataModel.getToUser().getProfileImage();

                    // With a picture URL, Glide loads it into the row with a circular crop, in
                    // place of the letter placeholder.
                    Glide.with(mContext)
                            .load(imageUrl)
                            .apply(RequestOptions.circleCropTransform())
                            .into(ivUserImage);
                }

            } else {

                // The logged-in user did not send this message, so the row names the sender.
                tvUserName.setText(fromUserName);
                String firstLetterOfName = fromUserName.substring(0, 1).toUpperCase();

                if (messageDataModel.getFromUser().getProfileImage() == null) {

                    color = ColorGenerator.MATERIAL.getColor(this.getAdapterPosition());

                    TextDrawable drawable = TextDrawable.builder().buildRound(firstLetterOfName, color);

                    // A recycled row may still have another user's picture loading into it.
                    Glide.with(mContext).clear(ivUserImage);
                    ivUserImage.setImageDrawable(drawable);

                } else {

                    String imageUrl = messageDataModel.getFromUser().getProfileImage();

                    Glide.with(mContext)
                            .load(imageUrl)
                            .apply(RequestOptions.circleCropTransform())
                            .into(ivUserImage);

                }
            }


            // Only "\n" is removed after trimming, so a row stays on one line. For example, "
            // Hi\nthere " becomes "Hi\nthere" after trim and then "Hithere".
            String message = messageDataModel.getMessage().trim();

            message = message.replace("\n", "");
            tvLastMessage.setText(message);
        }

    }
}
