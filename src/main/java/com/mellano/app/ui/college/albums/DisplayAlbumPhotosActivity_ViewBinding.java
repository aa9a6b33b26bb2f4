/*
 * Connects the album photos screen to its layout: the constructor finds the add-photo button,
 * no-network frame, try-again button and progress bar in a source view, stores them in the
 * screen's fields and routes add-photo clicks to its onClick; unbind undoes all of it.
 */
package com.mellano.app.ui.college.albums;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellano.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DisplayAlbumPhotosActivity_ViewBinding implements Unbinder {
  private DisplayAlbumPhotosActivity target;

  private View fabAddPhotoView;

  public DisplayAlbumPhotosActivity_ViewBinding(DisplayAlbumPhotosActivity target) {
    // The window's decor view is the source, so the whole screen layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public DisplayAlbumPhotosActivity_ViewBinding(final DisplayAlbumPhotosActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails when the id is missing; the message names the field and click method tied to this
    // view.
    view = Utils.findRequiredView(source, R.id.fab_addPhoto,
        "field 'mFloatingActionButton' and method 'onClick'");
    target.mFloatingActionButton = Utils.castView(view,
        R.id.fab_addPhoto, "field 'mFloatingActionButton'", FloatingActionButton.class);
    // Kept so unbind can detach the click listener.
    fabAddPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.flNoNetwork = Utils.findRequiredViewAsType(source,
        R.id.fl_noNetworkDisplayAlbumPhotos, "field 'flNoNetwork'", FrameLayout.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source,
        R.id.btn_tryAgainDisplayAlbumPhotos, "field 'mBtnTryAgain'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source,
        R.id.progressbar_displayAlbumPhotos, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DisplayAlbumPhotosActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatingActionButton = null;
    target.flNoNetwork = null;
    target.mBtnTryAgain = null;
    target.mProgressBar = null;

    // Stops later clicks from calling into the released screen.
    fabAddPhotoView.setOnClickListener(null);
    fabAddPhotoView = null;
  }
}
