/*
 * Runs an organization search and shows the matches in a list. onCreate connects the adapter to
 * mOrganizations, hooks up the toolbar search view, then searches the query passed in. Every query
 * the user submits later goes through the same search method, which replaces the list contents
 * when the response arrives. A tapped row opens the organization page with the pk cut from the
 * row's url.
 */
package com.mellano.app.ui.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellano.app.R;
import com.mellano.app.data.network.OrganizationDataModel;
import com.mellano.app.ui.college.CollegePage;
import com.mellano.app.ui.mainScreen.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Organizations matching "queryText", typed on the main screen. A new query can be searched from
 * the toolbar; a tapped row opens the organization page.
 */
public class SocialOrganizationSearchResultActivity extends AppCompatActivity
    implements SocialOrganizationsListRvAdapter.SocialOrganizationsListRvAdapterListener {

  private static final String TAG = SocialOrganizationSearchResultActivity.class.getSimpleName();
  private static final String ENDPOINT_SEARCH_SOCIAL = "https://app.civicportal.example/searchOrganization/";

  /**
   * Read from the starting intent and used only for the first search; later searches take the
   * submitted text directly.
   */
  private String mQueryText;
  /**
   * The adapter was given this same list, so changes made here show after notifyDataSetChanged.
   */
  private final ArrayList<OrganizationDataModel> mOrganizations = new ArrayList<>();
  private SocialOrganizationsListRvAdapter mAdapter;
  private MaterialSearchView mSearchView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_places_list);
    setSupportActionBar(findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mQueryText = getIntent().getStringExtra("queryText");

    RecyclerView recyclerView = findViewById(R.id.rv_results);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new SocialOrganizationsListRvAdapter(this, mOrganizations, this);
    recyclerView.setAdapter(mAdapter);

    mSearchView = findViewById(R.id.search_view);
    mSearchView.setHint("Search organizations (Try full names)");
    mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        search(query);
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        return false;
      }
    });
    search(mQueryText);
  }

  private void search(String query) {
    // The title shows the same trimmed text that is sent: "  red cross " becomes "red cross" in
    // the toolbar and "red%20cross" in the path after Uri.encode.
    getSupportActionBar().setTitle(query.trim());
    findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
    // Hidden while the request runs, then set again from the list once the response arrives.
    findViewById(R.id.fl_noResults).setVisibility(View.GONE);
    CollegePage.get(this, ENDPOINT_SEARCH_SOCIAL + Uri.encode(query.trim()), response -> {
      findViewById(R.id.progressbar).setVisibility(View.GONE);
      try {
        List<OrganizationDataModel> organizations = new Gson().fromJson(response.getJSONArray("results").toString(),
            new TypeToken<List<OrganizationDataModel>>() {}.getType());
        // Cleared only after the parse succeeds, so a response without a "results" array leaves
        // the previous matches in place.
        mOrganizations.clear();
        mOrganizations.addAll(organizations);
      } catch (JSONException e) {
        Log.e(TAG, "searchOrganization: " + e);
      }
      // Runs even when parsing failed, so the list and the no-results panel always match what
      // mOrganizations holds.
      mAdapter.notifyDataSetChanged();
      findViewById(R.id.fl_noResults).setVisibility(mOrganizations.isEmpty() ? View.VISIBLE : View.GONE);
    });
  }

  @Override
  public void onOrganizationSelected(OrganizationDataModel organization) {
    Intent intent = new Intent(this, SocialOrganizationPageActivity.class);
    intent.putExtra("organizationPk", organization.getUrl().split("/")[4]);
    intent.putExtra("organizationName", organization.getOrganizationName());
    startActivity(intent);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.city_wise_colleges, menu);
    // The search view receives the toolbar's search item only here, after the menu is inflated.
    mSearchView.setMenuItem(menu.findItem(R.id.action_search));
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
