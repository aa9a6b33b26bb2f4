/*
 * Binds the fragment's five views for ButterKnife. The constructor looks up each one by id in the
 * inflated root and assigns it to the matching fragment field, failing if a view is missing or has
 * the wrong type. unbind nulls those fields, and it works only once per binding.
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

public class ConnectionsFeedFragment_ViewBinding implements Unbinder {
    private ConnectionsFeedFragment target;

    public ConnectionsFeedFragment_ViewBinding(ConnectionsFeedFragment target, View source) {
        this.target = target;

        // The description string names the field in the exception thrown when the view is absent.
        target.mFlNoNetwork = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkConnectionsFeed, "field 'mFlNoNetwork'", FrameLayout.class);
        target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_tryAgainConnectionsFeed, "field 'mBtnTryAgain'", Button.class);
        target.mFlNoConnections = Utils.findRequiredViewAsType(source, R.id.fl_noConnections, "field 'mFlNoConnections'", FrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_connectionsFeed, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_connectionsFeed, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ConnectionsFeedFragment target = this.target;
        // A second call finds target already cleared and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlNoNetwork = null;
        target.mBtnTryAgain = null;
        target.mFlNoConnections = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;
    }
}
