/*
 * Connects the activity's five @BindView fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, so it works only after
 * setContentView, which onCreate calls before ButterKnife.bind.
 */
package com.mellano.app.ui.college.browsecollege;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;
import com.mellano.app.ui.mainScreen.MaterialSearchView;

public class CityWiseCollegeListActivity_ViewBinding implements Unbinder {
    private CityWiseCollegeListActivity target;

    public CityWiseCollegeListActivity_ViewBinding(CityWiseCollegeListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CityWiseCollegeListActivity_ViewBinding(CityWiseCollegeListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given type; the quoted
        // text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_college_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
        target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_tryAgainCityWiseColleges, "field 'mBtnTryAgain'", Button.class);
        target.flNoNetwork = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkCityWiseColleges, "field 'flNoNetwork'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CityWiseCollegeListActivity target = this.target;
        // A second call throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind these fields are null, so any later use of them in the activity throws a
        // NullPointerException.
        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.searchView = null;
        target.mBtnTryAgain = null;
        target.flNoNetwork = null;
    }
}
