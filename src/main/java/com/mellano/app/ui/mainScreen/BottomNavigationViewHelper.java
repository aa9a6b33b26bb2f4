package com.mellano.app.ui.mainScreen;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Makes all bottom tabs keep their label and stay in place when selected, instead of the
 * shifting behaviour used for more than three items.
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
