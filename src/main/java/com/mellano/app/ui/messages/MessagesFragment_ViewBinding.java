/*
 * Connects a MessagesFragment's view fields to the views with the matching IDs inside a given
 * layout, and clears those fields again on request. The constructor does all the lookups at once,
 * so the layout must already be inflated. unbind then nulls the same five fields, and it may run
 * only once.
 */
package com.mellano.app.ui.messages;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class MessagesFragment_ViewBinding implements Unbinder {
    private MessagesFragment target;

    /**
     * Each lookup fails at once if the ID is missing from source or names a view of a different
     * class, so a layout change cannot leave a field quietly null.
     */
    public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
        this.target = target;

        target.mFlNoNetworkMessages = Utils.findRequiredViewAsType(source, R.id.fl_noNetworkMessages, "field 'mFlNoNetworkMessages'", FrameLayout.class);
        target.mFlNoMessagesFound = Utils.findRequiredViewAsType(source, R.id.fl_noMessagesFound, "field 'mFlNoMessagesFound'", FrameLayout.class);
        target.mBtnTryAgain = Utils.findRequiredViewAsType(source, R.id.btn_try_again_messages, "field 'mBtnTryAgain'", Button.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_messagesList, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_messagesFragment, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        MessagesFragment target = this.target;
        // A second unbind call lands here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlNoNetworkMessages = null;
        target.mFlNoMessagesFound = null;
        target.mBtnTryAgain = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;
    }
}
