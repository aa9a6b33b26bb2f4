package com.mellano.app.ui.college.albums;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.UpdateImageDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.updates.UpdatePreviewActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.EndlessRecyclerViewScrollListener;
import com.mellano.app.utils.GridSpacingItemDecoration;
import com.mellano.app.utils.RecyclerItemClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import droidninja.filepicker.FilePickerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayAlbumPhotosActivity extends AppCompatActivity {

  private final String TAG = this.getClass().getSimpleName();

  @BindView(R.id.btn_tryAgainDisplayAlbumPhotos) Button mBtnTryAgain;
  @BindView(R.id.fl_noNetworkDisplayAlbumPhotos) FrameLayout flNoNetwork;
  @BindView(R.id.progressbar_displayAlbumPhotos) ProgressBar mProgressBar;
  private ActionBar actionBar;
  private TextView mTvAlbumName, mTvCollegeName;

  /**
   * This variable contains the album_uid of a particular album.
   */
  private String
      albumPk,
      GET_IMAGES_OF_A_ALBUM = "https://app.albums.example/getImages/";

  private RecyclerView mRecyclerView;

  private DisplayImagesRvAdapter mAdapter;

  /**
   * Static, and pointed at the list of the album screen last created or resumed, so the slideshow
   * updates the list of the screen it was opened from.
   */
  public static ArrayList<UpdateImageDataModel> imagesNew;

  /**
   * This screen's own images. The click handler sends it whole to the slideshow.
   */
  private final ArrayList<UpdateImageDataModel> mImages = new ArrayList<>();


  /**
   * Boolean variable to keep track if the current cursor is the last page.
   */
  private boolean isLastPage = false;

  /**
   * This variable is used to keep track of number of times the loadAlbumPhotos method is invoked.
   */
  private int count = 0;

  /**
   * A instance of the EndlessRecyclerViewScroll Listener.
   */
  private EndlessRecyclerViewScrollListener mScrollListener;

  private Context mContext;
  /**
   * Boolean variable set when the user has been sent away from the permission dialog to grant permissions.
   */
  private boolean sentToSettings;

  /**
   * Request codes for the external storage permission and the follow-up request.
   */
  private static final int
      EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100,
      REQUEST_PERMISSION_SETTING = 101;

  /**
   * Shared preferences object keeping track of the storage permission requests.
   */
  private SharedPreferences mDeviceStoragePermissionStatus;

  /**
   * FilePicker Builder instance.
   */
  private FilePickerBuilder filePickerBuilder;

  /**
   * Floating action button for adding photos.
   */
  @BindView(R.id.fab_addPhoto) FloatingActionButton mFloatingActionButton;

  /**
   * List of picked photo uris.
   */
  private ArrayList<Uri> photoPaths;

  /**
   * Album uid/Pk of album clicked by user.
   */
  private String mAlbumPkOfClickedAlbum;
  /**
   * Total image count from the last response, passed to the slideshow on every click.
   */
  private int numOfImages;
  /**
   * True until the deep-linked image has been opened once.
   */
  private boolean shouldOpenSlideshowActivity = true;

  /**
   * Position of image to open in slide show activity.
   */
  private String positionOfImageToOpenInSlideShow;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_display_album_photos);

    // The activity itself. The (Activity) casts in the permission code depend on this.
    mContext = DisplayAlbumPhotosActivity.this;
    filePickerBuilder = FilePickerBuilder.getInstance();
    mDeviceStoragePermissionStatus = mContext.getSharedPreferences("permissionStatus",
        Context.MODE_PRIVATE);

    // Must come after setContentView, because the bindings look views up in the inflated layout.
    ButterKnife.bind(this);
    imagesNew = mImages;
    mRecyclerView = findViewById(R.id.rv_display_album);

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

    mRecyclerView.setLayoutManager(gridLayoutManager);
    // Must stay equal to the two columns of the grid layout manager above.
    int spanCount = 2;
    int spacing = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);

    /**
     * Setting the layout margin of the RecyclerView.
     */
    mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true, 0));

    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // The adapter is given mImages. Each response adds its page to this same list with addAll
    // and then calls notifyDataSetChanged.
    mAdapter = new DisplayImagesRvAdapter(mContext, mImages);
    mRecyclerView.setAdapter(mAdapter);

    mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecyclerView,
        new RecyclerItemClickListener.OnItemClickListener() {
          @Override public void onItemClick(View v, int position) {

            Bundle bundle = new Bundle();
            // Holds only the pages loaded so far. numOfImages carries the server's imageCount,
            // which can be larger.
            bundle.putSerializable("images", mImages);
            bundle.putInt("position", position);
            bundle.putInt("numOfImages", numOfImages);

            Intent slideshowActivity = new Intent(mContext, SlideshowActivity.class);
            slideshowActivity.putExtra("bundle", bundle);

            startActivity(slideshowActivity);
          }

          @Override public void onLongItemClick(View view, int position) {
          }
        }));

    mScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
      @Override public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        // Once a response reports no next page, scrolling sends no more requests.
        if (!isLastPage) {
          loadAlbumPhotos(albumPk);
        }
      }
    };

    mRecyclerView.addOnScrollListener(mScrollListener);

    Toolbar mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);

    actionBar = getSupportActionBar();
    if (actionBar != null)
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    mTvAlbumName = mToolbar.findViewById(R.id.text_albumName);
    mTvCollegeName = mToolbar.findViewById(R.id.text_collegeName);

    if (getIntent().getExtras() != null) {
      Bundle bundleExtras = getIntent().getExtras();
      albumPk = bundleExtras.getString("albumPk");

      /*
      When the activity is opened from a deep link, albumPk is a url and the album_uid
      has to be taken out of it.
       */
      if (albumPk.contains("https")) {
        String[] albumPkArray = albumPk.split("/");

        albumPk = albumPkArray[4];

        /*
          If the deep link has one more part, it identifies the image to open in the slideshow.
         */
        if (albumPkArray.length == 6)
          positionOfImageToOpenInSlideShow = albumPkArray[5];
      }

      String
          albumName,
          collegeName;

      // Toolbar text from the extras is set only when both names are present. The first response
      // overwrites both anyway.
      if (bundleExtras.getString("albumName") != null && bundleExtras.getString("collegeName") != null) {
        albumName = bundleExtras.getString("albumName");
        collegeName = bundleExtras.getString("collegeName");
        mTvAlbumName.setText(albumName);
        mTvCollegeName.setText(collegeName);
      }

      // Used when photos are picked: the preview screen receives this pk together with the photo
      // list.
      mAlbumPkOfClickedAlbum = albumPk;

      /**
       * Deleting the album uid/pk stored from the deep link.
       */
      new PrefManager(mContext).deleteAlbumPkFromDeepLink();
    }

    /**
     * Checking for active network connection.
     */
    if (isNetworkConnected()) {
      loadAlbumPhotos(albumPk);
      flNoNetwork.setVisibility(View.GONE);
    } else {
      flNoNetwork.setVisibility(View.VISIBLE);
      mProgressBar.setVisibility(View.GONE);

      /**
       * OnClickListener for the try again button. This listener is visible only when user does not have active network connection.
       */
      mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (isNetworkConnected()) {
            mProgressBar.setVisibility(View.VISIBLE);
            // This listener is only attached when the screen started without a network.
            loadAlbumPhotos(albumPk);
            flNoNetwork.setVisibility(View.GONE);
          } else {
            Toast.makeText(mContext, "No active internet connection", Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
  }

  /**
   * Method to fetch the images of an particular album from the backend.
   *
   * @param albumPk Uid of the album as string.
   */
  private void loadAlbumPhotos(final String albumPk) {
    final ArrayList<UpdateImageDataModel> images = new ArrayList<>();

    // The album pk is appended to the base URL only on the first call. Every later call uses the
    // "next" URL stored from the previous response. Example: albumPk "42" gives ".../getImages/42"
    // once, never ".../getImages/4242".
    if (count == 0) {
      GET_IMAGES_OF_A_ALBUM += albumPk;
      count++;
    }

    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
        GET_IMAGES_OF_A_ALBUM, null, new Response.Listener<JSONObject>() {
      @Override public void onResponse(JSONObject response) {
        mProgressBar.setVisibility(View.GONE);
        // Runs on every successful response, before parsing, so the list is shown even if the
        // parsing below throws.
        mRecyclerView.setVisibility(View.VISIBLE);
        try {

          // Android's org.json returns a JSON null from getString as the text "null", so the last
          // page is found by comparing with that string. A missing "next" key throws
          // JSONException, and the whole page is then skipped by the catch below.
          isLastPage = response.getString("next").equals("null");

          // From here on GET_IMAGES_OF_A_ALBUM holds the next page URL, so onLoadMore fetches the
          // following page instead of the first one again.
          if (!isLastPage)
            GET_IMAGES_OF_A_ALBUM = response.getString("next");

          String
              albumName = response.getString("albumName"),
              collegeName;

          // When collegeName is a JSON null, the organization name is shown in its place.
          if (response.getString("collegeName").equals("null")) {
            collegeName = response.getString("organizationName");
          } else {
            collegeName = response.getString("collegeName");
          }

          /**
           * albumName and collegeName may come back as null.
           */
          if (albumName == null || albumName.equals("null")) albumName = "";
          if (collegeName == null || collegeName.equals("null")) collegeName = "";

          mTvAlbumName.setText(albumName);
          mTvCollegeName.setText(collegeName);

          // imageCount is the album total reported by the server, not the size of this page.
          numOfImages = response.getInt("imageCount");
          JSONArray arrImagesList = response.getJSONArray("images");
          for (int i = 0; i < arrImagesList.length(); i++) {

            JSONObject objImages = arrImagesList.getJSONObject(i);

            UpdateImageDataModel imagesModel = new UpdateImageDataModel();
            imagesModel.setUrl(objImages.getString("url"));
            imagesModel.setRated(objImages.getBoolean("rated"));
            imagesModel.setAlbum(albumPk);
            imagesModel.setText(objImages.getString("text"));
            imagesModel.setImage(objImages.getString("image"));
            imagesModel.setNumOfRatings(objImages.getString("numOfRatings"));
            imagesModel.setUser(objImages.getString("user"));
            imagesModel.setCurrentRatingByUser(objImages.getString("currentRatingByUser"));
            imagesModel.setPostedBy(objImages.getString("postedBy"));
            imagesModel.setAvgRating(objImages.getString("avgRating"));
            imagesModel.setCreatedOn(objImages.getString("createdOn"));

            images.add(imagesModel);
          }

          mImages.addAll(images);
          mRecyclerView.getAdapter().notifyDataSetChanged();
          mScrollListener.resetState();

          if (positionOfImageToOpenInSlideShow != null && shouldOpenSlideshowActivity) {
            /**
             * Executed only once, when the deep link named an image: opens the slideshow with that image.
             */
            Bundle bundle = new Bundle();
            // Cleared before the slideshow starts, so later pages arriving through onLoadMore do
            // not open it again.
            shouldOpenSlideshowActivity = false;
            // The sixth deep-link part must be decimal digits, otherwise parseInt throws
            // NumberFormatException.
            bundle.putInt("imagePk", Integer.parseInt(positionOfImageToOpenInSlideShow));
            bundle.putString("albumPk", albumPk);

            Intent intent = new Intent(mContext, SlideshowActivity.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
          }
        } catch (JSONException je) {
          Log.e(TAG, "jsonException: " + je);
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        // The list visibility is left unchanged.
        Log.e(TAG, "volleyErrorWhileFetchingCollegeAlbums: " + error.getMessage());
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(mContext, "Unable to load, Please try again later!", Toast.LENGTH_SHORT).show();
      }
    }) {

      @Override public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> params = null;
        try {
          params = new HashMap<>();
          params.put("Content-Type", "application/json");
          // The header value is "Token " followed by the stored token.
          params.put("Authorization", "Token " + new PrefManager(mContext).getAuthenticationToken());
        } catch (Exception e) {
          Log.e(TAG, "errorWhileAuthenticatingTheUser");
          return super.getParams();
        }
        return params;
      }
    };

    // Add JsonObject request to request queue
    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
  }

  @Override protected void onResume() {
    super.onResume();
    imagesNew = mImages;
  }

  @OnClick(R.id.fab_addPhoto) public void onClick() {
    getUserPermissionToAccessGallery();
  }

  /**
   * Method to ask external storage permission, only if the permission is not already granted by the user.
   */
  private void getUserPermissionToAccessGallery() {
    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both read and
    // write are granted. One denial gives -1 and two give -2.
    if (ActivityCompat.checkSelfPermission(mContext,
        Manifest.permission.READ_EXTERNAL_STORAGE) + ActivityCompat.checkSelfPermission(mContext,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // The rationale is checked for the write permission here, but for the read permission after
      // a denial in onRequestPermissionsResult.
      if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) mContext),
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        /**
         * First Denial Case : When user clicks only one time on the Deny button
         * then we will come in the below block until user clicks on Grant button.
         *
         * 1. Show the dialog box
         * 2. If user clicks on Grant then request for the permission
         * 3. If user clicks on Cancel then cancel the permission dialog box
         */
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle("Need Storage Permission");
        alertDialog.setMessage("This app needs storage permission.");
        alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();

            /**
             * Requesting storage Permission again.
             */
            ActivityCompat.requestPermissions(DisplayAlbumPhotosActivity.this,
                new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
          }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
        alertDialog.show();
      } else if (mDeviceStoragePermissionStatus.getBoolean(Manifest.permission.READ_EXTERNAL_STORAGE,
          false)) {
        /**
         * Permission was asked for before and no rationale is to be shown.
         *
         * 1. Show the dialog box
         * 2. If user now clicks on Grant button, open the app's settings with REQUEST_PERMISSION_SETTING.
         * 3. If user clicks on Cancel then cancel the permission dialog box.
         *
         * */
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle("Need Storage Permission");
        alertDialog.setMessage("This app needs storage permission.");
        alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();

            sentToSettings = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            // The result returns to onActivityResult under REQUEST_PERMISSION_SETTING. That branch
            // re-checks only the read permission before opening the picker.
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

            Toast.makeText(mContext, "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
          }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
        alertDialog.show();
      } else if (mDeviceStoragePermissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
          false)) {
        /**
         * Permission was asked for before and no rationale is to be shown.
         *
         * 1. Show the Dialog Box
         * 2. If user now clicks on Grant Button, open the app's settings with REQUEST_PERMISSION_SETTING.
         * 3. If user clicks on cancel button, cancel the dialog box.
         *
         * */
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle("Need Storage Permission");
        alertDialog.setMessage("This app needs storage permission.");
        alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();

            // Same flow as the read-flag branch above, with the same request code.
            sentToSettings = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

            Toast.makeText(mContext, "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
          }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
        alertDialog.show();
      } else {
        /**
         * <<<<<<<<<<<<<<< First Time Asking For Permission >>>>>>>>>>>>>>>>>>
         *
         * We come in the below block only when we fresh ask for permission.
         */
        ActivityCompat.requestPermissions(DisplayAlbumPhotosActivity.this,
            new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
      }

      /**
       * putting the storage permission request status as true in shared preferences object
       */
      SharedPreferences.Editor editor = mDeviceStoragePermissionStatus.edit();
      // Both flags are written on every path where permission was missing. On the next tap without
      // a rationale, one of the "asked before" dialogs is shown instead of the system request.
      editor.putBoolean(Manifest.permission.READ_EXTERNAL_STORAGE, true);
      editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
      editor.commit();
    } else {
      /**
       * Permission has already been granted.
       */
      proceedAfterPermission();
    }
  }

  /**
   * Method executed when we already have permission to access external device storage.
   */
  public void proceedAfterPermission() {
    final Cursor imagecursor =
        mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID }, null, null,
            MediaStore.Images.ImageColumns.DATE_TAKEN);

    int image_column_index = 0, count = imagecursor.getCount();

    ArrayList<String> allImagePaths = new ArrayList<>();

    for (int i = 0; i < count; i++) {
      imagecursor.moveToPosition(i);
      image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
      allImagePaths.add(imagecursor.getString(image_column_index));
    }

    /**
     * Opens the photo picker; the picked photos arrive in onActivityResult.
     */
    filePickerBuilder.setMaxCount(10).pickPhoto(DisplayAlbumPhotosActivity.this);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case EXTERNAL_STORAGE_PERMISSION_CONSTANT:
        // Only the first result is checked. It belongs to READ_EXTERNAL_STORAGE, which is first in
        // every request this class makes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          /**
           * When user has granted the storage permission at runtime.
           */

          proceedAfterPermission();
        } else {
          if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) mContext),
              Manifest.permission.READ_EXTERNAL_STORAGE)) {
            /**
             * 1. Call the permission request dialog box again for user to grant the external storage permission.
             */
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setTitle("Need Storage Permission");
            alertDialog.setMessage("This app needs storage permission");
            alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                ActivityCompat.requestPermissions(DisplayAlbumPhotosActivity.this,
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                    EXTERNAL_STORAGE_PERMISSION_CONSTANT);
              }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });
            alertDialog.show();
          } else {
            Toast.makeText(mContext, "Unable to get Permission", Toast.LENGTH_LONG).show();
          }
        }
        break;
    }
  }

  /**
   * Handles the return from the REQUEST_PERMISSION_SETTING request and the photos picked in the photo picker.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case REQUEST_PERMISSION_SETTING:

        if (ActivityCompat.checkSelfPermission(mContext,
            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
          /**
           * user has granted the permission meanwhile.
           */
          proceedAfterPermission();
        }
        break;

      // request code of the photo picker
      case 233:
        photoPaths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
          // The preview screen starts only when the picker returned RESULT_OK with at least one
          // photo.
          if (!data.getParcelableArrayListExtra("SELECTED_PHOTOS").isEmpty()) {
            photoPaths.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));

            ArrayList<String> imagesAsString = new ArrayList<>();
            for (Uri uri : photoPaths) {
              // Uri is Parcelable but not Serializable, so the picked uris are turned into strings
              // before the list goes into the bundle with putSerializable.
              imagesAsString.add(uri.toString());
            }

            /**
             * Clearing the list so that uri's from this request do not carry over to the next request.
             */
            photoPaths.clear();

            /**
             * Bundle object to store a list of photo paths.
             */
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("photoPaths", imagesAsString);
            // After a deep link this holds the extracted pk, not the full URL.
            mBundle.putString("albumPk", mAlbumPkOfClickedAlbum);

            /**
             * Intent object to start the UpdatePreview Activity.
             */
            Intent previewActivityIntent = new Intent(mContext, UpdatePreviewActivity.class);
            previewActivityIntent.putExtra("bundle", mBundle);

            startActivity(previewActivityIntent);
          }
        }
        break;
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private boolean isNetworkConnected() {
    ConnectivityManager connectivityManager =
        ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    // A network that is still connecting also counts as connected here.
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }
}
