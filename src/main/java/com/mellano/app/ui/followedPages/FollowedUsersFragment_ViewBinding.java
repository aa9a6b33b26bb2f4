/*
 * Wires the fragment's four annotated view fields to views found by id in the inflated layout, and
 * clears them again on unbind. Each lookup fails with an exception naming the field if the id is
 * missing or the view has another type.
 */
package com.mellano.app.ui.followedPages;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class FollowedUsersFragment_ViewBinding implements Unbinder {
  private FollowedUsersFragment target;

  public FollowedUsersFragment_ViewBinding(FollowedUsersFragment target, View source) {
    this.target = target;

    target.flNoNetwork = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkUsersFollowed, "field 'flNoNetwork'", FrameLayout.class);
    target.flNoUsersFollowed = Utils.findRequiredViewAsType(source, R.id.fl_noUsersFollowed, "field 'flNoUsersFollowed'", FrameLayout.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_tryAgainUsersFollowed, "field 'mBtnTryAgain'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_usersFollowed, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FollowedUsersFragment target = this.target;
    // The target is set to null on the first unbind, so a second call throws here instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flNoNetwork = null;
    target.flNoUsersFollowed = null;
    target.mBtnTryAgain = null;
    target.mProgressBar = null;
  }
}
