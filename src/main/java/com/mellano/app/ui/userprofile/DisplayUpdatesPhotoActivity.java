/*
 * Shows a two-column grid of an update's photos and opens a slideshow at the tapped photo. The
 * image list either arrives ready-made in a "bundle" extra, which also supplies the toolbar title,
 * or is loaded over the network when only an "updatePk" extra is given. In the network case the
 * response fills the list and a new adapter is swapped in. The list lives in a public static field
 * that the click handler reads at tap time, so whichever list that field holds then is passed to
 * the slideshow.
 */
package com.mellano.app.ui.userprofile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.UpdateImageDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.college.albums.DisplayImagesRvAdapter;
import com.mellano.app.ui.college.albums.SlideshowActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.GridSpacingItemDecoration;
import com.mellano.app.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Activity to display update Photos
public class DisplayUpdatesPhotoActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate and usable only after that call.
     */
    @BindView(R.id.rv_display_album)
    RecyclerView mRecyclerView;

    private final String TAG = this.getClass().getSimpleName();
    private DisplayImagesRvAdapter mAdapter;

    private Context mContext;

    /**
     * Shared across instances and readable by other classes. onCreate replaces it on each launch
     * that carries extras; with no extras it keeps whatever value it held before.
     */
    public static ArrayList<UpdateImageDataModel> mUpdateImageModelList;

    private static final String ENDPOINT_GET_UPDATE_DETAILS = "https://app.sample-host.example/updateDetails/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_updates_photo);
        mContext = this;
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow, which onOptionsItemSelected handles by finishing.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Receiving user album photos data in form of bundle
        if (getIntent().getExtras() != null) {
            if (getIntent().getBundleExtra("bundle") != null) {
                Bundle bundle = getIntent().getBundleExtra("bundle");
                mUpdateImageModelList = (ArrayList<UpdateImageDataModel>)
                        bundle.getSerializable("images");

                String albumName = bundle.getString("albumName");
                String username = bundle.getString("userName");

                // Only the first space-separated word of the user name is used: userName "First
                // Last" with album "Trip" gives the title "First's post in Trip".
                String[] splitUserName = username.split(" ");

                actionBar.setTitle(splitUserName[0] + "'s post in " + albumName);


            } else {
                // Deep-link path: starts with an empty list, which the adapter below shows until
                // the response arrives.
                String updatePk = getIntent().getExtras().getString("updatePk");
                mUpdateImageModelList = new ArrayList<>();
                //To load images from deeplink update
                loadUpdatePhotos(updatePk);

                // The stored update key is cleared right away, before the request completes, so it
                // is consumed once even if loading fails.
                PrefManager prefManager = new PrefManager(mContext);
                prefManager.deleteUpdatePkFromDeepLink();
            }
        }

        // Two columns, with spacing taken from the grid_layout_margin dimension.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),
                2);
        mRecyclerView.setLayoutManager(layoutManager);
        int spacingInPx = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                spacingInPx, true, 0));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Built on the static list as it stands now. In the deep-link case that is the empty list,
        // later replaced by the adapter set in loadUpdatePhotos.
        mAdapter = new DisplayImagesRvAdapter(this.getApplicationContext(), mUpdateImageModelList);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new
                RecyclerItemClickListener(mContext, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Passes the whole list, the tapped index and the list size under the same
                        // "bundle" and "images" keys this activity reads, so SlideshowActivity can
                        // start from that position.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("images", mUpdateImageModelList);
                        bundle.putInt("position", position);
                        bundle.putInt("numOfImages", mUpdateImageModelList.size());

                        Intent i = new Intent(mContext, SlideshowActivity.class);
                        i.putExtra("bundle", bundle);
                        startActivity(i);
                    }

                    // Long presses do nothing.
                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));

    }

    /**
     * Fetches one update by its key and turns each entry of its "images" array into an
     * UpdateImageDataModel. The key is percent-encoded with Uri.encode, so characters such as "/"
     * or spaces stay inside one path segment.
     */
    private void loadUpdatePhotos(String updatePk) {
        // The answer fills the list of the instance that asked, even after another instance has
        // replaced the static list.
        final ArrayList<UpdateImageDataModel> updateImages = mUpdateImageModelList;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                ENDPOINT_GET_UPDATE_DETAILS + Uri.encode(updatePk), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject updateObject = response.getJSONObject("update");
                            JSONArray updateImagesArray = updateObject.getJSONArray("images");


                            for (int i = 0; i < updateImagesArray.length(); i++) {

                                JSONObject imageObject = updateImagesArray.getJSONObject(i);

                                UpdateImageDataModel updateImageDataModel = new UpdateImageDataModel();

                                updateImageDataModel.setRated(imageObject.getBoolean("rated"));
                                updateImageDataModel.setText(imageObject.getString("text"));
                                updateImageDataModel.setImage(imageObject.getString("image"));
                                updateImageDataModel.setNumOfRatings(imageObject.getString("numOfRatings"));
                                updateImageDataModel.setUser(imageObject.getString("user"));
                                updateImageDataModel.setCurrentRatingByUser(imageObject.getString("currentRatingByUser"));
                                updateImageDataModel.setPostedBy(imageObject.getString("postedBy"));
                                updateImageDataModel.setAvgRating(imageObject.getString("avgRating"));


                                // Items are appended to this instance's list. A JSONException
                                // partway through keeps the items parsed before it.
                                updateImages.add(updateImageDataModel);

                            }


                        } catch (JSONException e) {
                            Log.e(TAG, "jsonException: " + e);
                        }
                        // Runs whether or not parsing threw, so any items parsed before an error
                        // are shown. A new adapter is set rather than notifying the old one.
                        mAdapter = new DisplayImagesRvAdapter(getApplicationContext(), updateImages);
                        mRecyclerView.setAdapter(mAdapter);

                    }
                },
                //Listener for volley error
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only a log entry is made, and the grid
                        // keeps showing the empty list.
                        Log.e(TAG, "volleyErrorWhileFetchingCollegeAlbums: " + error.getMessage());
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Add headers to the request which are required by the server
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    PrefManager prefManager = new PrefManager(mContext);
                    // Sends a JSON content type and the stored token as "Token <value>".
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {

        // Pops a fragment from this activity's back stack first if there is one; Back closes the
        // activity only when that stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

        } else {

            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes this activity, and returning true marks the event as
        // handled.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
