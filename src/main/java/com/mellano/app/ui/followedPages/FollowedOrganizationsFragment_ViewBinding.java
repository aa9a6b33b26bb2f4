/*
 * Connects the organizations fragment to its layout. The constructor looks up four views by id,
 * including the try-again button, and stores them in the fragment's fields. Unbind sets those
 * fields back to null, so the fragment must not use them after that call.
 */
package com.mellano.app.ui.followedPages;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class FollowedOrganizationsFragment_ViewBinding implements Unbinder {
  private FollowedOrganizationsFragment target;

  @UiThread
  public FollowedOrganizationsFragment_ViewBinding(FollowedOrganizationsFragment target,
      View source) {
    this.target = target;

    // Each lookup needs a view with this id and type in the source view; otherwise it fails with
    // an error naming the quoted field.
    target.flNoInternetConnection = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkOrganizationsFollowed, "field 'flNoInternetConnection'", FrameLayout.class);
    target.flNoOrganizationsFollowed = Utils.findRequiredViewAsType(source, R.id.fl_noOrganizationFollowed, "field 'flNoOrganizationsFollowed'", FrameLayout.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_tryAgainOrganizationsFollowed, "field 'mBtnTryAgain'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_organizationsFollowed, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowedOrganizationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind fails at the check above.
    this.target = null;

    target.flNoInternetConnection = null;
    target.flNoOrganizationsFollowed = null;
    target.mBtnTryAgain = null;
    target.mProgressBar = null;
  }
}
