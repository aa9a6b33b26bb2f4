/*
 * Shows memberships as rows with the organization's name, its city, and either its cover image or
 * a colored round letter, and narrows the rows by a case-insensitive search on organization name.
 * The adapter holds a full list and a filtered list, and both start as the same list object. A
 * caller that changes the list it passed and then notifies the adapter therefore sees the rows
 * change. getFilter builds a new filtered list, publishResults swaps it in and redraws, and rows
 * read from the filtered list, so a tap reports the membership shown in that row.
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
import com.mellano.app.data.network.MembershipDataModel;

import java.util.ArrayList;
import java.util.List;

public class MyMembershipsRvAdapter extends RecyclerView.Adapter<MyMembershipsRvAdapter.ViewHolder>
    implements Filterable {
  private final String TAG = getClass().getSimpleName();

  private List<MembershipDataModel> mMembershipsList;
  private Context mContext;
  private MyMembershipsAdapterListener mListener;
  /**
   * Rows are counted, bound and clicked from this list, never from mMembershipsList.
   */
  private List<MembershipDataModel> mMembershipsListFiltered;

  public MyMembershipsRvAdapter(Context context,List<MembershipDataModel> membershipsList,MyMembershipsAdapterListener adapterListener){
    this.mContext = context;
    this.mMembershipsList = membershipsList;
    mMembershipsListFiltered = membershipsList;
    this.mListener =adapterListener;
  }


  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_associations,parent,false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    holder.bindData(mMembershipsListFiltered.get(position));
  }

  @Override
  public int getItemCount() {
    // A null list shows no rows instead of failing.
    return (mMembershipsListFiltered!=null)?mMembershipsListFiltered.size():0;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        // The constraint must not be null. An empty one restores the full list object itself
        // rather than a copy.
        String charString = constraint.toString();
        List<MembershipDataModel> filteredList;
        if (charString.isEmpty()) {
          filteredList = mMembershipsList;
        } else {
          // Example: the constraint "EE" is lowered to "ee", which keeps "Green Earth" and drops
          // "Hill Trust".
          filteredList = new ArrayList<>();
          for (MembershipDataModel row : mMembershipsList) {
            // case-insensitive match on the organization name
            if (row.getOrganization().getOrganizationName().toLowerCase().contains(charString.toLowerCase()) ) {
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
        return filterResults;      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults filterResults) {
        // Filter calls this on the UI thread after performFiltering has run on a worker thread, so
        // the list swap and the redraw happen where views may be touched.
        mMembershipsListFiltered = (ArrayList<MembershipDataModel>) filterResults.values;
        for (int i = 0; i < mMembershipsListFiltered.size(); i++) {
        }
        // refresh the list with filtered data
        notifyDataSetChanged();
      }
    };  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    ImageView mIvOrganizationImage;
    TextView mTvOrganizationName;
    TextView mTvOrganizationCity;

    private ViewHolder(@NonNull View itemView) {
      super(itemView);
      mTvOrganizationName = itemView.findViewById(R.id.text_organizationsName);
      mIvOrganizationImage = itemView.findViewById(R.id.image_organization);
      mTvOrganizationCity = itemView.findViewById(R.id.text_organizationCity);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The position is NO_POSITION while the row is being removed or after a data change that
          // has not been laid out yet, and indexing the list with it would throw.
          if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            mListener.onMembershipSelected(mMembershipsListFiltered.get(getAdapterPosition()));
          }
        }
      });
    }

    private void bindData(MembershipDataModel membershipDataModel){
      String organizationName = membershipDataModel.getOrganization().getOrganizationName();
      mTvOrganizationName.setText(membershipDataModel.getOrganization().getOrganizationName());
      mTvOrganizationCity.setText(membershipDataModel.getOrganization().getCity());
      // The organization name must be non-empty, since substring(0,1) needs at least one
      // character.
      String firstLetterOfTheOrganization =  organizationName.substring(0,1).toUpperCase();
      if(membershipDataModel.getOrganization().getCoverImage()==null){
        final ColorGenerator generator = ColorGenerator.MATERIAL;
        // The color comes from the row position, so the same position always gets the same color,
        // while a given organization may change color after filtering.
        int color = generator.getColor(getAdapterPosition());
        TextDrawable drawable = TextDrawable.builder()
            .buildRound(firstLetterOfTheOrganization,color);
        // A recycled row may still have another organization's image loading into it.
        Glide.with(mContext).clear(mIvOrganizationImage);
        mIvOrganizationImage.setImageDrawable(drawable);
      }else{
        String logoUrl = membershipDataModel.getOrganization().getCoverImage();
        // Glide loads the image asynchronously and crops it to a circle, matching the shape of the
        // round letter avatar.
        Glide.with(mContext).load(logoUrl).apply(RequestOptions.circleCropTransform()).into(mIvOrganizationImage);
      }
    }
  }

  /**
   * Implemented by the host to act on the membership in a tapped row.
   */
  public interface MyMembershipsAdapterListener{
    void onMembershipSelected(MembershipDataModel membershipDataModel);
  }

}
