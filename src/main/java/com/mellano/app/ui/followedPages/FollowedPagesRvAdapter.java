/*
 * Shows followed pages as a list of rows, each with a name, a round avatar and a button. The
 * adapter reads rows straight from the list it is given, so the owner's later edits to that list
 * appear once the owner calls a notify method; a null list counts as empty. Each holder looks up
 * its views once and passes button taps to the listener with the tapped row's current item and
 * position.
 */
package com.mellano.app.ui.followedPages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.FollowedPagesModel;

import java.util.ArrayList;

public class FollowedPagesRvAdapter extends RecyclerView.Adapter<FollowedPagesRvAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stored as given, not copied: the owning fragment adds and removes entries in this same list.
     */
    private ArrayList<FollowedPagesModel> mFollowedPagesList;
    private final String TAG = getClass().getSimpleName();

    public interface FollowedPagesAdapterListener {
        void onFollowClicked(FollowedPagesModel data, int position);
    }

    /**
     * Stored from the constructor and called by every holder's button, so it must be non-null
     * before any button is tapped.
     */
    private FollowedPagesAdapterListener mListener;

    public FollowedPagesRvAdapter(Context context, ArrayList<FollowedPagesModel> followedPagesList, FollowedPagesAdapterListener listener) {
        mContext = context;
        mFollowedPagesList = followedPagesList;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_page_followed, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // RecyclerView only asks for positions below getItemCount, so this get stays within the
        // list.
        FollowedPagesModel followedPagesModel = mFollowedPagesList.get(position);
        viewHolder.bindData(followedPagesModel);
    }

    @Override
    public int getItemCount() {
        return mFollowedPagesList != null ? mFollowedPagesList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView ivProfileImage;
        private Button btnFollow;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name_page_followed);
            ivProfileImage = itemView.findViewById(R.id.image_profile);
            btnFollow = itemView.findViewById(R.id.btn_unfollow);

            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the button is clicked, not when the row was bound,
                    // so it stays correct after earlier rows were removed. A row being removed has
                    // none.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onFollowClicked(mFollowedPagesList.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }

        private void bindData(FollowedPagesModel followedPagesModel) {
            final String name = followedPagesModel.getName();
            tvName.setText(name);

            // First character for images, when the profile image is not available from backend API
            String firstCharacter = name.substring(0, 1);
            firstCharacter = firstCharacter.toUpperCase();

            // The image field holds the four-letter text "null" when the backend sent a JSON null,
            // since org.json's getString turns null into that text; such rows get a letter avatar
            // and no download.
            if (followedPagesModel.getImage().equals("null")) {
                // The color is keyed on the adapter position, so a row keeps its color at a given
                // position and can change color after rows above it are removed and it is rebound.
                int color = ColorGenerator.MATERIAL.getColor(getAdapterPosition());
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(firstCharacter, color);
                ivProfileImage.setImageDrawable(drawable);
            } else {
                final String imageUrl = followedPagesModel.getImage();
                // Glide loads the image off the main thread, crops it to a circle and sets it into
                // the view when it arrives.
                Glide.with(mContext).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(ivProfileImage);
            }

        }
    }

}
