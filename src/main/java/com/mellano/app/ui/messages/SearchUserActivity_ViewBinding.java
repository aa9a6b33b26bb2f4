/*
 * Connects a SearchUserActivity's search view, results list and toolbar to the views with those
 * IDs. Binding can start from the activity's own window or from any given root view, and unbind
 * clears the three fields only once.
 */
package com.mellano.app.ui.messages;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;
import com.mellano.app.ui.college.MaterialSearchView;

public class SearchUserActivity_ViewBinding implements Unbinder {
    private SearchUserActivity target;

    public SearchUserActivity_ViewBinding(SearchUserActivity target) {
        // The lookups search the activity's whole window decor view, so setContentView must have
        // run before this constructor.
        this(target, target.getWindow().getDecorView());
    }

    public SearchUserActivity_ViewBinding(SearchUserActivity target, View source) {
        this.target = target;

        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MaterialSearchView.class);
        target.mSearchResults = Utils.findRequiredViewAsType(source, R.id.lv_search_results, "field 'mSearchResults'", ListView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        SearchUserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are, so any later unbind throws rather than running
        // again.
        this.target = null;

        target.mSearchView = null;
        target.mSearchResults = null;
        target.toolbar = null;
    }
}
