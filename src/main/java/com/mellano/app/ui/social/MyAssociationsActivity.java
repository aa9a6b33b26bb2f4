/*
 * Lists the organizations the user belongs to. One request starts in onCreate; when its answer
 * arrives, the JSON array is parsed with Gson into a list the adapter already holds, and the
 * empty-state panel is shown or hidden. Text typed in the toolbar search view runs the adapter's
 * name filter. The search view is linked to its menu item only when the options menu is created.
 * Tapping a membership opens SocialOrganizationPageActivity with the organization's name and the
 * key taken from its URL.
 */
package com.mellano.app.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellano.app.R;
import com.mellano.app.data.network.MembershipDataModel;
import com.mellano.app.ui.college.CollegePage;
import com.mellano.app.ui.mainScreen.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * All organizations the user is a member of, filtered by name from the toolbar search.
 */
public class MyAssociationsActivity extends AppCompatActivity implements MyMembershipsRvAdapter.MyMembershipsAdapterListener {

    private static final String TAG = MyAssociationsActivity.class.getSimpleName();
    /**
     * Fetched once per onCreate; the answer must hold a "myMemberships" array.
     */
    private static final String ENDPOINT_GET_MY_ORGANIZATIONS = "https://app.civicportal.example/myMemberships/";

    @BindView(R.id.rv_myOrganizations) RecyclerView mRecyclerView;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;
    @BindView(R.id.search_view) MaterialSearchView searchView;
    @BindView(R.id.fl_no_associations) FrameLayout mFlNoAssociations;

    /** An ArrayList, as the adapter's filter requires. */
    private final ArrayList<MembershipDataModel> mMemberships = new ArrayList<>();
    private MyMembershipsRvAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_associations);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Associations");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object that the network callback fills later, so only a
        // notify is needed after loading.
        mAdapter = new MyMembershipsRvAdapter(this, mMemberships, this);
        mRecyclerView.setAdapter(mAdapter);
        searchView.setHint("Search associations");
        // Submitting and typing both run the same filter, so the list follows every keystroke.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

        CollegePage.get(this, ENDPOINT_GET_MY_ORGANIZATIONS, response -> {
            // Hidden before parsing, so the spinner also goes away when the answer cannot be
            // parsed.
            mProgressBar.setVisibility(View.GONE);
            try {
                List<MembershipDataModel> memberships = new Gson().fromJson(response.getJSONArray("myMemberships").toString(),
                        new TypeToken<List<MembershipDataModel>>() {}.getType());
                // Appends rather than replaces. onCreate makes a single request, so each screen
                // instance loads the list once.
                mMemberships.addAll(memberships);
            } catch (JSONException e) {
                Log.e(TAG, "myMemberships: " + e);
            }
            // Runs after the try, so when the JSON is bad the list stays empty and the "no
            // associations" panel is shown.
            mAdapter.notifyDataSetChanged();
            mFlNoAssociations.setVisibility(mMemberships.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onMembershipSelected(MembershipDataModel membershipDataModel) {
        Intent intent = new Intent(this, SocialOrganizationPageActivity.class);
        intent.putExtra("organizationName", membershipDataModel.getOrganization().getOrganizationName());
        intent.putExtra("organizationPk", membershipDataModel.getOrganization().getUrl().split("/")[4]);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.city_wise_colleges, menu);
        // Links the search view to the toolbar's search item. This can only happen once the menu
        // has been inflated.
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
