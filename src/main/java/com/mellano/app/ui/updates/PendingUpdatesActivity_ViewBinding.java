/*
 * Looks up the progress bar, the pending-updates RecyclerView, the retry button and the three
 * status panels in a PendingUpdatesActivity layout and stores each in the matching activity field.
 * Each view must exist and have the expected type. The one-argument constructor searches the
 * activity's window decor view. unbind clears the fields and may run only once.
 */
package com.mellano.app.ui.updates;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class PendingUpdatesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private PendingUpdatesActivity target;

  public PendingUpdatesActivity_ViewBinding(PendingUpdatesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required, so a missing id or a view of the wrong type fails while the views are
   * being bound rather than later.
   */
  public PendingUpdatesActivity_ViewBinding(PendingUpdatesActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_pendingUpdates, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_pending_updates, "field 'mRecyclerView'", RecyclerView.class);
    target.flNoPendingUpdates = Utils.findRequiredViewAsType(source, R.id.fl_noPendingUpdates, "field 'flNoPendingUpdates'", FrameLayout.class);
    target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_tryAgainPendingUpdates, "field 'mBtnTryAgain'", Button.class);
    target.flNoNetwork = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkPendingUpdates, "field 'flNoNetwork'", FrameLayout.class);
    target.flNotAModerator = Utils.findRequiredViewAsType(source, R.id.fl_notAModerator, "field 'flNotAModerator'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PendingUpdatesActivity target = this.target;
    // Repeating unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.flNoPendingUpdates = null;
    target.mBtnTryAgain = null;
    target.flNoNetwork = null;
    target.flNotAModerator = null;
  }
}
