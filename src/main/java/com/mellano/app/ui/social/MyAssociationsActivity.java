package com.mellano.app.ui.social;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellano.app.R;
import com.mellano.app.ui.mainScreen.MaterialSearchView;

/**
 * All organizations the user is a member of.
 */
public class MyAssociationsActivity extends AppCompatActivity {

    @BindView(R.id.rv_myOrganizations) RecyclerView mRecyclerView;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;
    @BindView(R.id.search_view) MaterialSearchView searchView;
    @BindView(R.id.fl_no_associations) FrameLayout mFlNoAssociations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_associations);
        ButterKnife.bind(this);
    }
}
