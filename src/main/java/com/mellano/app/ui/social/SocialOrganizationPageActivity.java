/*
 * Shows one organization, loaded by its key from the "organizationPk" extra. load() first checks
 * the network, then fetches the details, and fills the title, header, cover, join label, album
 * grid and moderator list from one JSON object. It also brings the shared followed-organization
 * set in line with the server. The join button flips that set and the label locally and then sends
 * the follow request. The representatives and info actions do nothing until a load has succeeded,
 * because they read fields that only load() sets. The try-again button repeats load() when the
 * device is online.
 */
package com.mellano.app.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellano.app.R;
import com.mellano.app.data.network.AlbumsDataModel;
import com.mellano.app.data.network.FollowedItemIdList;
import com.mellano.app.data.network.ModeratorsDataModel;
import com.mellano.app.ui.college.CollegePage;
import com.mellano.app.ui.college.albums.CollegeAlbumsRvAdapter;
import com.mellano.app.ui.college.moderators.ModeratorsListActivity;
import com.mellano.app.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public page of one social organization, opened with "organizationPk" and, when known,
 * "organizationName": details (info dialog), join/leave, albums, representatives and share.
 */
public class SocialOrganizationPageActivity extends AppCompatActivity
    implements View.OnClickListener, CollegeAlbumsRvAdapter.CollegeAlbumsRvAdapterListener {

  private static final String TAG = SocialOrganizationPageActivity.class.getSimpleName();
  /**
   * Called with the key and a trailing slash, for example ".../organizationDetails/42/".
   */
  private static final String ENDPOINT_ORGANIZATION_DETAILS = "https://app.civicportal.example/organizationDetails/";
  /**
   * Called with the key and a "?follow=1" or "?follow=0" query; the answer is not read.
   */
  private static final String ENDPOINT_JOIN_ORGANIZATION = "https://app.civicportal.example/joinOrganization/";

  /**
   * Needed for every request and link; it is read only from the intent.
   */
  private String mOrganizationPk;
  private String mOrganizationName;
  /**
   * Stays null until a successful load, so the info menu item falls through to the default
   * handling until then.
   */
  private String mDescription;
  /**
   * An ArrayList because it is put into a Bundle with putSerializable; it stays null until a
   * successful load.
   */
  private ArrayList<ModeratorsDataModel> mModerators;
  /**
   * The adapter holds this same list, so it is cleared and refilled in place rather than replaced.
   */
  private final ArrayList<AlbumsDataModel> mAlbums = new ArrayList<>();
  private CollegeAlbumsRvAdapter mAdapter;
  private Button mBtnJoin;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_social_organization_page);
    setSupportActionBar(findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Deep links send only the pk; the name then has to come from the server.
    mOrganizationPk = getIntent().getStringExtra("organizationPk");
    mOrganizationName = getIntent().getStringExtra("organizationName");
    // This may be null when only the key was passed; load() replaces it with the server's name.
    getSupportActionBar().setTitle(mOrganizationName);

    RecyclerView rvAlbums = findViewById(R.id.rv_albums);
    rvAlbums.setLayoutManager(new GridLayoutManager(this, 2));
    // The spacing decoration is given the same two columns as the grid, so the gaps line up.
    rvAlbums.addItemDecoration(new GridSpacingItemDecoration(2,
        getResources().getDimensionPixelSize(R.dimen.grid_layout_margin), false, 0));
    mAdapter = new CollegeAlbumsRvAdapter(this, mAlbums, this);
    rvAlbums.setAdapter(mAdapter);
    mBtnJoin = findViewById(R.id.btn_joinOrganization);
    mBtnJoin.setOnClickListener(this);
    findViewById(R.id.btn_organizationRepresentatives).setOnClickListener(this);
    findViewById(R.id.btn_shareOrganization).setOnClickListener(this);
    findViewById(R.id.btn_tryAgain).setOnClickListener(this);
    load();
  }

  private void load() {
    // When offline, the no-network panel is shown, the spinner is hidden and no request is sent;
    // the try-again button calls this method again.
    boolean online = CollegePage.isNetworkConnected(this);
    findViewById(R.id.fl_noNetwork).setVisibility(online ? View.GONE : View.VISIBLE);
    findViewById(R.id.progressbar).setVisibility(online ? View.VISIBLE : View.GONE);
    if (!online) {
      return;
    }
    CollegePage.get(this, ENDPOINT_ORGANIZATION_DETAILS + mOrganizationPk + "/", response -> {
      // Hidden before parsing, so a failed parse does not leave the spinner running.
      findViewById(R.id.progressbar).setVisibility(View.GONE);
      try {
        JSONObject organization = response.getJSONObject("organization");
        mOrganizationName = organization.getString("organizationName");
        mDescription = organization.getString("description");
        getSupportActionBar().setTitle(mOrganizationName);
        ((TextView) findViewById(R.id.tv_organizationName)).setText(mOrganizationName);
        ((TextView) findViewById(R.id.tv_organizationCity)).setText(organization.getString("city"));
        // A JSON null becomes a null model, which Glide handles as missing. Without this check,
        // getString would return the text "null" as an address to load.
        Glide.with(this).load(organization.isNull("coverImage") ? null : organization.getString("coverImage"))
            .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into((ImageView) findViewById(R.id.iv_organizationCover));
        // Makes the shared followed set match the server, so the join toggle in onClick starts
        // from the server's state.
        if (organization.getBoolean("isJoined")) {
          FollowedItemIdList.addFollowingOrganization(mOrganizationPk);
        } else {
          FollowedItemIdList.removeFollowingOrganization(mOrganizationPk);
        }
        mBtnJoin.setText(organization.getBoolean("isJoined") ? "Leave" : "Join");
        Gson gson = new Gson();
        List<AlbumsDataModel> albums = gson.fromJson(organization.getJSONArray("albums").toString(),
            new TypeToken<List<AlbumsDataModel>>() {}.getType());
        // Clearing first stops a repeat load, after try-again, from adding the albums twice.
        mAlbums.clear();
        mAlbums.addAll(albums);
        mAdapter.notifyDataSetChanged();
        // If an earlier key in the object is missing, the JSONException skips this line, so the
        // representatives button stays inactive.
        mModerators = gson.fromJson(organization.getJSONArray("moderators").toString(),
            new TypeToken<ArrayList<ModeratorsDataModel>>() {}.getType());
      } catch (JSONException e) {
        Log.e(TAG, "organizationDetails: " + e);
      }
    });
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_tryAgain) {
      if (CollegePage.isNetworkConnected(this)) {
        load();
      } else {
        Toast.makeText(this, "No active internet connection", Toast.LENGTH_SHORT).show();
      }
    } else if (id == R.id.btn_joinOrganization) {
      // The label flips at once; the answer is not awaited, as on the feed cards.
      boolean join = !FollowedItemIdList.isFollowingOrganization(mOrganizationPk);
      // The choice comes from the local set, which load() brought in line with the server. When no
      // load has succeeded, the set's own previous content decides.
      if (join) {
        FollowedItemIdList.addFollowingOrganization(mOrganizationPk);
      } else {
        FollowedItemIdList.removeFollowingOrganization(mOrganizationPk);
      }
      mBtnJoin.setText(join ? "Leave" : "Join");
      // For example, leaving organization 42 sends ".../joinOrganization/42?follow=0". The empty
      // callback means a failed request leaves the new label and the local set as they are.
      CollegePage.get(this, ENDPOINT_JOIN_ORGANIZATION + mOrganizationPk + "?follow=" + (join ? "1" : "0"), response -> {
      });
    } else if (id == R.id.btn_organizationRepresentatives && mModerators != null) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("moderators", mModerators);
      bundle.putString("organizationPk", mOrganizationPk);
      bundle.putString("organizationName", mOrganizationName);
      // ModeratorsListActivity receives its data inside a nested Bundle under the "bundle" extra,
      // not as separate extras.
      startActivity(new Intent(this, ModeratorsListActivity.class).putExtra("bundle", bundle));
    } else if (id == R.id.btn_shareOrganization) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, mOrganizationName
          + " is on mellano app, see page: https://app.sample-host.example/organization/" + mOrganizationPk);
      startActivity(Intent.createChooser(intent, "Share via"));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.organization_page, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else if (item.getItemId() == R.id.action_info && mDescription != null) {
      MyAlertDialog.create(this, mOrganizationName, mDescription).show();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onAddPhotoIconClicked(AlbumsDataModel model, String albumId) {
    // Opening the album is handed to the shared CollegePage helper together with the album's id.
    CollegePage.openAlbum(this, model, albumId);
  }

  @Override
  public void onAlbumInfoClicked(AlbumsDataModel model, String albumPk) {
    MyAlertDialog.create(this, model.getAlbumName(), model.getAlbumDescription()).show();
  }

  @Override
  public void onShareAlbumIconClicked(AlbumsDataModel model) {
  }

  @Override
  public void onAlbumCoverImageClicked(AlbumsDataModel model) {
  }

  /**
   * The same linkified info dialog as SocialSubCategoriesActivity's; create(...) is inherited.
   */
  public static class MyAlertDialog extends SocialSubCategoriesActivity.MyAlertDialog {
  }
}
