/*
 * Drives the college page inside either host. The constructor sets up the two-column album grid
 * and one click listener, then either shows the no-college panel or calls load. load fetches the
 * college details with the shared get helper and parses the "college" object with Gson into
 * mCollege. show then fills the header, follow button, sponsor area and album list from it.
 * onClick branches by view id; the branches past the null check do nothing until mCollege is
 * loaded, while the others work at once. Album-search results come back through the host's
 * onActivityResult into onActivityResult here.
 */
package com.mellano.app.ui.college;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mellano.app.R;
import com.mellano.app.data.network.AlbumsDataModel;
import com.mellano.app.data.network.CollegeDataModel;
import com.mellano.app.data.network.FollowedItemIdList;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.college.albums.AlbumSearchActivity;
import com.mellano.app.ui.college.albums.CollegeAlbumsRvAdapter;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.college.moderators.ModeratorsListActivity;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.ui.updates.CreateNewAlbumUpdateActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.GridSpacingItemDecoration;
import com.mellano.app.utils.LinksHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The college page shared by CollegeActivity and CollegeFragment (one layout, activity_college):
 * loads /collegeDetails/ and wires follow, message, share, sponsor, albums and create-album.
 */
public class CollegePage implements View.OnClickListener, CollegeAlbumsRvAdapter.CollegeAlbumsRvAdapterListener {

    private static final String TAG = CollegePage.class.getSimpleName();
    /**
     * Both take the college id appended: the details request gets the id plus a trailing slash,
     * and the follow request gets the id plus a follow query of 1 or 0.
     */
    private static final String ENDPOINT_COLLEGE_DETAILS = "https://app.campus.example/collegeDetails/";
    private static final String ENDPOINT_FOLLOW_COLLEGE = "https://app.campus.example/followCollege/";

    private final Activity mActivity;
    /** The fragment that hosts the page, or null in CollegeActivity; album search results go to it. */
    private final Fragment mFragment;
    private final View mRoot;
    private final String mCollegeId;
    /**
     * Null until the first details response parses; the later onClick branches check it before
     * use.
     */
    private CollegeDataModel mCollege;
    /**
     * The adapter holds this same list object, so show refills it in place instead of replacing it
     * and then notifies the adapter.
     */
    private final ArrayList<AlbumsDataModel> mAlbums = new ArrayList<>();
    private final CollegeAlbumsRvAdapter mAdapter;

    CollegePage(Activity activity, Fragment fragment, View root, String collegeId) {
        mActivity = activity;
        mFragment = fragment;
        mRoot = root;
        mCollegeId = collegeId;
        RecyclerView rvAlbums = root.findViewById(R.id.rv_albums);
        rvAlbums.setLayoutManager(new GridLayoutManager(activity, 2));
        // The first argument 2 matches the grid's span count set just above.
        rvAlbums.addItemDecoration(new GridSpacingItemDecoration(2,
                activity.getResources().getDimensionPixelSize(R.dimen.grid_layout_margin), false, 0));
        mAdapter = new CollegeAlbumsRvAdapter(activity, mAlbums, this);
        rvAlbums.setAdapter(mAdapter);
        for (int id : new int[]{R.id.btn_follow_college_fragment, R.id.btn_message_college_fragment,
                R.id.btn_share_college_fragment, R.id.btn_searchAlbums, R.id.fab_createNewAlbum,
                R.id.btn_become_sponser, R.id.im_college_fragment_sponsor, R.id.btn_tryAgain}) {
            // All eight ids must exist in the inflated layout, since findViewById is not
            // null-checked here.
            root.findViewById(id).setOnClickListener(this);
        }

        // "null" is the stored college key of a user without a college.
        if (collegeId == null || collegeId.isEmpty() || collegeId.equals("null")) {
            // With no college, load never runs, so mCollege stays null and the college-dependent
            // buttons do nothing.
            root.findViewById(R.id.fl_noCollegeJoined).setVisibility(View.VISIBLE);
            root.findViewById(R.id.college_fragment_scrollview).setVisibility(View.GONE);
            root.findViewById(R.id.college_fragment_progressbar).setVisibility(View.GONE);
            root.findViewById(R.id.fab_createNewAlbum).setVisibility(View.GONE);
        } else {
            load();
        }
    }

