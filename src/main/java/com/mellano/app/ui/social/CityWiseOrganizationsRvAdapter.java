/*
 * A filterable RecyclerView adapter over a caller-owned list of organizations. It keeps two
 * references: the full list, and the list currently shown. Filtering builds a new list of name
 * matches, or restores the full list for an empty query, and then swaps the shown list and redraws
 * everything. Each row shows the name, a city label and either the cover image or a coloured
 * letter avatar. A click passes the organization at that position in the shown list to the
 * listener.
 */
package com.mellano.app.ui.social;

import android.content.Context;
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
import com.mellano.app.data.network.OrganizationDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the organizations of one city and filters them by name. A tapped row is passed to the
 * listener. Organization twin of CityWiseCollegeRvAdapter.
 */
public class CityWiseOrganizationsRvAdapter extends RecyclerView.Adapter<CityWiseOrganizationsRvAdapter.ViewHolder> implements Filterable {

    private List<OrganizationDataModel> mOrganizationsList;
    /**
     * What the rows and clicks read. It is either the same object as mOrganizationsList or a new
     * ArrayList made by the last non-empty query.
     */
    private List<OrganizationDataModel> mOrganizationsListFiltered;
    private Context mContext;
    private CityWiseOrganizationsAdapterListener mListener;
    /**
     * When non-empty, every row shows this city instead of the organization's own city.
     */
    private String mCity;

    public CityWiseOrganizationsRvAdapter(Context context,
                                          List<OrganizationDataModel> organizationsList,
                                          String cityName,
                                          CityWiseOrganizationsAdapterListener listener) {
        this.mContext = context;
        // Both fields point at the caller's list until a non-empty query runs, so pages the caller
        // adds show up.
        this.mOrganizationsList = organizationsList;
        this.mOrganizationsListFiltered = organizationsList;
        this.mListener = listener;
        this.mCity = cityName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colleges, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(mOrganizationsListFiltered.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the adapter can be built before the data exists.
        return (mOrganizationsListFiltered != null) ? mOrganizationsListFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the main
        // thread. Only publishResults touches the adapter's fields and the views.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Case-insensitive substring match on the name; an empty query restores the list.
                String charString = charSequence.toString().toLowerCase();
                List<OrganizationDataModel> filteredList;
                if (charString.isEmpty()) {
                    // Returns the caller's list itself rather than a copy, so pages the caller
                    // adds later show up again.
                    filteredList = mOrganizationsList;
                } else {
                    filteredList = new ArrayList<>();
                    for (OrganizationDataModel row : mOrganizationsList) {
                        // For example, the query "Rot" becomes "rot", which matches "Rotary Club"
                        // because "rotary club" contains "rot"; "Lions" does not match.
                        if (row.getOrganizationName().toLowerCase().contains(charString)) {
                            filteredList.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the reference and then redraws every row, because this adapter does not
                // work out a diff between the old and new lists.
                mOrganizationsListFiltered = (List<OrganizationDataModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface CityWiseOrganizationsAdapterListener {
        void onOrganizationSelected(OrganizationDataModel organizationDataModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvOrganizationImage;
        TextView mTvOrganizationName, mTvOrganizationCity;

        private ViewHolder(View view) {
            super(view);
            mTvOrganizationName = view.findViewById(R.id.text_college_name);
            mIvOrganizationImage = view.findViewById(R.id.image_college);
            mTvOrganizationCity = view.findViewById(R.id.text_college_city);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second check covers a click that arrives after a filter shrank the shown
                    // list but before the rows were laid out again.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION
                            && mOrganizationsListFiltered.size() > getAdapterPosition()) {
                        mListener.onOrganizationSelected(mOrganizationsListFiltered.get(getAdapterPosition()));
                    }
                }
            });
        }

        /**
         * The picture branches set the image every time, so a recycled row never keeps another
         * organization's picture.
         */
        private void bindData(OrganizationDataModel organization) {
            String name = organization.getOrganizationName();
            mTvOrganizationName.setText(name);

            // The adapter's city when given, else the row's own city; "PUNE" shows as "Pune".
            String city = (mCity != null && !mCity.isEmpty()) ? mCity : organization.getCity();
            if (city != null && !city.isEmpty()) {
                // A one-letter city still works, because substring(1) gives "" and "x" becomes
                // "X". The casing uses the default locale.
                city = city.substring(0, 1).toUpperCase() + city.substring(1).toLowerCase();
            }
            mTvOrganizationCity.setText(city);

            if (organization.getCoverImage() == null) {
                // The colour is chosen from the adapter position, not from the organization. The
                // same organization can therefore change colour when a filter moves it to another
                // row.
                int color = ColorGenerator.MATERIAL.getColor(getAdapterPosition());
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(name.substring(0, 1).toUpperCase(), color);
                mIvOrganizationImage.setImageDrawable(drawable);
            } else {
                // Crops the cover image to a circle, to match the round letter avatar.
                Glide.with(mContext).load(organization.getCoverImage())
                        .apply(RequestOptions.circleCropTransform()).into(mIvOrganizationImage);
            }
        }
    }
}
