/*
 * Shows the colleges or the social organizations of one city in a searchable list, chosen by the
 * city and institution-type extras. onCreate appends the encoded city to the matching endpoint and
 * starts fetchColleges, or shows a retry panel when offline, then attaches the adapter for that
 * type. fetchColleges appends each page of results to the shared list and keeps requesting the
 * server's next link until none is left. Search text goes to the active adapter's filter, and
 * choosing an item opens its detail screen and closes this one.
 */
package com.mellano.app.ui.college.browsecollege;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.CollegeDataModel;
import com.mellano.app.data.network.OrganizationDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.college.CollegeActivity;
import com.mellano.app.ui.mainScreen.MaterialSearchView;
import com.mellano.app.ui.social.CityWiseOrganizationsRvAdapter;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityWiseCollegeListActivity extends AppCompatActivity implements
    CityWiseCollegeRvAdapter.CityWiseCollegeRecyclerAdapterListener,
    CityWiseOrganizationsRvAdapter.CityWiseOrganizationsAdapterListener {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * Extra keys read in onCreate; BrowseCollegeRvAdapter fills both when it opens this screen.
     */
    public final static String CITY = "city";
    public final static String INSTITUTION_TYPE = "institutionType";

    /**
     * These are mutable: onCreate appends the encoded city once, and each loaded page replaces the
     * field with the server's next-page link, so fetchColleges always requests whatever the field
     * holds when it is called.
     */
    private String BROWSE_SOCIAL_ENDPOINT = "https://app.example/socialOrganizations/?city=";
    private String BROWSE_COLLEGE_ENDPOINT = "https://app.example/colleges/?city=";
    /**
     * Set from each response; it becomes true once the server's next field reads as null.
     */
    private boolean isLastPage = false;
    private String mCity;
    private String institutionType;
    @BindView(R.id.rv_college_list) RecyclerView mRecyclerView;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;
    @BindView(R.id.search_view) MaterialSearchView searchView;
    @BindView(R.id.btn_tryAgainCityWiseColleges) Button mBtnTryAgain;
    @BindView(R.id.fl_noNetworkCityWiseColleges) FrameLayout flNoNetwork;

    private ArrayList<CollegeDataModel> mCityWiseCollegeList = new ArrayList<>();
    private ArrayList<OrganizationDataModel> mCityWiseOrganizationsList = new ArrayList<>();
    private CityWiseCollegeRvAdapter mCityWiseCollegeAdapter;
    private CityWiseOrganizationsRvAdapter mCityWiseOrganizationsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks the bound views up in this
        // layout.
        setContentView(R.layout.activity_city_wise_college_list);

        mContext = this;

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        ButterKnife.bind(this);
        mCityWiseCollegeList.clear();
        mCityWiseOrganizationsList.clear();

        if(getIntent().getExtras() != null){
            mCity = getIntent().getExtras().getString(CITY);
            institutionType = getIntent().getExtras().getString(INSTITUTION_TYPE);

            // The city is appended URL-encoded: "Tamil Nadu" yields ".../colleges/?city=Tamil+Nadu".
            try {
                BROWSE_COLLEGE_ENDPOINT += URLEncoder.encode(mCity, "UTF-8");
                BROWSE_SOCIAL_ENDPOINT += URLEncoder.encode(mCity, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "onCreate: " + e);
            }
            mCityWiseCollegeList.clear();
            mCityWiseOrganizationsList.clear();
        }

        // The first request goes out before the adapter below is created; the response listener
        // reads the list and adapter fields only when it is called, not at this point.
        if(isNetworkConnected()) {
            mCityWiseOrganizationsList.clear();
            mCityWiseCollegeList.clear();

            fetchColleges(mCity, institutionType);
            flNoNetwork.setVisibility(View.GONE);
        } else {
            flNoNetwork.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            // The retry listener is set only when offline at start; each tap checks the connection
            // again and, once connected, shows the progress bar and starts the same fetch.
            mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isNetworkConnected()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        fetchColleges(mCity, institutionType);
                        flNoNetwork.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(mContext, "No active internet connection",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title, the adapter choice and the search filter all branch on an exact match
            // with "college"; every other value is treated as organizations.
            if(institutionType.equals("college")){
                actionBar.setTitle("Colleges in " + mCity);
            } else {
                actionBar.setTitle("Organizations in " + mCity);
            }
        }

        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
            LinearLayoutManager.VERTICAL, 1));
        if(institutionType.equals("college")){
            // A new list replaces the one cleared above; the adapter holds this instance, and the
            // fetch callbacks add to the field, which now points to it.
            mCityWiseCollegeList = new ArrayList<>();
            mCityWiseCollegeAdapter = new CityWiseCollegeRvAdapter(mContext, mCityWiseCollegeList, mCity, this);
            mRecyclerView.setAdapter(mCityWiseCollegeAdapter);
        } else {
            mCityWiseOrganizationsList = new ArrayList<>();
            mCityWiseOrganizationsAdapter = new CityWiseOrganizationsRvAdapter(mContext,
                mCityWiseOrganizationsList, mCity, this);
            mRecyclerView.setAdapter(mCityWiseOrganizationsAdapter);
        }

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(institutionType.equals("college")){
                    // Both submit and every text change push the query into the filter of
                    // whichever adapter was created above.
                    mCityWiseCollegeAdapter.getFilter().filter(query);
                } else {
                    mCityWiseOrganizationsAdapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(institutionType.equals("college")){
                    mCityWiseCollegeAdapter.getFilter().filter(newText);
                } else {
                    mCityWiseOrganizationsAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    @Override
    public void onCollegeSelected(CollegeDataModel collegeDataModel) {
        Intent intent = new Intent(mContext, CollegeActivity.class);
        // CollegeActivity receives the id and the name under the keys collegeId and collegeName.
        intent.putExtra("collegeId", collegeDataModel.getId());
        intent.putExtra("collegeName", collegeDataModel.getCollegeName());
        startActivity(intent);
        // finish() removes this list from the back stack, so Back from the detail screen does not
        // return here.
        finish();
    }

    @Override
    public void onOrganizationSelected(OrganizationDataModel organizationDataModel) {
        Intent intent = new Intent(mContext, SocialOrganizationPageActivity.class);
        // Splitting the URL on slashes yields the scheme with its colon, an empty piece, the host,
        // then the path segments, so index 4 is the second path segment; for a path
        // /socialOrganizations/42/ that is 42.
        intent.putExtra("organizationPk",
            organizationDataModel.getUrl().split("/")[4]);
        intent.putExtra("organizationName",
            organizationDataModel.getOrganizationName());
        startActivity(intent);
        finish();
    }

    /**
     * Requests one page for the given type; the listener appends it and, while a next link exists,
     * stores that link in the endpoint field and calls this method again, so the pages load one
     * after another into the same list. Example: if the server returns 20 per page, a city with 45
     * colleges takes three requests, and the list grows to 20, 40, then 45 rows.
     */
    private void fetchColleges(final String mCity, final String institutionType) {
        String ENDPOINT;
        if(institutionType.equals("college")){
            ENDPOINT = BROWSE_COLLEGE_ENDPOINT;
        } else {
            ENDPOINT = BROWSE_SOCIAL_ENDPOINT;
        }
        JsonObjectRequest collegeRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The list is shown as soon as any page arrives; the progress bar is turned
                    // back on below for each follow-up page.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    try{
                        // Each page must carry a results array and a next field; if either is
                        // missing, a JSONException is thrown, the catch block below is empty, and
                        // paging stops there with no message shown.
                        JSONArray jsonArray = response.getJSONArray("results");
                        if(institutionType.equals("college")){
                            List<CollegeDataModel> collegeList =
                                new Gson().fromJson(jsonArray.toString(),
                                    new TypeToken<List<CollegeDataModel>>(){}.getType());
                            mCityWiseCollegeList.addAll(collegeList);

                            mCityWiseCollegeAdapter.notifyDataSetChanged();

                            // org.json returns a JSON null as the text "null", so that string
                            // marks the last page; any other value is used as the next URL.
                            isLastPage = response.getString("next").equals("null");
                            if (!isLastPage) {
                                // Follow the pagination link to load the next page
                                BROWSE_COLLEGE_ENDPOINT = response.getString("next");
                                mProgressBar.setVisibility(View.VISIBLE);
                                fetchColleges(mCity, institutionType);
                                Log.d(TAG, "onJSOnResponse: " + BROWSE_COLLEGE_ENDPOINT);
                            } else {
                                // Last page reached: hide the spinner that each follow-up request
                                // had turned back on.
                                mProgressBar.setVisibility(View.GONE);
                            }
                        } else {
                            List<OrganizationDataModel> organizationList =
                                new Gson().fromJson(jsonArray.toString(),
                                    new TypeToken<List<OrganizationDataModel>>(){}.getType());
                            mCityWiseOrganizationsList.addAll(organizationList);
                            mCityWiseOrganizationsAdapter.notifyDataSetChanged();

                            isLastPage = response.getString("next").equals("null");
                            if (!isLastPage) {
                                // Same paging as the college branch, but it advances the social
                                // endpoint field.
                                BROWSE_SOCIAL_ENDPOINT = response.getString("next");
                                mProgressBar.setVisibility(View.VISIBLE);
                                fetchColleges(mCity, institutionType);
                                Log.d(TAG, "onJSOnResponse: " + BROWSE_SOCIAL_ENDPOINT);
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e){
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error on any page stops the chain; rows loaded from earlier pages stay in the
                // list.
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Unable to load, Please try again later!",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("Content-Type", "application/json");
                    map.put("Authorization",
                        "Token " + new PrefManager(CityWiseCollegeListActivity.this).getAuthenticationToken());
                    return map;
                } catch (Exception e) {
                    Log.e(TAG,"errorWhileAuthenticatingTheUser" );
                    return super.getParams();
                }
            }

        };
        // The shared queue runs the request; the two listeners above are its only way back into
        // this activity.
        AppController.getInstance().addToRequestQueue(collegeRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.city_wise_colleges, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search view opens from this menu item, which is why onBackPressed checks for an open
        // search first.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // These clears still run after finish(), because finish only schedules the activity to
            // close.
            mCityWiseOrganizationsList.clear();
            mCityWiseCollegeList.clear();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null result means there is no active network; a network that is still connecting
        // counts as connected, so the fetch may start before it is fully up.
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // With search open, Back only closes it; the screen and its list stay.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
            mCityWiseCollegeList.clear();
            mCityWiseOrganizationsList.clear();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCityWiseOrganizationsList.clear();
        mCityWiseCollegeList.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
