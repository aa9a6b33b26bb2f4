/*
 * Lists the moderators of a college or organisation and opens a chat with the one the user taps.
 * The moderator list and the institution's name and id arrive in a Bundle under the intent's
 * "bundle" extra. An empty list hides the RecyclerView and shows a placeholder. The activity
 * builds a vertical list with dividers, backed by ModeratorsRvAdapter, and receives taps through
 * that adapter's listener interface. A button opens the moderator request form, passing on
 * whichever institution id this screen received.
 */
package com.mellano.app.ui.college.moderators;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.R;
import com.mellano.app.data.network.ModeratorsDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.messages.ChatBoxActivity;
import com.mellano.app.utils.DividerItemDecoration;

import java.util.ArrayList;

public class ModeratorsListActivity extends AppCompatActivity implements ModeratorsRvAdapter.ModeratorsRvAdapterListener {

    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;

    /**
     * Only one of mCollegeId and mOrganizationPk is set, depending on the bundle; the name field
     * holds either the college or the organisation name.
     */
    private String mCollegeName, mCollegeId, mOrganizationPk;

    private ModeratorsRvAdapter mAdapter;

    private ArrayList<ModeratorsDataModel> mModeratorsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderators_list);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        Button becomeModerator = findViewById(R.id.btn_become_moderator);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Select a Representative");
        }

        FrameLayout flNoRepresentatives = findViewById(R.id.fl_noRepresentativesYet);
        RecyclerView rvModerators = findViewById(R.id.rv_moderators);

        if (getIntent().getExtras() != null) {

            // The data is nested inside a Bundle stored under the "bundle" extra, not placed
            // directly in the intent extras.
            Bundle bundle = getIntent().getBundleExtra("bundle");

            ArrayList<ModeratorsDataModel> moderatorsDataModelArrayList = (ArrayList<ModeratorsDataModel>) bundle.getSerializable("moderators");

            // A non-null "collegeId" means a college; otherwise the organisation keys are read.
            if (bundle.getString("collegeId") != null) {
                mCollegeName = bundle.getString("collegeName");
                mCollegeId = bundle.getString("collegeId");
            } else {
                mCollegeName = bundle.getString("organizationName");
                mOrganizationPk = bundle.getString("organizationPk");
            }

            mModeratorsList = new ArrayList<>();
            // The list from the bundle replaces the empty one created just before.
            mModeratorsList = moderatorsDataModelArrayList;

            // With no moderators, the placeholder is shown in place of the list.
            if (moderatorsDataModelArrayList.size() == 0) {
                flNoRepresentatives.setVisibility(View.VISIBLE);
                rvModerators.setVisibility(View.GONE);
            }

            for (int i = 0; i < moderatorsDataModelArrayList.size(); i++) {

            }

        }

        // If the intent had no extras, mModeratorsList is still null here, and the adapter then
        // reports zero items.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);

        rvModerators.setLayoutManager(layoutManager);
        rvModerators.setItemAnimator(new DefaultItemAnimator());
        rvModerators.addItemDecoration(new DividerItemDecoration(this,
                RecyclerView.VERTICAL,
                1));
        // The adapter receives the institution name and shows it on every row.
        mAdapter = new ModeratorsRvAdapter(mContext, mModeratorsList, mCollegeName, this);
        rvModerators.setAdapter(mAdapter);

        becomeModerator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToBecomeModeratorIntent = new Intent(mContext, BecomeModeratorFormActivity.class);
                // One of these two extras is null; the form checks "collegeId" first and falls
                // back to "organizationPk".
                goToBecomeModeratorIntent.putExtra("collegeId", mCollegeId);
                goToBecomeModeratorIntent.putExtra("organizationPk", mOrganizationPk);
                startActivity(goToBecomeModeratorIntent);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen instead of navigating to a declared parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onModeratorSelected(ModeratorsDataModel moderator) {
        Intent intent = new Intent(mContext, ChatBoxActivity.class);
        PrefManager prefManager = new PrefManager(mContext);
        PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);

        //Simply Routing from user to moderator
        intent.putExtra("fromUserPk", prefManager.getUserPk());
        intent.putExtra("fromUserName", prefUserDetails.getUserName());
        intent.putExtra("toUserPk", moderator.getUserPk());
        intent.putExtra("toUserName", moderator.getName());
        startActivity(intent);
    }
}
