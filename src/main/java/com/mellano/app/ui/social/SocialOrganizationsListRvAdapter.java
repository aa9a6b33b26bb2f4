/*
 * Shows a list of organizations, each row with its name, its city, and either a circular cover
 * image or a round colored initial. The list can be narrowed by a case-insensitive name search.
 * The constructor keeps the given list as the full source and also as the shown list, so both
 * start as the same object. getFilter builds a Filter whose result replaces the shown list.
 * Binding, item count and clicks all read the shown list, so a click reports the organization in
 * that row after filtering. Selections go to the listener passed in at construction.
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

public class SocialOrganizationsListRvAdapter extends RecyclerView.Adapter<SocialOrganizationsListRvAdapter.ViewHolder>
    implements Filterable {

  public interface SocialOrganizationsListRvAdapterListener {
    void onOrganizationSelected(OrganizationDataModel organization);
  }

  private static final String TAG = SocialOrganizationsListRvAdapter.class.getSimpleName();
  private Context mContext;
  /**
   * Full source list that every search scans; it is only assigned in the constructor.
   */
  private ArrayList<OrganizationDataModel> mOrganizationsList;
  /**
   * List the rows come from; it starts as the same object as the full list and is replaced by each
   * published filter result.
   */
  private ArrayList<OrganizationDataModel> mOrganizationsListFiltered;
  private SocialOrganizationsListRvAdapterListener mListener;

  public SocialOrganizationsListRvAdapter(Context context, ArrayList<OrganizationDataModel> organizationList, SocialOrganizationsListRvAdapterListener listener) {
    mContext = context;
    mOrganizationsList = organizationList;
    mOrganizationsListFiltered = organizationList;
    mListener = listener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflate the row layout for each organization
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colleges, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    OrganizationDataModel organizationDataModel = mOrganizationsListFiltered.get(position);
    holder.bindData(organizationDataModel);
  }

  @Override
  public int getItemCount() {
    // A null shown list counts as zero rows rather than throwing.
    return (mOrganizationsListFiltered != null) ? mOrganizationsListFiltered.size() : 0;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        String charString = charSequence.toString();
        ArrayList<OrganizationDataModel> filteredList;
        // Matching is a lowercase substring test, so the query "tech" keeps an organization named
        // "Tech Club"; an empty query returns the full list object itself, not a copy.
        if (charString.isEmpty()) {
          filteredList = mOrganizationsList;
        } else {
          filteredList = new ArrayList<>();
          for (OrganizationDataModel organization : mOrganizationsList) {
            if (organization.getOrganizationName().toLowerCase().contains(charString.toLowerCase())) {
              filteredList.add(organization);
            }
          }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        filterResults.count = filteredList.size();
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The shown list is swapped here on the main thread, just before the rows are redrawn.
        mOrganizationsListFiltered = (ArrayList<OrganizationDataModel>) filterResults.values;
        notifyDataSetChanged();
      }
    };
  }

  public class ViewHolder extends RecyclerView.ViewHolder {  TextView mTvOrganizationName;
    ImageView mIvOrganizationImage;
    TextView mTvOrganizationCity;


    private ViewHolder(@NonNull View itemView) {
      super(itemView);

      mTvOrganizationName = itemView.findViewById(R.id.text_college_name);
      mIvOrganizationImage = itemView.findViewById(R.id.image_college);
      mTvOrganizationCity = itemView.findViewById(R.id.text_college_city);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition gives the row's current index in the shown list, so the
          // organization reported is the one displayed now, even if rows moved since this holder
          // was created.
          mListener.onOrganizationSelected(mOrganizationsListFiltered.get(getAdapterPosition()));
        }
      });
    }

    private void bindData(OrganizationDataModel record) {
      String organizationName = record.getOrganizationName();
      mTvOrganizationName.setText(organizationName);
      mTvOrganizationCity.setText(record.getCity());
      // Takes the first character for the initial drawable; an empty organization name would throw
      // here.
      String firstLetter = organizationName.substring(0, 1).toUpperCase();
      // Does not have cover image
      if (record.getCoverImage() == null){
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // The color is picked from the adapter position rather than the name, so a given row
        // position maps to the same color each time it binds.
        int color = generator.getColor(getAdapterPosition());
        TextDrawable drawable = TextDrawable.builder()
            .buildRound(firstLetter, color);
        // A recycled row may still have another organization's image loading into it.
        Glide.with(mContext).clear(mIvOrganizationImage);
        mIvOrganizationImage.setImageDrawable(drawable);
      }
      // does have a cover image
      else {
        String image = record.getCoverImage();
        // Glide loads the URL asynchronously and crops it to a circle; loading into the same view
        // replaces any earlier request for that view.
        Glide.with(mContext).load(image).apply(RequestOptions.circleCropTransform()).into(mIvOrganizationImage);
      }
    }
  }
}
