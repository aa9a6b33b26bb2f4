/*
 * A RecyclerView adapter that draws one card per product from a list owned by the caller. Each
 * bind fills the name, coin cost and price, then loads the first image with Glide or shows a
 * placeholder. Each view holder sets up its click handler once, when it is created. On a click it
 * looks up the product at the holder's current position and passes it to the listener.
 */
package com.mellano.app.ui.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;

import java.util.List;

/**
 * Product cards of the coin shop: first image, name, coins needed and price. The list is kept by
 * reference (the caller filters and pages it in place); a tapped card goes to the listener.
 */
public class RedeemCoinsAdapter extends RecyclerView.Adapter<RedeemCoinsAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy. After the caller changes it, the caller must call a
     * notify method so the RecyclerView matches its size.
     */
    private List<ProductModel> mProducts;
    private Context mContext;
    private ProductClickListener mListener;

    public RedeemCoinsAdapter(List<ProductModel> products, Context context, ProductClickListener listener) {
        this.mProducts = products;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Uses the parent's context to inflate the view, with attachToRoot false so the RecyclerView
     * can attach the row itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem_coins_product, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductModel product = mProducts.get(position);
        holder.mTvName.setText(product.getName());
        holder.mTvCoins.setText(product.getCoinsNeeded() + " CD");
        holder.mTvPrice.setText("MRP: " + product.getPrice());
        // Both branches set the image. A recycled holder would otherwise keep the previous
        // product's picture when this product has no images.
        if (product.getImages() != null && !product.getImages().isEmpty()) {
            Glide.with(mContext)
                    .load(product.getImages().get(0))
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder))
                    .into(holder.mIvImage);
        } else {
            holder.mIvImage.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list would throw here, so the constructor must be given a non-null list.
        return mProducts.size();
    }

    public interface ProductClickListener {
        void onProductClicked(ProductModel productModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvImage;
        TextView mTvName, mTvCoins, mTvPrice;

        private ViewHolder(View view) {
            super(view);
            mIvImage = view.findViewById(R.id.iv_redeemCoins_productImage);
            mTvName = view.findViewById(R.id.tv_redeemCoins_productName);
            mTvCoins = view.findViewById(R.id.tv_redeemCoins_productCoins);
            mTvPrice = view.findViewById(R.id.tv_redeemCoins_productPrice);
            // Reads the position at click time, not at bind time, so the right product is sent
            // even after items before it are added or removed.
            view.setOnClickListener(v -> {
                // NO_POSITION (-1) appears while a row is being removed or before a layout pass;
                // without this check, mProducts.get(-1) would throw.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onProductClicked(mProducts.get(getAdapterPosition()));
                }
            });
        }
    }
}
