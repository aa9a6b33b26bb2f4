package com.mellano.app.ui.college;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search overlay under the name the college/social screens use; it is the same widget as
 * com.mellano.app.ui.mainScreen.MaterialSearchView, nested listener interfaces included.
 */
public class MaterialSearchView extends com.mellano.app.ui.mainScreen.MaterialSearchView {

    public MaterialSearchView(Context context) {
        super(context);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