    private void load() {
        // Offline: the no-network panel shows, the progress bar hides and no request is made; the
        // try-again button calls load again.
        boolean online = isNetworkConnected(mActivity);
        mRoot.findViewById(R.id.fl_noNetwork).setVisibility(online ? View.GONE : View.VISIBLE);
        mRoot.findViewById(R.id.college_fragment_progressbar).setVisibility(online ? View.VISIBLE : View.GONE);
        if (!online) {
            return;
        }
        get(mActivity, ENDPOINT_COLLEGE_DETAILS + mCollegeId + "/", response -> {
            mRoot.findViewById(R.id.college_fragment_progressbar).setVisibility(View.GONE);
            try {
                // A response without a "college" object throws here; it is logged, show is skipped
                // and mCollege keeps its earlier value, which is null on a first load.
                mCollege = new Gson().fromJson(response.getJSONObject("college").toString(), CollegeDataModel.class);
            } catch (JSONException e) {
                Log.e(TAG, "collegeDetails: " + e);
                return;
            }
            show();
        });
    }

    private void show() {
        ((TextView) mRoot.findViewById(R.id.tv_college_fragment_name)).setText(mCollege.getCollegeName());
        ((TextView) mRoot.findViewById(R.id.tv_college_fragment_location)).setText(mCollege.getAddress());
        Glide.with(mActivity).load(mCollege.getCoverImage())
                .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into((ImageView) mRoot.findViewById(R.id.im_college_fragment_cover));

        if (mCollege.isFollowed()) {
            // The server's followed flag overwrites the local FollowedItemIdList entry, so the
            // follow button later toggles from the server's state.
            FollowedItemIdList.addFollowingCollege(mCollegeId);
        } else {
            FollowedItemIdList.removeFollowingCollege(mCollegeId);
        }
        ((Button) mRoot.findViewById(R.id.btn_follow_college_fragment)).setText(mCollege.isFollowed() ? "Unfollow" : "Follow");

        // As on the profile tab: a sponsor image shorter than 5 characters ("", "null") means none.
        boolean sponsored = mCollege.getSponsorImage() != null && mCollege.getSponsorImage().length() > 4;
        mRoot.findViewById(R.id.im_college_fragment_sponsor).setVisibility(sponsored ? View.VISIBLE : View.GONE);
        mRoot.findViewById(R.id.tv_sponsered).setVisibility(sponsored ? View.VISIBLE : View.GONE);
        // The sponsor form files its request for the user's own college, so only that page offers it.
        boolean own = mCollegeId.equals(new PrefUserDetails(mActivity).getCollegeKey());
        // Worked cases: a sponsored page hides the offer; an unsponsored page of the user's own
        // college shows it; an unsponsored page of any other college hides it.
        mRoot.findViewById(R.id.ll_become_title_sponser).setVisibility(sponsored || !own ? View.GONE : View.VISIBLE);
        if (sponsored) {
            Glide.with(mActivity).load(mCollege.getSponsorImage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into((ImageView) mRoot.findViewById(R.id.im_college_fragment_sponsor));
        } else {
            ((TextView) mRoot.findViewById(R.id.tv_become_sponser)).setText(R.string.become_sponsor);
        }

        // Clearing first keeps a reload from duplicating albums; null albums leave the grid empty.
        mAlbums.clear();
        if (mCollege.getAlbums() != null) {
            mAlbums.addAll(mCollege.getAlbums());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tryAgain) {
            // Checked before load, so an offline tap gives a toast and leaves the panels as they
            // are.
            if (isNetworkConnected(mActivity)) {
                load();
            } else {
                Toast.makeText(mActivity, "No active internet connection", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.fab_createNewAlbum) {
            // Create-album, become-sponsor and try-again need only the id, so they work before the
            // details arrive.
            Intent intent = new Intent(mActivity, CreateNewAlbumUpdateActivity.class);
            intent.putExtra("collegeId", mCollegeId);
            mActivity.startActivity(intent);
        } else if (id == R.id.btn_become_sponser) {
            mActivity.startActivity(new Intent(mActivity, BecomeTitleSponsorFormActivity.class));
        } else if (mCollege == null) {
            // The rest needs the loaded college.
        } else if (id == R.id.btn_follow_college_fragment) {
            // The new state comes from the local list rather than mCollege, so repeated taps
            // alternate. The list and label change before the request, and get only logs a
            // failure, so both stay as tapped.
            boolean follow = !FollowedItemIdList.isFollowingCollege(mCollegeId);
            if (follow) {
                FollowedItemIdList.addFollowingCollege(mCollegeId);
            } else {
                FollowedItemIdList.removeFollowingCollege(mCollegeId);
            }
            ((Button) v).setText(follow ? "Unfollow" : "Follow");
            get(mActivity, ENDPOINT_FOLLOW_COLLEGE + mCollegeId + "?follow=" + (follow ? "1" : "0"), response -> {
            });
        } else if (id == R.id.btn_message_college_fragment) {
            Bundle bundle = new Bundle();
            // A null moderator list becomes an empty one, so the receiving screen always gets a
            // list.
            bundle.putSerializable("moderators", mCollege.getModerators() == null ? new ArrayList<>() : mCollege.getModerators());
            bundle.putString("collegeId", mCollegeId);
            bundle.putString("collegeName", mCollege.getCollegeName());
            mActivity.startActivity(new Intent(mActivity, ModeratorsListActivity.class).putExtra("bundle", bundle));
        } else if (id == R.id.btn_share_college_fragment) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mCollege.getCollegeName()
                    + " is on mellano app, see page: https://app.sample-host.example/college/" + mCollegeId);
            mActivity.startActivity(Intent.createChooser(intent, "Share via"));
        } else if (id == R.id.btn_searchAlbums) {
            Intent intent = new Intent(mActivity, AlbumSearchActivity.class);
            // Passes the albums currently shown; this extra works because AlbumsDataModel is
            // Parcelable.
            intent.putParcelableArrayListExtra("albumList", mAlbums);
            // Started through the fragment when there is one, so the result lands in
            // CollegeFragment.onActivityResult, which forwards it here.
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, AlbumSearchActivity.ON_ADD_PHOTO_CLICKED);
            } else {
                mActivity.startActivityForResult(intent, AlbumSearchActivity.ON_ADD_PHOTO_CLICKED);
            }
        } else if (id == R.id.im_college_fragment_sponsor) {
            // The sponsor link is opened by the explicit LinksHandler component rather than by any
            // app that handles the URL.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mCollege.getSponsorLink()), mActivity, LinksHandler.class));
        }
    }

    /** The album chosen for adding photos in AlbumSearchActivity. */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AlbumSearchActivity.ON_ADD_PHOTO_CLICKED && resultCode == Activity.RESULT_OK) {
            // The album model and pk come from the extras that album search returns.
            AlbumsDataModel model = data.getParcelableExtra("albumModel");
            onAddPhotoIconClicked(model, data.getStringExtra("albumPk"));
        }
    }

    @Override
    public void onAddPhotoIconClicked(AlbumsDataModel model, String albumId) {
        // Adding photos from the grid and from search both lead to the album's photo screen.
        openAlbum(mActivity, model, albumId);
    }

    /** Photos are added from the album's own screen (its add-photo button). */
    public static void openAlbum(Context context, AlbumsDataModel model, String albumPk) {
        // Static and public, needing only a Context and the album; only the pk, name and college
        // name travel in the Intent.
        Intent intent = new Intent(context, DisplayAlbumPhotosActivity.class);
        intent.putExtra("albumPk", albumPk);
        intent.putExtra("albumName", model.getAlbumName());
        intent.putExtra("collegeName", model.getCollegeName());
        context.startActivity(intent);
    }

    @Override
    public void onAlbumInfoClicked(AlbumsDataModel model, String albumPk) {
        // Shows the album's name and description in the dialog from
        // SocialOrganizationPageActivity.
        SocialOrganizationPageActivity.MyAlertDialog.create(mActivity, model.getAlbumName(), model.getAlbumDescription()).show();
    }

    /**
     * Share and cover-image taps take no action on this page.
     */
    @Override
    public void onShareAlbumIconClicked(AlbumsDataModel model) {
    }

    @Override
    public void onAlbumCoverImageClicked(AlbumsDataModel model) {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null, which counts as offline; a connection still being set up
        // counts as online.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /** GET with the stored token, as every request of the app; failures are only logged. */
    public static void get(final Context context, String url, Response.Listener<JSONObject> listener) {
        // Only the success listener is the caller's; errors go to the log, so callers see nothing
        // on failure.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener,
                error -> Log.e(TAG, "onErrorResponse: " + error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // Built when Volley asks for headers, so the token is read from PrefManager at
                // send time.
                headers.put("Authorization", "Token " + new PrefManager(context).getAuthenticationToken());
                return headers;
            }
        };
        // Queued on the shared AppController queue; Volley delivers the listener on the main
        // thread, where the page's view updates run.
        AppController.getInstance().addToRequestQueue(request);
    }
}
