/*
 * Looks up four views of MyAssociationsActivity's layout by id and stores them in the activity's
 * fields, and clears those fields again on unbind. Each lookup fails during construction if its
 * view is missing or is not of the expected type, so the layout must hold all four ids. unbind may
 * run only once for each binding.
 */
package com.mellano.app.ui.social;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;
import com.mellano.app.ui.mainScreen.MaterialSearchView;

public class MyAssociationsActivity_ViewBinding implements Unbinder {
  private MyAssociationsActivity target;

  @UiThread
  public MyAssociationsActivity_ViewBinding(MyAssociationsActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAssociationsActivity_ViewBinding(MyAssociationsActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_myOrganizations, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    target.mFlNoAssociations = Utils.findRequiredViewAsType(source, R.id.fl_no_associations, "field 'mFlNoAssociations'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAssociationsActivity target = this.target;
    // A second call throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.searchView = null;
    target.mFlNoAssociations = null;
  }
}
