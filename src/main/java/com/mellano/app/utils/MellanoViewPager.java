package com.mellano.app.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The slideshow's photo pager, declared in its layout.
 */
public class MellanoViewPager extends ViewPager {

    public MellanoViewPager(Context context) {
        super(context);
    }

    public MellanoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
