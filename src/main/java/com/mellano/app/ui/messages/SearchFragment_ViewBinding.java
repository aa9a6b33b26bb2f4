/*
 * Connects a SearchFragment's search view and results list to the views with those IDs in the
 * given layout. unbind clears both fields again and throws if it runs a second time.
 */
package com.mellano.app.ui.messages;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellano.app.R;
import com.mellano.app.ui.college.MaterialSearchView;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    /**
     * Both lookups throw if the ID is absent from source or names a view of another class.
     */
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MaterialSearchView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_search_results, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchView = null;
        target.mListView = null;
    }
}
