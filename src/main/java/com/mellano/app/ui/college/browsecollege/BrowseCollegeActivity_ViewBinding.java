/*
 * Generated ButterKnife binder that assigns rvListOfStates from the activity's view tree on
 * construction, and clears it again on unbind.
 */
package com.mellano.app.ui.college.browsecollege;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class BrowseCollegeActivity_ViewBinding implements Unbinder {
  private BrowseCollegeActivity target;

  public BrowseCollegeActivity_ViewBinding(BrowseCollegeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowseCollegeActivity_ViewBinding(BrowseCollegeActivity target, View source) {
    this.target = target;

    // Fails at bind time if no RecyclerView with this id is found in the source view.
    target.rvListOfStates = Utils.findRequiredViewAsType(source, R.id.rv_list_of_states, "field 'rvListOfStates'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BrowseCollegeActivity target = this.target;
    // A second unbind call throws, because target is cleared after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvListOfStates = null;
  }
}
