/*
 * Shows a list of image models as a full-screen, swipeable slideshow, with the caption, poster,
 * date and rating of the page in view and actions to share, edit the caption and rate. The list
 * either arrives in the launching intent's bundle or is fetched for an album over the network.
 * Only once the list is filled is the pager adapter attached and displayMetaInfo run for the
 * starting page. displayMetaInfo runs again on each page selection and re-binds the caption
 * watcher, share click and rating listener to that page's model and index. Caption and rating
 * responses are written back into the local list and into one of three static lists held by other
 * screens, chosen by which one is non-null.
 */
package com.mellano.app.ui.college.albums;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.mellano.app.R;
import com.mellano.app.data.network.UpdateImageDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.updates.UpdatesRvAdapter;
import com.mellano.app.ui.userprofile.DisplayUpdatesPhotoActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.MellanoViewPager;
import com.mellano.app.utils.OkHttpStack;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.techery.properratingbar.ProperRatingBar;
import io.techery.properratingbar.RatingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity kept in immersive full-screen mode; images is the one list read by both the pager
 * adapter and displayMetaInfo, so it must be filled before the adapter is set.
 */
public class SlideshowActivity extends AppCompatActivity {

    private String TAG = SlideshowActivity.class.getSimpleName();
    /**
     * Backing list for the pager and the meta views; its indexes are the pager positions that
     * markRating and updateCaption also use to find the model to update.
     */
    private ArrayList<UpdateImageDataModel> images;

    private ProperRatingBar mRatingBar;
    private TextView mTvNumOfRatings, mTvAvgRating, mTvPostedBy, lblCount;
    private Button mBtnUpdateCaption;
    private ImageView mIvSharePhoto;

    /**
     * Index shown first: taken from the bundle when images are passed in, or from
     * getSelectedPosition after the album fetch.
     */
    private int selectedPosition = 0;
    /**
     * albumPk selects the album to fetch; imagePk is matched against the fifth '/'-separated piece
     * of each fetched url to choose the starting page.
     */
    private String albumPk, imagePk;
    private EditText mEtCaption;
    /**
     * Watcher of the current page, kept so the next displayMetaInfo call can detach it before
     * attaching its own.
     */
    private TextWatcher mCaptionWatcher;
    private static final String ENDPOINT_RATE_IMAGE = "https://app.campusly.example/rateImage/";
    /**
     * Start of the link text built in getURI; the package name is appended to it as the apn
     * parameter.
     */
    private static final String DYNAMIC_LINK_URL_ALBUM = "https://YOUR_LINK_PREFIX.app.goo.gl/?link=";
    private static final String PACKAGE_NAME = "com.mellano.app";

    private MellanoViewPager mViewPager;
    private ImageView imageViewPreview;
    private MyViewPagerAdapter mViewPagerAdapter;
    /**
     * Last rating response, overwritten by each successful markRating call.
     */
    private JSONObject newRatingValuesJsonObject;

    private String GET_IMAGES_OF_A_ALBUM = "https://app.campusly.example/getImages/";
    /**
     * Total used for the "n of total" label; read from the bundle or from the response's
     * imageCount, not from the list size.
     */
    private int numOfImages;

    /**
     * Read once in onCreate and reused by onWindowFocusChanged.
     */
    private int currentApiVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // The flags hide both system bars and lay content out behind them; with IMMERSIVE_STICKY a
        // swipe shows the bars only briefly.
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(flags);

