/*
 * Copies the five views named by CollegeFeedFragment's BindView fields from an inflated layout
 * into those fields, and sets them back to null on unbind.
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

public class CollegeFeedFragment_ViewBinding implements Unbinder {

  private CollegeFeedFragment target;

  public CollegeFeedFragment_ViewBinding(CollegeFeedFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id or the view is of another type.
    // The quoted string names the field in that error.
    target.mFlNoNetwork = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkCollegeFeed, "field 'mFlNoNetwork'", FrameLayout.class);
    target.mFlNoCollegeFound = Utils.findRequiredViewAsType(source, R.id.fl_noCollegeFound, "field 'mFlNoCollegeFound'", FrameLayout.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_tryAgainCollegeFeed, "field 'mBtnTryAgain'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_collegeFeed, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_collegeFeed, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CollegeFeedFragment target = this.target;
    // A second call to unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means the binding no longer holds the fragment.
    this.target = null;

    target.mFlNoNetwork = null;
    target.mFlNoCollegeFound = null;
    target.mBtnTryAgain = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
