/*
 * Assigns MainScreenActivity's three view fields from the view tree in the constructor and sets
 * them back to null in unbind().
 */
package com.mellano.app.ui.mainScreen;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binds MainScreenActivity's bottom navigation, toolbar and search view by id, and clears them
 * again in unbind().
 */
public class MainScreenActivity_ViewBinding implements Unbinder {
  private MainScreenActivity target;

  public MainScreenActivity_ViewBinding(MainScreenActivity target) {
    // With no source given, ids are looked up under the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MainScreenActivity_ViewBinding(MainScreenActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name goes into
    // that error message.
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_view, "field 'mBottomNavigationView'", BottomNavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MaterialSearchView.class);
  }

  @Override
  public void unbind() {
    MainScreenActivity target = this.target;
    // A second unbind() throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomNavigationView = null;
    target.toolbar = null;
    target.mSearchView = null;
  }
}
