/*
 * Shows a RecyclerView grid with one ImageView per UpdateImageDataModel, filled through Glide.
 * Each holder inflates item_display_image and caches its image view. At bind time the entry at
 * that position is loaded center-cropped, with a placeholder shown until the image arrives. A null
 * list counts as empty.
 */
package com.mellano.app.ui.college.albums;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.UpdateImageDataModel;

import java.util.ArrayList;

/**
 * Grid of photo thumbnails, one per image. The list is kept by reference, so pages the caller adds
 * show after notifyDataSetChanged. Taps are handled by the caller's RecyclerItemClickListener.
 */
public class DisplayImagesRvAdapter extends RecyclerView.Adapter<DisplayImagesRvAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<UpdateImageDataModel> mImagesList;

    public DisplayImagesRvAdapter(Context context, ArrayList<UpdateImageDataModel> imagesList) {
        this.mContext = context;
        this.mImagesList = imagesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide ties the request to mContext and replaces any earlier request on the same
        // ImageView, so a recycled holder stops loading the previous row's image once it is bound
        // again.
        Glide.with(mContext)
                .load(mImagesList.get(position).getImage())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder))
                .into(holder.mIvImage);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called while the list is null.
        return (mImagesList != null) ? mImagesList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvImage;

        private ViewHolder(View view) {
            super(view);
            mIvImage = view.findViewById(R.id.image_display);
        }
    }
}
