/*
 * Turns a fixed string array into ListView rows built in code: a padded, vertically centered
 * TextView per entry, with the icon on the left and optional single-line end ellipsizing. Row ids
 * are positions.
 */
package com.mellano.app.ui.mainScreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Suggestion rows of MaterialSearchView: one TextView per string, with the suggestion icon on the
 * left. getItem returns the string itself.
 */
public class SearchAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mSuggestions;
    private final Drawable mSuggestionIcon;
    private final boolean mEllipsize;

    public SearchAdapter(Context context, String[] suggestions, Drawable suggestionIcon, boolean ellipsize) {
        mContext = context;
        mSuggestions = suggestions;
        mSuggestionIcon = suggestionIcon;
        mEllipsize = ellipsize;
    }

    @Override
    public int getCount() {
        // A null array fails here; MaterialSearchView always passes an array it built.
        return mSuggestions.length;
    }

    @Override
    public Object getItem(int position) {
        return mSuggestions[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; they stay valid because the array is fixed for this adapter's life.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row this adapter built earlier, so the cast holds. A recycled row keeps
        // its padding, icon and ellipsizing and only gets new text.
        TextView row = (TextView) convertView;
        if (row == null) {
            // 16dp in pixels: at density 3.0 the pad is 48 px, used for padding and the gap after
            // the icon.
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            row = new TextView(mContext);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(mSuggestionIcon, null, null, null);
            if (mEllipsize) {
                row.setSingleLine(true);
                row.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        row.setText(mSuggestions[position]);
        return row;
    }
}
