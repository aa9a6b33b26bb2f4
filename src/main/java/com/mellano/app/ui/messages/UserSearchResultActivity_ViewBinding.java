/*
 * Connects a UserSearchResultActivity's results list, empty-results panel and progress bar to the
 * views with those IDs. The constructor looks all three up and fails fast if any is missing or of
 * the wrong class. unbind nulls the fields once and throws if it is called again.
 */
package com.mellano.app.ui.messages;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;

public class UserSearchResultActivity_ViewBinding implements Unbinder {
    private UserSearchResultActivity target;

    public UserSearchResultActivity_ViewBinding(UserSearchResultActivity target) {
        // With no root view given, the lookup starts at the activity window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public UserSearchResultActivity_ViewBinding(UserSearchResultActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_userSearchResult, "field 'mRecyclerView'", RecyclerView.class);
        target.mFlNoSearchResults = Utils.findRequiredViewAsType(source, R.id.fl_no_search_results_users, "field 'mFlNoSearchResults'", FrameLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_userSearch, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        UserSearchResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled first, so a second unbind finds null and throws instead of clearing the
        // fields twice.
        this.target = null;

        target.mRecyclerView = null;
        target.mFlNoSearchResults = null;
        target.mProgressBar = null;
    }
}
