/*
 * Lists state names as rows, each showing either a circle-cropped image loaded by Glide or a round
 * first-letter badge when the image string is empty. Tapping a row opens
 * CityWiseCollegeListActivity with that name as the city and the institution type this adapter was
 * given. The two arrays are read in parallel by position.
 */
package com.mellano.app.ui.college.browsecollege;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

public class BrowseCollegeRvAdapter extends RecyclerView.Adapter<BrowseCollegeRvAdapter.ViewHolder>{

    private static final String TAG = BrowseCollegeRvAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Entry i here belongs to entry i of mListOfStates; this array must be at least as long, since
     * only the states array sets the row count.
     */
    private String[] mListOfStates;
    private String[] mlistOfStateImages;
    private String mInstitutionType;

    public BrowseCollegeRvAdapter(Context context, String[] listOfStates, String[] listOfStateImages,
                                  String institutionType) {
        this.mContext = context;
        this.mListOfStates = listOfStates;
        this.mlistOfStateImages = listOfStateImages;
        this.mInstitutionType = institutionType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_of_states,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mListOfStates[position], mlistOfStateImages[position]);
    }

    @Override
    public int getItemCount() {
        return mListOfStates.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvState;
        ImageView ivCover;

        public ViewHolder(View itemView) {
            super(itemView);
            tvState = itemView.findViewById(R.id.text_stateName);
            ivCover = itemView.findViewById(R.id.image_cover);
            // The holder handles its own clicks, so onClick finds the row through
            // getAdapterPosition at tap time rather than from a position captured at bind.
            itemView.setOnClickListener(this);
        }

        private void bindData(String stateName, String stateImage) {
            tvState.setText(stateName);
            Log.d(TAG, "bindData: ");
            // An empty string selects the badge; in that case stateName must not be empty, because
            // substring(0, 1) throws on an empty name.
            if(stateImage.isEmpty()){
                // No image: show a round badge with the first letter instead
                String firstLetter = stateName.substring(0, 1).toUpperCase();
                // The badge color comes from the palette keyed by the row's adapter position, so a
                // given position always gets the same color.
                int color = ColorGenerator.MATERIAL.getColor(getAdapterPosition());
                TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, color);
                // A recycled row may still have another state's image loading into it.
                Glide.with(mContext).clear(ivCover);
                ivCover.setImageDrawable(drawable);
            } else {
                Glide
                    .with(mContext)
                    .load(stateImage)
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivCover);
            }

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CityWiseCollegeListActivity.class);
            intent.putExtra(CityWiseCollegeListActivity.CITY, mListOfStates[getAdapterPosition()]);
            // Only an exact "college" is forwarded as "college"; any other value, including a
            // differently cased one, is sent as "organization".
            if(mInstitutionType.equals("college")){
                intent.putExtra(CityWiseCollegeListActivity.INSTITUTION_TYPE, "college");
            } else {
                intent.putExtra(CityWiseCollegeListActivity.INSTITUTION_TYPE, "organization");
            }
            mContext.startActivity(intent);
        }
    }
}
