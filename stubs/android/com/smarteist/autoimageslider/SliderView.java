// Stand-in for the unserved com.github.smarteist:autoimageslider library: a FrameLayout holding a
// ViewPager that pages through the SliderViewAdapter's pages (swipe to change page).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    private final ViewPager viewPager;
    private IndicatorAnimationType indicatorAnimation;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
        indicatorAnimation = type;
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        viewPager.setAdapter(adapter);
    }
}
