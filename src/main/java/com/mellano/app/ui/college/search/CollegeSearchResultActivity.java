/*
 * Lists colleges that match a query and hands the tapped one back to the caller. A query comes
 * from the intent at start or from a submit in the overlay search bar. Each one goes through
 * search(), which sends a GET with the trimmed, encoded query, replaces mColleges with the parsed
 * "results" array and refreshes the adapter that shares that list. The adapter's listener calls
 * onCollegeSelected, which sets RESULT_OK and finishes. With no query, the search bar opens at
 * once so the user can type one.
 */
package com.mellano.app.ui.college.search;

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
import com.mellano.app.data.network.CollegeDataModel;
import com.mellano.app.ui.college.CollegePage;
import com.mellano.app.ui.college.browsecollege.CityWiseCollegeRvAdapter;
import com.mellano.app.ui.mainScreen.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * College search, started for a result: the chosen college goes back as "collegeId" and
 * "collegeName". "queryText" is the query typed on the main screen, absent when the screen is
 * used as a college chooser.
 */
public class CollegeSearchResultActivity extends AppCompatActivity implements CityWiseCollegeRvAdapter.CityWiseCollegeRecyclerAdapterListener {

    private static final String TAG = CollegeSearchResultActivity.class.getSimpleName();
    /**
     * The trimmed, URL-encoded query is appended; the JSON answer carries the matches in its
     * "results" array.
     */
    private static final String ENDPOINT_SEARCH_COLLEGE = "https://app.campus.example/searchCollege/";

    private String mQueryText;
    /**
     * The same list object is given to mAdapter, so search() clears and refills it in place
     * instead of replacing it.
     */
    private final ArrayList<CollegeDataModel> mColleges = new ArrayList<>();
    private CityWiseCollegeRvAdapter mAdapter;
    private MaterialSearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search college");
        mQueryText = getIntent().getStringExtra("queryText");

        RecyclerView recyclerView = findViewById(R.id.rv_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An empty city makes the adapter show each college's own city.
        mAdapter = new CityWiseCollegeRvAdapter(this, mColleges, "", this);
        recyclerView.setAdapter(mAdapter);

        mSearchView = findViewById(R.id.search_view);
        mSearchView.setHint("Search college (Try full names)");
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Returning false lets MaterialSearchView close the bar after a submit, so the
                // toolbar, now titled with the query, shows above the results.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no request; only a submit searches.
                return false;
            }
        });
        if (mQueryText != null) {
            search(mQueryText);
        } else {
            // Opens the overlay with the keyboard, and the user's submit then runs search().
            mSearchView.showSearch();
        }
    }

    private void search(String query) {
        // The title shows the query trimmed the same way as the request path.
        getSupportActionBar().setTitle(query.trim());
        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        // Hides any earlier "no results" state while the new request runs.
        findViewById(R.id.fl_noResults).setVisibility(View.GONE);
        CollegePage.get(this, ENDPOINT_SEARCH_COLLEGE + Uri.encode(query.trim()), response -> {
            findViewById(R.id.progressbar).setVisibility(View.GONE);
            try {
                // Each object maps to a CollegeDataModel through Gson. The list changes only after
                // parsing succeeds, so an answer without "results" keeps the previous colleges.
                List<CollegeDataModel> colleges = new Gson().fromJson(response.getJSONArray("results").toString(),
                        new TypeToken<List<CollegeDataModel>>() {}.getType());
                mColleges.clear();
                mColleges.addAll(colleges);
            } catch (JSONException e) {
                Log.e(TAG, "searchCollege: " + e);
            }
            // This runs after a parse failure too, so the no-results frame shows whenever the list
            // ends up empty, for example when the first search fails.
            mAdapter.notifyDataSetChanged();
            findViewById(R.id.fl_noResults).setVisibility(mColleges.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onCollegeSelected(CollegeDataModel collegeDataModel) {
        Intent intent = new Intent();
        // The caller reads these two keys from the result intent.
        intent.putExtra("collegeId", collegeDataModel.getId());
        intent.putExtra("collegeName", collegeDataModel.getCollegeName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.city_wise_colleges, menu);
        // Links the toolbar's search action to the overlay. The menu is created after onCreate, so
        // mSearchView is already set here.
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
