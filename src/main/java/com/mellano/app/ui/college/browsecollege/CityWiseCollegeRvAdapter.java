/*
 * Shows a city's colleges as a RecyclerView list that can be narrowed by a case-insensitive search
 * on college name. The adapter keeps two list references: the full list handed in by the caller
 * and the list currently shown, which starts as the same list. The Filter built by getFilter reads
 * the full list and hands its result to publishResults, which swaps the shown list and redraws
 * every row. Each row shows the college name, a capitalised city name and either a circular cover
 * image loaded by Glide or a coloured round initial. A tap on a row goes to the listener with the
 * college at that row's position in the shown list.
 */
package com.mellano.app.ui.college.browsecollege;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.CollegeDataModel;

import java.util.ArrayList;
import java.util.List;

public class CityWiseCollegeRvAdapter extends RecyclerView.Adapter<CityWiseCollegeRvAdapter.ViewHolder> implements Filterable {

    private final String TAG = getClass().getSimpleName();

    /**
     * Full, unfiltered list, used as the source for every filter pass.
     */
    private List<CollegeDataModel> mCityWiseCollegeList = new ArrayList<>();
    /**
     * List the rows are drawn from; it changes only when a filter publishes its results.
     */
    private List<CollegeDataModel> mCityWiseCollegeListFiltered = new ArrayList<>();
    private Context mContext;
    private CityWiseCollegeRecyclerAdapterListener mListener;
    /**
     * City label for every row; when it is empty, each row takes the city from its own college
     * instead.
     */
    private String mCity;

    public CityWiseCollegeRvAdapter(Context context,
                             List<CollegeDataModel> cityWiseCollegeList,
                             String cityName,
                             CityWiseCollegeRecyclerAdapterListener listener) {

        mCityWiseCollegeList.clear();
        mCityWiseCollegeListFiltered.clear();

        this.mContext = context;
        // Both fields point at the caller's list, so until a filter publishes, the full and shown
        // lists are the same object.
        this.mCityWiseCollegeList = cityWiseCollegeList;
        this.mCityWiseCollegeListFiltered = cityWiseCollegeList;
        this.mListener = listener;
        this.mCity = cityName;

        Log.d(TAG, "CityWiseCollegeRvAdapter: ");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolderCityWiseCollege: ");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colleges, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolderCityWiseCollege: ");

        // Positions index the shown list, not the full one, so after a search, row 0 is the first
        // match.
        final CollegeDataModel collegeDataModel = mCityWiseCollegeListFiltered.get(position);
        holder.bindData(collegeDataModel);

    }

    @Override
    public int getItemCount() {

        // Returns zero rather than throwing when the shown list is null.
        return (mCityWiseCollegeListFiltered != null) ? mCityWiseCollegeListFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {

        // A new Filter is built on each call, and it reads the adapter's fields rather than
        // holding its own copy.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // The shown list is swapped only in publishResults, on the main thread.
                List<CollegeDataModel> resultList;

                // An empty query restores the full list rather than matching every row.
                if (charString.isEmpty()) {

                    resultList = mCityWiseCollegeList;

                } else {

                    List<CollegeDataModel> filteredList = new ArrayList<>();

                    for (CollegeDataModel row : mCityWiseCollegeList) {

                        // Both sides are lower-cased, so the query "tech" keeps a college named
                        // "City Technical Institute" because its lower-cased name contains "tech".
                        if (row.getCollegeName().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(row);

                        }

                    }

                    resultList = filteredList;

                    for (int i = 0; i < resultList.size(); i++) {

                    }

                }

                FilterResults filterResults = new FilterResults();
                for (int i = 0; i < resultList.size(); i++) {

                }

                filterResults.values = resultList;
                filterResults.count = resultList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Replaces the shown list with the filter's result, and notifyDataSetChanged
                // rebinds every visible row, since no finer change events are computed.
                mCityWiseCollegeListFiltered = (ArrayList<CollegeDataModel>) filterResults.values;

                for (int i = 0; i < mCityWiseCollegeListFiltered.size(); i++) {

                }

                notifyDataSetChanged();

            }
        };

    }

    /**
     * Implemented by the screen that hosts the list to receive the tapped college.
     */
    public interface CityWiseCollegeRecyclerAdapterListener {
        void onCollegeSelected(CollegeDataModel collegeDataModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvCollegeImage;
        TextView mTvCollegeName, mTvCollegeCity;

        private ViewHolder(View view) {
            super(view);

            mTvCollegeName = view.findViewById(R.id.text_college_name);
            mIvCollegeImage = view.findViewById(R.id.image_college);
            mTvCollegeCity = view.findViewById(R.id.text_college_city);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Skips clicks whose position lies past the end of the current filtered list,
                    // which can shrink after a filter runs, or is NO_POSITION before the next layout.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION
                            && mCityWiseCollegeListFiltered.size() > getAdapterPosition()) {
                        mListener.onCollegeSelected(mCityWiseCollegeListFiltered.get(getAdapterPosition()));
                    }

                }
            });


        }

        /**
         * Fills one row from a college: name text, city label, then image or initial avatar.
         */
        private void bindData(final CollegeDataModel collegeDataModel) {

            String collegeName = collegeDataModel.getCollegeName();

            mTvCollegeName.setText(collegeName);

            // Rewrites the shared city field in place, upper-casing the first letter and
            // lower-casing the rest; for example "NEW DELHI" becomes "New delhi", and later binds
            // give the same result.
            if (!mCity.isEmpty()) {

                mCity = (mCity.substring(0, 1).toUpperCase()).concat(mCity.substring(1).toLowerCase());
                mTvCollegeCity.setText(mCity);

            } else {

                // With no shared city, the college's own city is capitalised the same way and the
                // field is reset to empty afterwards, so the next row also uses its own city.
                mCity = (collegeDataModel.getCity().substring(0, 1).toUpperCase())
                        .concat(collegeDataModel.getCity().substring(1).toLowerCase());
                mTvCollegeCity.setText(mCity);
                mCity = "";

            }

            // First letter of the name, upper-cased, for the fallback avatar; it needs a name of
            // at least one character.
            String initial = collegeName.substring(0, 1).toUpperCase();

            if (collegeDataModel.getCoverImage() == null) {

                ColorGenerator generator = ColorGenerator.MATERIAL;
                // The colour is chosen by row position, so the same position gets the same colour
                // each time it is bound.
                int color = generator.getColor(getAdapterPosition());

                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(initial, color);

                // A recycled row may still have another college's image loading into it.
                Glide.with(mContext).clear(mIvCollegeImage);
                mIvCollegeImage.setImageDrawable(drawable);


            } else {

                String collegeUrl = collegeDataModel.getCoverImage();

                // Loads the cover image cropped to a circle, matching the round shape of the
                // initial avatar.
                Glide.with(mContext).load(collegeUrl).apply(RequestOptions.circleCropTransform()).into(mIvCollegeImage);

            }

        }

    }

}