            // Re-apply the immersive flags whenever the system bars become visible again
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // A cleared FULLSCREEN bit means the bars came back, so the full flag
                            // set is applied again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(flags);
                            }
                        }
                    });
        }

        mViewPager = findViewById(R.id.viewpager);
        lblCount = findViewById(R.id.lbl_count);
        mEtCaption = findViewById(R.id.tv_caption);
        mEtCaption.setImeOptions(EditorInfo.IME_ACTION_DONE);  //soft keyboard action button
        mBtnUpdateCaption = findViewById(R.id.btn_updateCaption);
        // The original KeyListener is parked in the tag so displayMetaInfo can restore editing on
        // the owner's photos; with a null listener the field starts read-only.
        mEtCaption.setTag(mEtCaption.getKeyListener());
        mEtCaption.setKeyListener(null);
        mIvSharePhoto = findViewById(R.id.image_sharePhoto);
        mTvPostedBy = findViewById(R.id.tv_postedBy);
        mTvNumOfRatings = findViewById(R.id.tv_numOfRatings);
        mTvAvgRating = findViewById(R.id.tv_avgRating);
        mRatingBar = findViewById(R.id.ratingBar);

        if (this.getIntent().getExtras() != null) {

            // Two launch modes: a ready list under "images" with position and numOfImages, or only
            // albumPk and imagePk, in which case the list is fetched and the pager is set up in
            // the response.
            Bundle bundle = this.getIntent().getBundleExtra("bundle");

            images = (ArrayList<UpdateImageDataModel>) bundle.getSerializable("images");

            if (images == null) {
                albumPk = bundle.getString("albumPk"); // get all the images from this particular album.
                // getInt yields 0 when the key is absent, so imagePk becomes "0"; if nothing
                // matches it, getSelectedPosition falls back to index 0.
                imagePk = bundle.getInt("imagePk") + ""; //For displaying the correct main image
                loadAlbumPhotos(albumPk);
            } else {
                selectedPosition = bundle.getInt("position");
                numOfImages = bundle.getInt("numOfImages");
                mViewPagerAdapter = new MyViewPagerAdapter();
                mViewPager.setAdapter(mViewPagerAdapter);
                mViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
                mViewPager.setOffscreenPageLimit(0);
                setCurrentItem(selectedPosition);
            }

            // Any non-null value, whatever its content, hides sharing and rating.
            String mIfOpenedFromPendingUpdate = bundle.getString("ifOpenedFromPendingUpdate");

            if (mIfOpenedFromPendingUpdate != null) {
                mIvSharePhoto.setVisibility(View.GONE);
                mRatingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs or the share chooser, which may have shown the bars, so
        // the flags are applied again then.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {

            // Do nothing for bellow 4.4 version
            final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;


            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Jumps without animation; the meta views are filled from selectedPosition, which both callers
     * pass in as position, so the two agree.
     */
    private void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }

    //  page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Fills the overlay for one page and re-binds every per-page listener; each listener captures
     * this call's model and position, so later clicks act on the page that was bound last.
     */
    private void displayMetaInfo(final int position) {
        // The label counts down from the total: with numOfImages 10, position 0 shows "10 of 10"
        // and position 9 shows "1 of 10".
        lblCount.setText((numOfImages - position) + " of " + numOfImages);

        final UpdateImageDataModel model = images.get(position);

        mIvSharePhoto.setOnClickListener(view -> {
            //SHARE JUST BY PHOTO
            getURI(position, model);
        });


        String currentLoggedInUserPK = new PrefManager(this).getUserPk();
        // The previous page's watcher and update button must not carry over to this page.
        mEtCaption.removeTextChangedListener(mCaptionWatcher);
        mBtnUpdateCaption.setVisibility(View.GONE);

        // "null" is what org.json getString gives for a JSON null, and it is checked before the
        // split, which needs at least five '/'-separated pieces. The fifth piece is compared with
        // the stored user pk; the owner gets an editable caption, others a read-only one.
        if (!model.getUser().equals("null") && model.getUser().split("/")[4].equals(currentLoggedInUserPK)) {
            if (model.getText().equals("")) {
                // An empty caption is shown as this prompt text, so the watcher's baseline below
                // is the prompt itself.
                mEtCaption.setText("Add a caption...");
            } else {
                mEtCaption.setText(model.getText());
                Linkify.addLinks(mEtCaption, Linkify.ALL);
                mEtCaption.setMovementMethod(LinkMovementMethod.getInstance());
                LinkMovementMethod.getInstance().canSelectArbitrarily();
            }
            mEtCaption.setVisibility(View.VISIBLE);
            // Restores the KeyListener saved in the tag in onCreate.
            mEtCaption.setKeyListener((KeyListener) mEtCaption.getTag());
            //Change drawable right to "the edit icon"..
            mEtCaption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_text, 0);
            // The baseline is taken after setText, and the watcher is added after it, so loading
            // the page does not fire the watcher; only edits that make the text differ from what
            // was loaded count.
            String text = mEtCaption.getText().toString().trim();

            mEtCaption.addTextChangedListener(mCaptionWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Shows the update button once the text differs from the baseline. The click
                    // handler is replaced on each change and sends the current trimmed text to
                    // this page's url.
                    if (!text.equals(editable.toString())) {
                        mBtnUpdateCaption.setVisibility(View.VISIBLE);
                        mBtnUpdateCaption.setOnClickListener(view ->
                                updateCaption(model.getUrl(), mEtCaption.getText().toString().trim(), position)
                        );
                    }
                }
            });

        } else {
            if (model.getText().equals("")) {
                mEtCaption.setVisibility(View.GONE);
            } else {
                mEtCaption.setVisibility(View.VISIBLE);
                mEtCaption.setText(model.getText());
                Linkify.addLinks(mEtCaption, Linkify.ALL);
                mEtCaption.setMovementMethod(LinkMovementMethod.getInstance()); //Without this, you can't click the links
                mEtCaption.setOnLongClickListener(view -> {
                    return true; // Blocks LongClick Event
                });
            }

            // Clearing the KeyListener stops typing, while the movement method set above keeps
            // links clickable.
            mEtCaption.setKeyListener(null);
            mEtCaption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        //Only update the data and ratings,
        // if there are any numOfRatings
        if (!model.getNumOfRatings().equals("0")) {
            if (!model.getCurrentRatingByUser().equals("null")) {
                // The user's own rating is parsed as an integer; a JSON null ("null") resets the
                // bar to 0.
                mRatingBar.setRating(Integer.parseInt(model.getCurrentRatingByUser()));
            } else {
                mRatingBar.setRating(0);
            }
            String avgRating = model.getAvgRating();
            // Truncates the average to one decimal without rounding: "3.456" splits into "3" and
            // "456", splitting "456" on "" gives "4", "5", "6", and the label shows "3.4". A
            // one-digit fraction such as "4.5" is kept as is. The value is expected to contain a
            // dot.
            String[] arr = avgRating.split("\\.");
            if (arr[1].length() > 1) {
                String[] secondSplit = arr[1].split("");
                avgRating = arr[0] + "." + secondSplit[0];
            }

            mTvAvgRating.setText("Average Rating: " + avgRating);
            mTvNumOfRatings.setVisibility(View.VISIBLE);
            mTvNumOfRatings.setText("(" + model.getNumOfRatings() + ")");
        } else {
            mTvAvgRating.setText("No ratings yet!");
            mTvNumOfRatings.setVisibility(View.GONE);
            mRatingBar.setRating(Integer.parseInt("0"));
        }

        // The listener is replaced on each call, so a pick always rates the page that was bound
        // last.
        mRatingBar.setClickable(true);
        mRatingBar.setListener(new RatingListener() {
            @Override
            public void onRatePicked(ProperRatingBar properRatingBar) {
                FirebaseCrashlytics.getInstance().log("SlideShowActivity:363: " + model.toString());
                // The float rating is truncated to int inside markRating; the image id is the
                // fifth '/'-separated piece of the model's url.
                markRating(properRatingBar.getRating(), model.getUrl().split("/")[4], position);
            }
        });

        Log.d(TAG, "displayMetaInfoCreateDate: " + (model.getCreatedOn() != null) + " " + model.getCreatedOn());

        String shareOn = "";
        // A Java null and the "null" string both skip the date; otherwise the first three
        // space-separated pieces of createdOn follow " on ", so the value needs at least three
        // pieces.
        if (model.getCreatedOn() != null && !model.getCreatedOn().equals("null")) {
            Log.d(TAG, "displayMetaInfoIf: ");
            String[] dateParts = model.getCreatedOn().split(" ");
            shareOn = " on " + dateParts[0] + " " + dateParts[1] + " " + dateParts[2];
        }


        mTvPostedBy.setText("Posted by " + model.getPostedBy() + shareOn);
    }

    /**
     * Shares one photo: Glide decodes it to a Bitmap and all the work happens in the listener's
     * onResourceReady, whose false return still passes the bitmap to the empty SimpleTarget. The
     * bitmap is written to a new file in the app's external pictures folder, exposed through
     * FileProvider and sent with link text in an ACTION_SEND chooser; a failed load only returns
     * false.
     */
    private void getURI(int position, final UpdateImageDataModel modelImg) {
        Glide.with(this)
                .asBitmap()
                .load(images.get(position).getImage())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {

                            try {
                                // A timestamped name keeps earlier shared files from being
                                // overwritten; the bitmap is written as JPEG at quality 90.
                                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                                // The authority string must match the FileProvider declared for
                                // the app, otherwise getUriForFile throws.
                                Uri uri = FileProvider.getUriForFile(SlideshowActivity.this, "com.mellano.app", file);
                                FileOutputStream out = new FileOutputStream(file);
                                resource.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.close();

                                // Link text: the prefix, then the share_album_text string with one
                                // leading and one trailing double quote removed by the regex, then
                                // the album, "/", the fifth piece of the image url and the apn
                                // package parameter.
                                String message = "View on Campusly App.\n\n" + DYNAMIC_LINK_URL_ALBUM +
                                        getResources().getString(R.string.share_album_text).replaceAll("^\"|\"$", "")
                                        + modelImg.getAlbum()
                                        + "/" + modelImg.getUrl().split("/")[4] + "&apn=" + PACKAGE_NAME;


                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_TEXT, message);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                // Lets the receiving app read the content URI.
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                share.setType("image/jpeg");
                                startActivity(Intent.createChooser(share, "Share using..."));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

            }
        });
    }


    //@Update caption
    private void updateCaption(String url, String text, int position) {
        // Sends the new caption as a PATCH with the JSON body {"text": ...} to the image's own
        // url, on a new Volley queue built over OkHttpStack rather than the app-wide queue. On
        // success the keyboard is hidden, and the text the server returns is written to the local
        // list, one shared list and the EditText.
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PATCH,
                url,
                new JSONObject(params),
                response -> {
                    try {

                        View view = this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // The shared list updated is the first non-null of the three static lists,
                        // checked in this order; only the album list is bounds-checked against
                        // position.
                        if (DisplayAlbumPhotosActivity.imagesNew != null) {
                            images.get(position).setText(response.getString("text"));
                            if (position < DisplayAlbumPhotosActivity.imagesNew.size()) {
                                DisplayAlbumPhotosActivity.imagesNew.get(position).setText(response.getString("text"));
                            }
                        } else if (DisplayUpdatesPhotoActivity.mUpdateImageModelList != null) {
                            images.get(position).setText(response.getString("text"));
                            DisplayUpdatesPhotoActivity.mUpdateImageModelList.get(position).setText(response.getString("text"));
                        } else {
                            images.get(position).setText(response.getString("text"));
                            UpdatesRvAdapter.images.get(position).setText(response.getString("text"));
                        }

                        mEtCaption.setText(response.getString("text"));
                        Toast.makeText(SlideshowActivity.this, "Caption updated!", Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.e(TAG, "onErrorResponse: " + error.getMessage());
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request sends a JSON content type and a "Token" authorization header taken
                // from stored preferences; if building them throws, the base request's params are
                // returned instead.
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Token " + new PrefManager(SlideshowActivity.this).getAuthenticationToken());
                    return headers;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        Volley.newRequestQueue(getApplicationContext(), new OkHttpStack()).add(request);
    }


    //@Mark rating
    private void markRating(float currentRating, String imagePk, int position) {
        // The rating goes out as a GET whose path carries the image id and the rating truncated to
        // int; for example, imagePk "42" with 4.0f appends "42/4" to the endpoint.
        String url = ENDPOINT_RATE_IMAGE + imagePk + "/" + (int) currentRating;

        // The response carries currentRatingByUser, newAvgRating and numOfRatings; they are copied
        // into the matching shared list and the local list, then shown. Unlike in displayMetaInfo,
        // the average is shown here without truncation.
        Response.Listener<JSONObject> onSuccessListener = response -> {
            newRatingValuesJsonObject = response;
            try {
                // Same priority as in updateCaption: the album list, then the updates-photo list,
                // then the adapter's static list.
                if (DisplayAlbumPhotosActivity.imagesNew != null) {
                    if (position < DisplayAlbumPhotosActivity.imagesNew.size()) {
                        DisplayAlbumPhotosActivity.imagesNew.get(position).setCurrentRatingByUser(newRatingValuesJsonObject.getString("currentRatingByUser"));
                        DisplayAlbumPhotosActivity.imagesNew.get(position).setAvgRating(newRatingValuesJsonObject.getString("newAvgRating"));
                        DisplayAlbumPhotosActivity.imagesNew.get(position).setNumOfRatings(newRatingValuesJsonObject.getString("numOfRatings"));
                    }
                    images.get(position).setCurrentRatingByUser(newRatingValuesJsonObject.getString("currentRatingByUser"));
                    images.get(position).setAvgRating(newRatingValuesJsonObject.getString("newAvgRating"));
                    images.get(position).setNumOfRatings(newRatingValuesJsonObject.getString("numOfRatings"));
                } else if (DisplayUpdatesPhotoActivity.mUpdateImageModelList != null) {
                    DisplayUpdatesPhotoActivity.mUpdateImageModelList.get(position).setCurrentRatingByUser(newRatingValuesJsonObject.getString("currentRatingByUser"));
                    DisplayUpdatesPhotoActivity.mUpdateImageModelList.get(position).setAvgRating(newRatingValuesJsonObject.getString("newAvgRating"));
                    DisplayUpdatesPhotoActivity.mUpdateImageModelList.get(position).setNumOfRatings(newRatingValuesJsonObject.getString("numOfRatings"));
                    images.get(position).setCurrentRatingByUser(newRatingValuesJsonObject.getString("currentRatingByUser"));
                    images.get(position).setAvgRating(newRatingValuesJsonObject.getString("newAvgRating"));
                    images.get(position).setNumOfRatings(newRatingValuesJsonObject.getString("numOfRatings"));
                } else {
                    UpdatesRvAdapter.images.get(position).setCurrentRatingByUser(newRatingValuesJsonObject.getString("currentRatingByUser"));
                    UpdatesRvAdapter.images.get(position).setAvgRating(newRatingValuesJsonObject.getString("newAvgRating"));
                    UpdatesRvAdapter.images.get(position).setNumOfRatings(newRatingValuesJsonObject.getString("numOfRatings"));
                    images.get(position).setCurrentRatingByUser(newRatingValuesJsonObject.getString("currentRatingByUser"));
                    images.get(position).setAvgRating(newRatingValuesJsonObject.getString("newAvgRating"));
                    images.get(position).setNumOfRatings(newRatingValuesJsonObject.getString("numOfRatings"));
                }

                mRatingBar.setRating(Integer.parseInt(response.getString("currentRatingByUser")));
                mTvAvgRating.setText("Average Rating: " + response.getString("newAvgRating"));
                mTvNumOfRatings.setVisibility(View.VISIBLE);
                mTvNumOfRatings.setText("(" + response.getString("numOfRatings") + ")");

            } catch (JSONException e) {
                Log.e(TAG, "onJsonExceptionResponse: " + e.getMessage());
                e.printStackTrace();
            }
        };

        Response.ErrorListener responseErrorListener = error -> {
            Log.e(TAG, "onErrorResponseRating: " + error.getMessage());
        };

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                onSuccessListener,
                responseErrorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Token " + new PrefManager(SlideshowActivity.this).getAuthenticationToken());
                    return headers;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        // Goes through the app-wide queue, unlike updateCaption.
        AppController.getInstance().addToRequestQueue(request);
    }


    //@getImagesOfALbum
    private void loadAlbumPhotos(final String albumPk) {
        // The list is replaced before the request so that the pager, once attached, reads only
        // fetched items.
        images = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                GET_IMAGES_OF_A_ALBUM + albumPk,
                null,
                response -> {
                    try {
                        numOfImages = response.getInt("imageCount");
                        JSONArray array = response.getJSONArray("images");
                        // Every field is read with get*, so a missing key throws JSONException,
                        // which ends the loop and skips the pager setup below.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            UpdateImageDataModel model = new UpdateImageDataModel();
                            model.setUrl(json.getString("url"));
                            model.setRated(json.getBoolean("rated"));
                            model.setAlbum(albumPk);
                            model.setText(json.getString("text"));
                            model.setImage(json.getString("image"));
                            model.setNumOfRatings(json.getString("numOfRatings"));
                            model.setUser(json.getString("user"));
                            model.setCurrentRatingByUser(json.getString("currentRatingByUser"));
                            model.setPostedBy(json.getString("postedBy"));
                            model.setAvgRating(json.getString("avgRating"));
                            model.setCreatedOn(json.getString("createdOn"));

                            images.add(model);
                        }

                        // The adapter and page listener are attached only here, after the list is
                        // complete, because getCount reads images.size().
                        selectedPosition = getSelectedPosition(imagePk);
                        mViewPagerAdapter = new MyViewPagerAdapter();
                        mViewPager.setAdapter(mViewPagerAdapter);

                        // displaying selected image first
                        mViewPager.addOnPageChangeListener(viewPagerPageChangeListener);

                        setCurrentItem(selectedPosition);
                    } catch (JSONException e) {
                        Log.e(TAG, "jsonException: " + e);
                    }
                },
                error -> {
                    Log.e(TAG, "volleyErrorWhileFetchingCollegeAlbums: " + error.getMessage());
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Token " + new PrefManager(SlideshowActivity.this).getAuthenticationToken());
                    return headers;
                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Linear scan that returns the last index whose url's fifth piece equals imagePk, or 0 if none
     * match; with ids "7", "9", "12" and imagePk "9" it returns 1.
     */
    private int getSelectedPosition(String imagePk) {
        int selectedPosition = 0;
        for (int i = 0; i < images.size(); i++) {
            if (imagePk.equals(images.get(i).getUrl().split("/")[4])) {
                selectedPosition = i;
            }
        }
        return selectedPosition;
    }

    /**
     * Captures an ImageView's drawing cache as a Bitmap and writes it to a file the same way
     * getURI does. It returns the FileProvider URI; an IOException while writing is only printed,
     * and the URI already obtained is still returned.
     */
    private Uri getLocalBitmapUri(ImageView imageView) {
        // Store image in the app's external pictures directory
        imageView.buildDrawingCache();
        Bitmap bitmap = imageView.getDrawingCache();

        Uri bmpUri = null;
        try {

            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            bmpUri = FileProvider.getUriForFile(this, "com.mellano.app", file);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Pager adapter that inflates one full-screen image page per position and reads from the
     * activity's images list.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) SlideshowActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.image_gallery_full_screen_preview, container, false);
            // The field is overwritten by every page inflated, so it points at the most recently
            // created page, which with prefetching may not be the visible one.
            imageViewPreview = view.findViewById(R.id.image_full_screen_preview);

            UpdateImageDataModel image = (images.get(position));

            // Glide shows a half-size thumbnail first and caches both the original and the
            // transformed data on disk.
            Glide.with(SlideshowActivity.this)
                    .load(image.getImage())
                    .thumbnail(0.5f)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .fitCenter())
                    .into(imageViewPreview);

            imageViewPreview.invalidate();

            // The adapter must add the view itself; the returned view is the key that
            // isViewFromObject matches.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are always recreated on data set changes.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
