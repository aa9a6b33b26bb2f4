/*
 * Feeds a list of image URLs to an auto image slider. Each page inflates one image layout, and
 * Glide loads the URL at that position into it, scaled with fitCenter. The page count is the list
 * size, and the list is kept as the reference passed to the constructor.
 */
package com.mellano.app.ui.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mellano.app.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.ViewHolder> {

    private List<String> imageUrls;

    public ImageSliderAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public ImageSliderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_details_image, parent, false);
        return new ImageSliderAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageSliderAdapter.ViewHolder viewHolder, int position) {
        String imageString = imageUrls.get(position);

        // Glide is started from the item view, so the load follows that view's context.
        Glide.with(viewHolder.itemView)
                .load(imageString)
                .fitCenter()
                .into(viewHolder.productImage);
    }

    /**
     * Holds the single ImageView of a slider page, so binding does not look it up again.
     */
    class ViewHolder extends SliderViewAdapter.ViewHolder {

        ImageView productImage;

        public ViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.iv_productDetails_image);
        }
    }

}
