// Stand-in for the unserved io.techery:properratingbar library: a row of five tappable stars; tapping
// star n sets the rating to n and tells the listener. No custom XML attributes are read.
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ProperRatingBar extends LinearLayout {

    /**
     * Fixed at five platform star images; the real bar takes its tick count and tick look from its
     * XML attributes.
     */
    private static final int TICKS = 5;

    private int rating;
    private RatingListener listener;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TICKS; i++) {
            final int tickRating = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(tickRating);
                    if (listener != null) {
                        listener.onRatePicked(ProperRatingBar.this);
                    }
                }
            });
            addView(star);
        }
        setRating(0);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < TICKS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }
}
