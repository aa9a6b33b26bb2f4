/*
 * Lists every organization in one category, fetched page by page and filtered locally as the user
 * types. onCreate reads the category extras, connects the adapter to mOrganizations and calls
 * fetchOrganizations with the first page url. Each response is appended and the next page is
 * requested until the server reports none, with the progress bar shown for the whole chain.
 * Choosing a row opens the organization page, sends its pk back as the result and closes this
 * screen.
 */
package com.mellano.app.ui.social;

import android.content.Intent;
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
 * Organizations of one social sub-category ("categoryPk", titled "categoryName"). Started for a
 * result by SocialSubCategoriesActivity, which closes too when a result with data comes back.
 */
public class SocialOrganizationsListActivity extends AppCompatActivity
    implements SocialOrganizationsListRvAdapter.SocialOrganizationsListRvAdapterListener {

  private static final String TAG = SocialOrganizationsListActivity.class.getSimpleName();
  private static final String ENDPOINT_CATEGORY_ORGANIZATIONS = "https://app.civicportal.example/socialOrganizations/?category=";

  private String mCategoryPk;
  private String mCategoryName;
  /**
   * Grows across all fetched pages and is never cleared; the adapter holds this same list.
   */
  private final ArrayList<OrganizationDataModel> mOrganizations = new ArrayList<>();
  private SocialOrganizationsListRvAdapter mAdapter;
  private MaterialSearchView mSearchView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_places_list);
    mCategoryPk = getIntent().getStringExtra("categoryPk");
    mCategoryName = getIntent().getStringExtra("categoryName");
    setSupportActionBar(findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(mCategoryName);

    RecyclerView recyclerView = findViewById(R.id.rv_results);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new SocialOrganizationsListRvAdapter(this, mOrganizations, this);
    recyclerView.setAdapter(mAdapter);

    mSearchView = findViewById(R.id.search_view);
    mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Both submitted text and each keystroke go to the adapter's filter, so narrowing the list
        // sends no request.
        mAdapter.getFilter().filter(query);
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        mAdapter.getFilter().filter(newText);
        return false;
      }
    });
    // Shown once here and hidden only after the last page or a parse error, so it stays visible
    // across every page request.
    findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
    fetchOrganizations(ENDPOINT_CATEGORY_ORGANIZATIONS + mCategoryPk);
  }

  /** Loads one page, then the next one until "next" reads "null". */
  private void fetchOrganizations(String url) {
    CollegePage.get(this, url, response -> {
      try {
        List<OrganizationDataModel> organizations = new Gson().fromJson(response.getJSONArray("results").toString(),
            new TypeToken<List<OrganizationDataModel>>() {}.getType());
        // Appended, not replaced: three pages of 10 leave 30 rows, and the adapter is refreshed
        // after each page.
        mOrganizations.addAll(organizations);
        mAdapter.notifyDataSetChanged();
        // org.json's getString returns the text "null" for a JSON null, so the end of the chain is
        // detected by comparing strings.
        if (!response.getString("next").equals("null")) {
          fetchOrganizations(response.getString("next"));
          // Returning here keeps the progress bar visible and leaves the no-results panel
          // unchanged until the chain ends.
          return;
        }
      } catch (JSONException e) {
        // A parse error ends the chain; the rows gathered so far stay, and the code falls through
        // to the final progress and no-results state.
        Log.e(TAG, "socialOrganizations: " + e);
      }
      findViewById(R.id.progressbar).setVisibility(View.GONE);
      findViewById(R.id.fl_noResults).setVisibility(mOrganizations.isEmpty() ? View.VISIBLE : View.GONE);
    });
  }

  /**
   * Opens the organization page and returns its pk, which also closes the sub-category screen,
   * so Back from the page leads to the Social tab.
   */
  @Override
  public void onOrganizationSelected(OrganizationDataModel organization) {
    // Index 4 of the url split on "/" is the pk segment, as in the search result screen.
    String organizationPk = organization.getUrl().split("/")[4];
    Intent intent = new Intent(this, SocialOrganizationPageActivity.class);
    intent.putExtra("organizationPk", organizationPk);
    intent.putExtra("organizationName", organization.getOrganizationName());
    startActivity(intent);
    // The result has to be set before finish for it to be delivered to the calling activity.
    setResult(RESULT_OK, new Intent().putExtra("organizationPk", organizationPk));
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.city_wise_colleges, menu);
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
