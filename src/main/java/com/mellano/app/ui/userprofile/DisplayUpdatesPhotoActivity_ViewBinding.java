/*
 * Connects DisplayUpdatesPhotoActivity's mRecyclerView to the view with id rv_display_album. The
 * one-argument constructor finds it in the window's decor view; the other searches a given view.
 * unbind clears that field and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package com.mellano.app.ui.userprofile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class DisplayUpdatesPhotoActivity_ViewBinding implements Unbinder {
  private DisplayUpdatesPhotoActivity target;

  public DisplayUpdatesPhotoActivity_ViewBinding(DisplayUpdatesPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DisplayUpdatesPhotoActivity_ViewBinding(DisplayUpdatesPhotoActivity target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_display_album, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DisplayUpdatesPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
