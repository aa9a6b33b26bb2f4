/*
 * Lists the sub-categories of one social category in a two-column grid and opens an organization
 * list for the one the user taps. onCreate reads the category index, title and description from
 * the launching intent. It maps the index to a parent category name and then starts an
 * authenticated GET request for that category's sub-categories. The activity's list is shared with
 * the adapter, so the response handler refills that same list, wires up the search box and
 * notifies the adapter. When the organization screen returns data, this screen finishes with
 * RESULT_OK.
 */
package com.mellano.app.ui.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.SocialSubCategoryModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.college.MaterialSearchView;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.GridSpacingItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSubCategoriesActivity extends AppCompatActivity
    implements SocialSubCategoryRvAdapter.SocialSubCategoryRvAdapterListener {

  private static final String ENDPOINT_GET_SOCIAL_CATEGORIES = "https://api.app.example/categories/?parentCategory=";
  private static final int RC_OPEN_SOCIAL_FRAGMENT = 3;
  private final String TAG = getClass().getSimpleName();
  private Context mContext;
  /**
   * Same list object the adapter is built with; the response handler fills it in place, so the
   * adapter sees the new items without being replaced.
   */
  private ArrayList<SocialSubCategoryModel> mSubCategoriesList;
  private RecyclerView mRecyclerView;
  private SocialSubCategoryRvAdapter mAdapter;
  private MaterialSearchView mSearchView;
  /**
   * Empty until onCreate maps the intent's category index; it is also the title of the info
   * dialog.
   */
  private String parentCategory = "";
  private String mCategoryDescription;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_social_sub_categories);
    mContext = SocialSubCategoriesActivity.this;
    Toolbar toolbar = findViewById(R.id.toolbarSocial);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    Intent intent = getIntent();
    // Gives -1 when the extra is absent, which falls to the switch's default and leaves
    // parentCategory empty.
    int socialCategory = intent.getIntExtra("socialCategory", -1);
    String categoryName = intent.getStringExtra("categoryName");
    mCategoryDescription = intent.getStringExtra("categoryDescription");
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(categoryName);
    }
    mSearchView = findViewById(R.id.search_view);
    mRecyclerView = findViewById(R.id.rv_social_organization);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
    mRecyclerView.setLayoutManager(gridLayoutManager);
    mRecyclerView.setNestedScrollingEnabled(false);
    int spanCount = 2; // 2 columns
    int spacing = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
    boolean includeEdge = true;
    // Adds spacing between and around the cells of the two-column grid, using the
    // grid_layout_margin dimension in pixels.
    mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge, 0));
    mSubCategoriesList = new ArrayList<>();
    // The adapter must exist before the download starts, because the response handler calls
    // notifyDataSetChanged on it.
    mAdapter = new SocialSubCategoryRvAdapter(mContext, mSubCategoriesList, this);
    mRecyclerView.setAdapter(mAdapter);

    // Each index from 0 to 7 maps to a parent category name sent to the server; any other index
    // keeps the empty string.
    switch (socialCategory) {
      case 0:
        parentCategory = "Skills Oriented";
        break;
      case 1:
        parentCategory = "Knowledge Based";
        break;
      case 2:
        parentCategory = "Sharing of Knowledge";
        break;
      case 3:
        parentCategory = "Being Civilized";
        break;
      case 4:
        parentCategory = "Being Law Abiding Citizens";
        break;
      case 5:
        parentCategory = "Knowing Laws and Privileges";
        break;
      case 6:
        parentCategory = "Nature and Environment";
        break;
      case 7:
        parentCategory = "Self Well Being";
        break;
      default:
        break;
    }
    downloadSubCategories(parentCategory);
  }

  @Override
  public void onSubCategorySelected(SocialSubCategoryModel subCategory) {
    // Splitting on "/" gives the scheme with its colon, an empty string, the host and then the
    // path segments, so index 4 is the second path segment, used as the category key; a url with
    // fewer segments would throw.
    String urlArr[] = subCategory.getUrl().split("/");
    String categoryPk = urlArr[4];
    String categoryName = subCategory.getCategoryName();
    Intent intent = new Intent(mContext, SocialOrganizationsListActivity.class);
    intent.putExtra("categoryPk", categoryPk);
    intent.putExtra("categoryName", categoryName);
    // Started for a result, so that when the organization screen returns data, onActivityResult
    // can close this screen too.
    startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any non-null result data, whatever the request or result code, closes this screen with
    // RESULT_OK, passing the outcome back to this screen's caller; null data leaves the screen
    // open.
    if (data != null) {
      Intent intent = new Intent();
      intent.putExtra("bakwas", "bakwas");
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  private void downloadSubCategories(String category) {
    // Uri.encode escapes the category name for the query string, so "Skills Oriented" is sent as
    // Skills%20Oriented.
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ENDPOINT_GET_SOCIAL_CATEGORIES + Uri.encode(category), null,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              JSONArray subCategoriesJsonArray = response.getJSONArray("results");
              Gson gson = new Gson();
              Type listType = new TypeToken<List<SocialSubCategoryModel>>() {
              }.getType();
              List<SocialSubCategoryModel> subCategories = gson.fromJson(subCategoriesJsonArray.toString(), listType);
              // Clearing before adding replaces earlier results instead of appending, so a
              // repeated download does not duplicate rows.
              mSubCategoriesList.clear();
              mSubCategoriesList.addAll(subCategories);
              // The search listeners are attached only after data has arrived, so a query typed
              // before then filters nothing.
              setupSearchView();
              mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
              e.printStackTrace();
            }

          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Network and server errors are only logged; the grid keeps whatever it showed before.
            Log.e(TAG, "testingErrorResponse: " + error);
          }
        }
    ) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        try {
          Map<String, String> headers = new HashMap<>();
          // Each request reads the stored token when it is sent and passes it as "Token " followed
          // by its value.
          headers.put("Authorization", "Token "
              + new PrefManager(mContext).getAuthenticationToken());
          return headers;
        } catch (Exception e) {
          Log.e(TAG, "Authentication Failure");
        }
        return super.getParams();
      }
    };
    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
  }

  private void setupSearchView() {
    mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Both submitting and each text change run the adapter's filter, so the grid narrows as
        // the user types.
        mAdapter.getFilter().filter(query);
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        mAdapter.getFilter().filter(newText);
        return false;
      }
    });
    mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
      @Override
      public void onSearchViewShown() {
      }

      @Override
      public void onSearchViewClosed() {
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.social_sub_categories, menu);
    MenuItem item = menu.findItem(R.id.action_search);
    // Binds the search view to the toolbar's search item, so tapping that item opens the search
    // box.
    mSearchView.setMenuItem(item);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      finish();
      return true;
    } else if (itemId == R.id.action_info) {
      // Uses the mapped category name as the title and the description from the launching intent
      // as the message.
      MyAlertDialog.create(mContext, parentCategory, mCategoryDescription).show();
      return true;
    } else{
      return false;
    }
  }

  public static class MyAlertDialog {

    /**
     * Builds a dialog whose body is a TextView with links found by Linkify; setting
     * LinkMovementMethod is what makes those links respond to taps. The padding values are raw
     * pixels, not scaled for screen density.
     */
    public static AlertDialog create(Context context, String title, String message) {
      TextView tv = new TextView(context);
      SpannableString spannableString = new SpannableString(message);
      Linkify.addLinks(spannableString, Linkify.ALL);
      tv.setText(spannableString);
      tv.setTextSize(16);
      tv.setPadding(80, 60, 80, 80);
      tv.setMovementMethod(LinkMovementMethod.getInstance());
      return new AlertDialog.Builder(context)
          .setTitle(title)
          .setCancelable(true)
          .setView(tv)
          .create();
    }
  }

}
