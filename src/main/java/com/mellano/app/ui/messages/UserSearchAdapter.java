/*
 * Fills a ListView with user search results from a list supplied by the caller, one row per user.
 * Each row shows the name, the college, and either a round letter placeholder or a circle-cropped
 * profile picture loaded by Glide. Rows are reused when the ListView passes back an old view, so
 * every field in the row is reset on each call.
 */
package com.mellano.app.ui.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.UserDetailsDataModel;

import java.util.ArrayList;

public class UserSearchAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();

    private LayoutInflater mLayoutInflater;

    private ArrayList<UserDetailsDataModel> mUsersList;

    private int i = 0;

    private Context mContext;

    public UserSearchAdapter(Context context, ArrayList<UserDetailsDataModel> usersList) {

        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mUsersList = usersList;
    }

    @Override
    public int getCount() {
        // The list is read directly with no null check, so the caller must pass a non-null list.
        return mUsersList.size();
    }

    @Override
    public UserDetailsDataModel getItem(int i) {
        return mUsersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its ID, so IDs are not stable if the list is reordered.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A view handed back by the ListView is reused without inflating again. The finds below
        // then locate the same child views in it.
        if(view == null)
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_user_result, viewGroup, false);

        UserDetailsDataModel model = getItem(position);

        TextView tvUserName = view.findViewById(R.id.text_userName);
        ImageView ivUserImage = view.findViewById(R.id.image_userProfile);
        TextView tvUserCollege = view.findViewById(R.id.text_userCollegeName);

        String userName = model.getName();

        tvUserName.setText(userName);
        tvUserCollege.setText(model.getCollegeName());

        // This takes the first character of the name in upper case for the placeholder. An empty
        // name throws here.
        String firstLetterOfName = userName.substring(0, 1).toUpperCase();

        if(model.getProfileImage() == null){

            // The colour comes from the row position, so the same user's placeholder colour can
            // change when the results change.
            int color = ColorGenerator.MATERIAL.getColor(position);

            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetterOfName, color);

            // A recycled row may still have another user's picture loading into it.
            Glide.with(mContext).clear(ivUserImage);
            ivUserImage.setImageDrawable(drawable);

        }  else {

            String imageUrl = model.getProfileImage();

            // Glide loads the picture with a circular crop into the reused ImageView, replacing
            // whatever the row showed before.
            Glide.with(mContext)
                    .load(imageUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivUserImage);

        }

        return view;
    }
}
