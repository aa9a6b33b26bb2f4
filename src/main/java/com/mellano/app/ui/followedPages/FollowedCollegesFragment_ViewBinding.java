/*
 * Connects the colleges fragment to its layout. The constructor looks up three views by id in the
 * inflated view and stores them in the fragment's fields, and unbind sets those fields back to
 * null. The try-again button is not bound here; the fragment finds it itself.
 */
package com.mellano.app.ui.followedPages;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class FollowedCollegesFragment_ViewBinding implements Unbinder {
  private FollowedCollegesFragment target;

  @UiThread
  public FollowedCollegesFragment_ViewBinding(FollowedCollegesFragment target, View source) {
    this.target = target;

    target.flNoInternetConnection = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkCollegeFollowed, "field 'flNoInternetConnection'", FrameLayout.class);
    target.flNoCollegesFollowed = Utils.findRequiredViewAsType(source, R.id.fl_noCollegeFollowed, "field 'flNoCollegesFollowed'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_collegeFollowed, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowedCollegesFragment target = this.target;
    // Unbind works only once: the target is cleared just below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flNoInternetConnection = null;
    target.flNoCollegesFollowed = null;
    target.mProgressBar = null;
  }
}
