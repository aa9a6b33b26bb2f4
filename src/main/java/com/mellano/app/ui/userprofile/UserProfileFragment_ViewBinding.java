/*
 * Binds the fragment form of the user profile screen: the same eighteen views as the activity
 * binding, found by the same ids, plus five sponsorship views. unbind clears all twenty-three.
 * There is only one constructor, so the caller always supplies the root view to search. Each id is
 * resolved inside that view, cast and written into the fragment's field, and unbind nulls the same
 * fields once. Construction must follow inflation of the root view, and unbind may run at most
 * once per binding.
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

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as already cleared.
   */
  private UserProfileFragment target;

  /**
   * All lookups search only inside source, so source must contain every bound view; a view that is
   * on screen but outside it still fails the lookup.
   */
  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    // Utils throws IllegalStateException with the quoted field name when an id is missing or the
    // view's class does not match. Earlier fields stay assigned and later ones are never reached.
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
    // These five lookups have no counterpart in the activity binding, so the fragment's layout
    // needs them in addition to the eighteen ids both bindings share.
    target.mIvStudentSponsor = Utils.findRequiredViewAsType(source, R.id.im_student_fragment_sponsor, "field 'mIvStudentSponsor'", ImageView.class);
    target.mBecomeTitleSponsoredLayout = Utils.findRequiredViewAsType(source, R.id.ll_become_title_sponser, "field 'mBecomeTitleSponsoredLayout'", LinearLayout.class);
    target.mTvBecomeSponsored = Utils.findRequiredViewAsType(source, R.id.tv_become_sponser, "field 'mTvBecomeSponsored'", TextView.class);
    target.mTvSponsored = Utils.findRequiredViewAsType(source, R.id.tv_sponsered, "field 'mTvSponsored'", TextView.class);
    target.mBecomeSponsor = Utils.findRequiredViewAsType(source, R.id.btn_become_sponser, "field 'mBecomeSponsor'", Button.class);
  }

  @Override
  public void unbind() {
    UserProfileFragment target = this.target;
    // Throws on the second call, because the first one already nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first so the binding itself stops referencing the fragment.
    this.target = null;

    // Clears all twenty-three fields, one for each assignment in the constructor. The fragment's
    // code must not use them after unbind unless a new binding sets them again.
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
    // The sponsorship views are cleared here too, so every field set above has a matching null.
    target.mIvStudentSponsor = null;
    target.mBecomeTitleSponsoredLayout = null;
    target.mTvBecomeSponsored = null;
    target.mTvSponsored = null;
    target.mBecomeSponsor = null;
  }
}
