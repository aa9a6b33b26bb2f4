/*
 * Binds a list of moderators to rows that show the moderator's name, a single institution name
 * shared by every row, and an avatar. The avatar is a circular profile image loaded by Glide when
 * the model has one, otherwise a round coloured initial. Taps are reported to the listener with
 * the moderator at the tapped row's position.
 */
package com.mellano.app.ui.college.moderators;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.ModeratorsDataModel;

import java.util.List;

public class ModeratorsRvAdapter extends RecyclerView.Adapter<ModeratorsRvAdapter.ViewHolder> {

    private static final String TAG = "ModeratorsRvAdapter";

    private Context mContext;

    private List<ModeratorsDataModel> mModeratorsList;
    /**
     * Shown as the second line of every row, whatever moderator the row holds.
     */
    private String mCollegeName;

    private ModeratorsRvAdapterListener mListener;

    public ModeratorsRvAdapter(Context context, List<ModeratorsDataModel> moderatorsList, String collegeName, ModeratorsRvAdapterListener listener) {
        this.mContext = context;
        this.mModeratorsList = moderatorsList;
        this.mCollegeName = collegeName;
        this.mListener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_profile_row, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ModeratorsDataModel moderatorsDataModel = mModeratorsList.get(position);
        holder.bindData(moderatorsDataModel);

    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list view rather than an exception.
        return (mModeratorsList != null) ? mModeratorsList.size() : 0;
    }

    /**
     * Implemented by the hosting activity to react to a tapped moderator.
     */
    public interface ModeratorsRvAdapterListener {
        void onModeratorSelected(ModeratorsDataModel moderatorsDataModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivUserImage;
        private TextView tvUserName;
        private TextView tvUserCollege;

        private ViewHolder(View view) {
            super(view);

            ivUserImage = view.findViewById(R.id.image_userProfile);
            tvUserName = view.findViewById(R.id.text_userName);
            tvUserCollege = view.findViewById(R.id.text_userCollege);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the moderator by the holder's current adapter position at the time
                    // of the tap.
                    mListener.onModeratorSelected(mModeratorsList.get(getAdapterPosition()));
                }
            });

        }

        private void bindData(final ModeratorsDataModel moderatorsDataModel) {

            String name = moderatorsDataModel.getName();

            tvUserName.setText(name);
            tvUserCollege.setText(mCollegeName);

            // First letter of the name, upper-cased, for the fallback avatar; the name must have
            // at least one character.
            String initial = name.substring(0, 1).toUpperCase();

            if (moderatorsDataModel.getProfileImage() == null) {

                ColorGenerator generator = ColorGenerator.MATERIAL;
                // The colour comes from the row position, so a given position keeps the same
                // colour on rebinds.
                int color = generator.getColor(getAdapterPosition());

                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(initial, color);

                ivUserImage.setImageDrawable(drawable);


            } else {

                String profileImageUrl = moderatorsDataModel.getProfileImage();

                // Loads the profile image cropped to a circle, matching the round initial avatar.
                Glide.with(mContext).load(profileImageUrl).apply(RequestOptions.circleCropTransform()).into(ivUserImage);

            }

        }
    }


}
