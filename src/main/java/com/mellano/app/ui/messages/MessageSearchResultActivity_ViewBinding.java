/*
 * Fills the activity's three @BindView fields by looking up each id in a source view, which is the
 * window's decor view when only the activity is given. A missing view or a view of the wrong type
 * fails at bind time with the field name in the message. unbind nulls those fields and throws if
 * it is called a second time.
 */
package com.mellano.app.ui.messages;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class MessageSearchResultActivity_ViewBinding implements Unbinder {
  private MessageSearchResultActivity target;

  public MessageSearchResultActivity_ViewBinding(MessageSearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageSearchResultActivity_ViewBinding(MessageSearchResultActivity target, View source) {
    this.target = target;

    target.mFlNoResultsFound = Utils.findRequiredViewAsType(source, R.id.fl_no_search_results_messages, "field 'mFlNoResultsFound'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_messageSearchResult, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_messageSearchResult, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MessageSearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the exception above.
    this.target = null;

    target.mFlNoResultsFound = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
