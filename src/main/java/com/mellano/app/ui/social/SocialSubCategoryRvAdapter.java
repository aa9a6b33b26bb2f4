/*
 * Shows sub-categories as cards with a name, a description and a cover image, and narrows them by
 * a case-insensitive name search. It keeps the list passed in as the full source and a shown list
 * that starts as that same object. The filter swaps the shown list, and binding, counting and
 * clicks all read from it. Because the full list is the caller's object, items the caller adds
 * appear after notifyDataSetChanged, as long as no search result has replaced the shown list. Taps
 * report the sub-category in the tapped row to the listener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.SocialSubCategoryModel;

import java.util.ArrayList;

public class SocialSubCategoryRvAdapter extends RecyclerView.Adapter<SocialSubCategoryRvAdapter.ViewHolder>
    implements Filterable {

  public interface SocialSubCategoryRvAdapterListener {
    void onSubCategorySelected(SocialSubCategoryModel subCategory);
  }

  private final String TAG = getClass().getSimpleName();
  private Context mContext;
  private ArrayList<SocialSubCategoryModel> mSubCategoriesList;
  private ArrayList<SocialSubCategoryModel> mSubCategoriesListFiltered;
  private SocialSubCategoryRvAdapterListener mListener;

  public SocialSubCategoryRvAdapter(Context context, ArrayList<SocialSubCategoryModel> subCategoriesList, SocialSubCategoryRvAdapterListener listener) {
    this.mContext = context;
    this.mSubCategoriesList = subCategoriesList;
    this.mSubCategoriesListFiltered = subCategoriesList;
    this.mListener = listener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_organization_subcategory, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    holder.bindData(mSubCategoriesListFiltered.get(position));
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        String charString = charSequence.toString();
        ArrayList<SocialSubCategoryModel> filteredList;
        // An empty query returns the full list object itself; otherwise a new list keeps each
        // sub-category whose lowercased name contains the lowercased query, so "law" keeps "Being
        // Law Abiding".
        if (charString.isEmpty()) {
          filteredList = mSubCategoriesList;
        } else {
          filteredList = new ArrayList<>();
          for (SocialSubCategoryModel model : mSubCategoriesList) {
            if (model.getCategoryName().toLowerCase().contains(charString.toLowerCase())) {
              filteredList.add(model);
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
        // Filter calls this on the main thread after performFiltering has run on a worker thread;
        // replacing the reference and then notifying redraws every row from the new list.
        mSubCategoriesListFiltered = (ArrayList<SocialSubCategoryModel>) filterResults.values;
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public int getItemCount() {
    // A null shown list counts as zero rows.
    return (mSubCategoriesListFiltered != null) ? mSubCategoriesListFiltered.size() : 0;
  }

  /**
   * ViewHolder class to provide reference to each widget in a record layout.
   * Implemented onClickListener to listen for user choice
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    TextView tvSubCategoryName;
    TextView tvSubCategoryDescription;
    ImageView ivSubCategory;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);

      tvSubCategoryName = itemView.findViewById(R.id.text_subCategoryName);
      tvSubCategoryDescription = itemView.findViewById(R.id.text_subCategoryDescription);
      ivSubCategory = itemView.findViewById(R.id.image_subCategory);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Looks up the holder's current adapter position in the shown list, so after a search
          // the tapped card's own sub-category is reported.
          mListener.onSubCategorySelected(mSubCategoriesListFiltered.get(getAdapterPosition()));
        }
      });
    }

    private void bindData(SocialSubCategoryModel subCategory) {
      String subCategoryName = subCategory.getCategoryName();
      tvSubCategoryName.setText(subCategoryName);
      tvSubCategoryDescription.setText(subCategory.getCategoryDescription());
      // The placeholder drawable shows while the cover loads, and fitCenter scales the image to
      // fit inside the view without cropping.
      Glide.with(mContext).load(subCategory.getCoverImage()).apply(new RequestOptions()
      .placeholder(R.drawable.placeholder).fitCenter()).into(ivSubCategory);
    }
  }
}
