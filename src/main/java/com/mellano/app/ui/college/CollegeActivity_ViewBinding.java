/*
 * Binds CollegeActivity's view fields to the views in its layout and later releases them.
 * Construction looks up each view by id under a root view and assigns it to the matching
 * package-visible field of the activity, so the activity must already have its content view set.
 * unbind reverses this by nulling every field so the activity no longer holds its views, and it
 * works only once per binding.
 */
package com.mellano.app.ui.college;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CollegeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private CollegeActivity target;

  public CollegeActivity_ViewBinding(CollegeActivity target) {
    // Uses the window's decor view as the search root, which contains the content view set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CollegeActivity_ViewBinding(CollegeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when no view has the id or when the view is not of the given
    // class; the quoted field name goes into that error message.
    target.mNoInernetConnection = Utils.findRequiredViewAsType(source, R.id.fl_noNetwork, "field 'mNoInernetConnection'", FrameLayout.class);
    target.noCollegeJoined = Utils.findRequiredViewAsType(source, R.id.fl_noCollegeJoined, "field 'noCollegeJoined'", FrameLayout.class);
    target.mTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_tryAgain, "field 'mTryAgain'", Button.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.college_fragment_scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.college_fragment_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mIvCollegeSponsor = Utils.findRequiredViewAsType(source, R.id.im_college_fragment_sponsor, "field 'mIvCollegeSponsor'", ImageView.class);
    target.mIvCollegeCover = Utils.findRequiredViewAsType(source, R.id.im_college_fragment_cover, "field 'mIvCollegeCover'", ImageView.class);
    target.mTvCollegeName = Utils.findRequiredViewAsType(source, R.id.tv_college_fragment_name, "field 'mTvCollegeName'", TextView.class);
    target.mTvCollgeLocation = Utils.findRequiredViewAsType(source, R.id.tv_college_fragment_location, "field 'mTvCollgeLocation'", TextView.class);
    target.mTvBecomeSponsored = Utils.findRequiredViewAsType(source, R.id.tv_become_sponser, "field 'mTvBecomeSponsored'", TextView.class);
    target.mBecomeTitleSponseredLayout = Utils.findRequiredViewAsType(source, R.id.ll_become_title_sponser, "field 'mBecomeTitleSponseredLayout'", LinearLayout.class);
    target.mTvSponsered = Utils.findRequiredViewAsType(source, R.id.tv_sponsered, "field 'mTvSponsered'", TextView.class);
    target.mRvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'mRvAlbums'", RecyclerView.class);
    target.mBtnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow_college_fragment, "field 'mBtnFollow'", Button.class);
    target.mBtnMessage = Utils.findRequiredViewAsType(source, R.id.btn_message_college_fragment, "field 'mBtnMessage'", ImageButton.class);
    target.mIvAddCollegeProfileImage = Utils.findRequiredViewAsType(source, R.id.iv_add_college_cover, "field 'mIvAddCollegeProfileImage'", ImageView.class);
    target.mFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_createNewAlbum, "field 'mFloatingActionButton'", FloatingActionButton.class);
    target.mBecomeSponser = Utils.findRequiredViewAsType(source, R.id.btn_become_sponser, "field 'mBecomeSponser'", Button.class);
    target.shareCollege = Utils.findRequiredViewAsType(source, R.id.btn_share_college_fragment, "field 'shareCollege'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CollegeActivity target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so this binding stops referring to the activity.
    this.target = null;

    // Nulling each field lets the views be collected with the layout instead of being kept alive
    // through the activity.
    target.mNoInernetConnection = null;
    target.noCollegeJoined = null;
    target.mTryAgain = null;
    target.mScrollView = null;
    target.mProgressBar = null;
    target.mIvCollegeSponsor = null;
    target.mIvCollegeCover = null;
    target.mTvCollegeName = null;
    target.mTvCollgeLocation = null;
    target.mTvBecomeSponsored = null;
    target.mBecomeTitleSponseredLayout = null;
    target.mTvSponsered = null;
    target.mRvAlbums = null;
    target.mBtnFollow = null;
    target.mBtnMessage = null;
    target.mIvAddCollegeProfileImage = null;
    target.mFloatingActionButton = null;
    target.mBecomeSponser = null;
    target.shareCollege = null;
  }
}
