/*
 * Serves as the ButterKnife binder for SocialFeedFragment, setting its five view fields by id and
 * clearing them again. The constructor fails if any view is missing or has the wrong type, and
 * unbind nulls the fields and may run only once.
 */
package com.mellano.app.ui.home.feed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class SocialFeedFragment_ViewBinding implements Unbinder {
    private SocialFeedFragment target;

    public SocialFeedFragment_ViewBinding(SocialFeedFragment target, View source) {
        this.target = target;

        // Each lookup passes the field's name, so a missing or mistyped view is reported by that
        // name.
        target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_tryAgainSocialFeed, "field 'mBtnTryAgain'", Button.class);
        target.mFlNoNetwork = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkSocialFeed, "field 'mFlNoNetwork'", FrameLayout.class);
        target.mFlNoOrganizationFound = Utils.findRequiredViewAsType(source, R.id.fl_noOrganizationFound, "field 'mFlNoOrganizationFound'", FrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_socialFeed, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_socialFeed, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SocialFeedFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnTryAgain = null;
        target.mFlNoNetwork = null;
        target.mFlNoOrganizationFound = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;
    }
}
