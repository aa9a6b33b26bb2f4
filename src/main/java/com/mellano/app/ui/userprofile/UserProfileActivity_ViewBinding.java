/*
 * Attaches each view of the user profile screen to a field of a UserProfileActivity, and detaches
 * them again. The constructor looks up every id in the given view tree through ButterKnife's
 * Utils, casts each result to the field's declared type and stores the target. unbind later clears
 * the same fields and the stored target. Calls must come in that order, and unbind only once,
 * since the stored target is the only record that the fields are still bound.
 */
package com.mellano.app.ui.userprofile;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fields; unbind sets it to null, which is how a repeated call
   * is detected.
   */
  private UserProfileActivity target;

  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    // Searches the activity's whole window from its decor view, so the content view must already
    // be set or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent or the
    // view has another type. A layout lacking any of these ids stops binding at that line, and
    // fields assigned before it stay set.
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again, "field 'mBtnTryAgain'", Button.class);
    target.mFlNoContributionsyet = Utils.findRequiredViewAsType(source, R.id.fl_noContributionsYet, "field 'mFlNoContributionsyet'", FrameLayout.class);
    target.mFlNoNetwork = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkUserProfile, "field 'mFlNoNetwork'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_myUpdates, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.text_userName, "field 'mTvUserName'", TextView.class);
    target.mIvUserProfile = Utils.findRequiredViewAsType(source, R.id.image_userProfile, "field 'mIvUserProfile'", ImageView.class);
    target.mTvUserLocation = Utils.findRequiredViewAsType(source, R.id.text_userLocation, "field 'mTvUserLocation'", TextView.class);
    target.mTvUserCollegeCourse = Utils.findRequiredViewAsType(source, R.id.text_userCollegeCourse, "field 'mTvUserCollegeCourse'", TextView.class);
    target.mTvUserOrganizations = Utils.findRequiredViewAsType(source, R.id.text_userOrganizations, "field 'mTvUserOrganizations'", TextView.class);
    target.mTvUserCollegeName = Utils.findRequiredViewAsType(source, R.id.text_userCollege, "field 'mTvUserCollegeName'", TextView.class);
    target.mBtnFollowUser = Utils.findRequiredViewAsType(source, R.id.btn_followUser, "field 'mBtnFollowUser'", Button.class);
    target.mBtnMessageUser = Utils.findRequiredViewAsType(source, R.id.imageBtn_messageUser, "field 'mBtnMessageUser'", ImageButton.class);
    target.mTrUserCourseContainer = Utils.findRequiredViewAsType(source, R.id.userCourse_container, "field 'mTrUserCourseContainer'", LinearLayout.class);
    target.mIvModeratorBadge = Utils.findRequiredViewAsType(source, R.id.image_moderatorBadge, "field 'mIvModeratorBadge'", ImageView.class);
    target.mTrUserOrganizationsContainer = Utils.findRequiredViewAsType(source, R.id.userOrganizations_container, "field 'mTrUserOrganizationsContainer'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.userProfile_fragment_progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.userProfile_fragment_scrollview, "field 'mNestedScrollView'", NestedScrollView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserProfileActivity target = this.target;
    // A second unbind fails here instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity even if the
    // caller keeps the binding.
    this.target = null;

    // Nulling every bound field drops the activity's references to its views. Code that runs after
    // unbind and touches these fields gets a NullPointerException.
    target.mBtnTryAgain = null;
    target.mFlNoContributionsyet = null;
    target.mFlNoNetwork = null;
    target.mRecyclerView = null;
    target.mTvUserName = null;
    target.mIvUserProfile = null;
    target.mTvUserLocation = null;
    target.mTvUserCollegeCourse = null;
    target.mTvUserOrganizations = null;
    target.mTvUserCollegeName = null;
    target.mBtnFollowUser = null;
    target.mBtnMessageUser = null;
    target.mTrUserCourseContainer = null;
    target.mIvModeratorBadge = null;
    target.mTrUserOrganizationsContainer = null;
    target.mProgressBar = null;
    target.mNestedScrollView = null;
    target.imageView2 = null;
  }
}
