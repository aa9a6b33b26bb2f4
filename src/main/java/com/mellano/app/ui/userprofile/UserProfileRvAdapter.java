/*
 * Displays a list of users as rows showing name, college and a round avatar, and reports the user
 * in a tapped row to a listener. RecyclerView calls getItemCount, onCreateViewHolder and
 * onBindViewHolder. Each holder finds its three views once, and bindData fills them from the model
 * at its position. The adapter keeps the caller's list object rather than a copy, so changes the
 * caller makes to it change what is shown and what a click returns.
 */
package com.mellano.app.ui.userprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.UserDetailsDataModel;

import java.util.ArrayList;

public class UserProfileRvAdapter extends RecyclerView.Adapter<UserProfileRvAdapter.ViewHolder> {

    private final String TAG = getClass().getSimpleName();

    // DATA Fields
    private LayoutInflater mLayoutInflater;
    /**
     * Used for Glide loads, which tie each image request to this context.
     */
    private Context mContext;
    /**
     * The same list object passed to the constructor; positions from RecyclerView index straight
     * into it.
     */
    private ArrayList<UserDetailsDataModel> mUsersList;
    private UserProfileRvAdapterListener mListener;


    /**
     * Constructor for Adapter class
     */
    public UserProfileRvAdapter(Context context, ArrayList<UserDetailsDataModel>
            usersList, UserProfileRvAdapterListener listener) {

        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mUsersList = usersList;
        mListener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false because RecyclerView adds the row itself. The layout
        // must contain the three ids looked up in ViewHolder.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_search_user_result, viewGroup, false);

        // Return a new holder instance
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // here data is bound
        viewHolder.bindData(mUsersList.get(i));
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so neither create nor bind is called.
        return mUsersList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        // DATA Fields
        TextView mTvUserName;
        TextView mTvUserCollegeName;
        ImageView mIvUserProfileImage;

        /**
         * Private constructor for ViewHolder
         *
         * @param itemView View
         */
        private ViewHolder(View itemView) {
            super(itemView);

            // Finding the ui components
            mTvUserName = itemView.findViewById(R.id.text_userName);
            mIvUserProfileImage = itemView.findViewById(R.id.image_userProfile);
            // If the row layout lacks any of these ids, findViewById returns null and bindData
            // throws a NullPointerException on the first row.
            mTvUserCollegeName = itemView.findViewById(R.id.text_userCollegeName);

            // Setting the click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the row is being removed
                    // or its data is pending, and get(-1) would throw, so such taps are ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onUserSelected(mUsersList.get(getAdapterPosition()));
                    }
                }
            });

        }

        /**
         * Binds the data with ui component
         *
         * @param aDetailsDataModel UserDetailsDataModel
         */
        private void bindData(final UserDetailsDataModel aDetailsDataModel) {

            final String userName = aDetailsDataModel.getName();

            // set the user name and college name values
            mTvUserName.setText(userName);
            mTvUserCollegeName.setText(aDetailsDataModel.getCollegeName());

            // Requires a non-null, non-empty name, because substring(0, 1) throws on an empty one.
            // For example, "user" gives "U".
            String userFirstLetter = userName.substring(0, 1).toUpperCase();

            // A profile image value of five or more characters is loaded as an image, and one of
            // four or fewer falls back to the letter icon. getProfileImage must not return null.
            if (aDetailsDataModel.getProfileImage().length() > 4) {

                final String imageUrl = aDetailsDataModel.getProfileImage();
                // Crops the loaded image to a circle so photo rows match the round letter icons.
                RequestOptions requestOptions = RequestOptions.circleCropTransform();

                Glide.with(mContext).load(imageUrl).apply(requestOptions).into(mIvUserProfileImage);

            } else {

                // Getting the color from material
                int color = ColorGenerator.MATERIAL.getColor(getAdapterPosition());
                // Building the text icon
                TextDrawable drawable = TextDrawable.builder().buildRound(userFirstLetter, color);

                // A photo still loading for the row's previous user would replace the letter.
                Glide.with(mContext).clear(mIvUserProfileImage);
                mIvUserProfileImage.setImageDrawable(drawable);

            }

        }

    }

    /**
     * Listener to detect the item selected in the adapter
     */
    public interface UserProfileRvAdapterListener {
        /**
         * Called from a row click with the model at the tapped position, on the main thread.
         */
        void onUserSelected(UserDetailsDataModel dataModel);
    }
}
