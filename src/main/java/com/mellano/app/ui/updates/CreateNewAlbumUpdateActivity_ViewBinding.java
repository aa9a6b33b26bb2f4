/*
 * Looks up the add-photos button and the album name and description fields in a
 * CreateNewAlbumUpdateActivity layout, stores them in the activity's fields, and sends clicks on
 * the button to the activity's onClick. The one-argument constructor searches the activity's
 * window decor view. unbind clears those fields and the listener, and it may run only once.
 */
package com.mellano.app.ui.updates;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class CreateNewAlbumUpdateActivity_ViewBinding implements Unbinder {
  private CreateNewAlbumUpdateActivity target;

  /**
   * Kept so that unbind can detach the click listener after the activity's field has been cleared.
   */
  private View btnAddPhotosView;

  public CreateNewAlbumUpdateActivity_ViewBinding(CreateNewAlbumUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateNewAlbumUpdateActivity_ViewBinding(final CreateNewAlbumUpdateActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_addPhotos, "field 'mBtnAddPhotos' and method 'onClick'");
    target.mBtnAddPhotos = Utils.castView(view, R.id.btn_addPhotos, "field 'mBtnAddPhotos'", Button.class);
    btnAddPhotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mEtAlbumName = Utils.findRequiredViewAsType(source, R.id.et_albumName, "field 'mEtAlbumName'", EditText.class);
    target.mEtAlbumDesc = Utils.findRequiredViewAsType(source, R.id.et_albumDesc, "field 'mEtAlbumDesc'", EditText.class);
  }

  @Override
  public void unbind() {
    CreateNewAlbumUpdateActivity target = this.target;
    // A second call finds target already null and throws, so unbinding twice fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnAddPhotos = null;
    target.mEtAlbumName = null;
    target.mEtAlbumDesc = null;

    btnAddPhotosView.setOnClickListener(null);
    btnAddPhotosView = null;
  }
}
