package com.mellano.app.ui.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellano.app.R;
import com.mellano.app.ui.college.MaterialSearchView;

/**
 * Search bar with a list of results below it.
 */
public class SearchFragment extends Fragment {

    @BindView(R.id.search_view) MaterialSearchView mSearchView;
    @BindView(R.id.lv_search_results) ListView mListView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
