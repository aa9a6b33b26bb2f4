/*
 * Shows each picked photo with a caption field and uploads them all, together with the album pk,
 * in a single authenticated POST. onCreate reads the paths and the album pk from the bundle extra
 * and inflates one row per path, keeping the caption fields in mCaptions in the same order as
 * mPhotoPaths. uploadUpdate relies on that order to pair each encoded photo with its caption by
 * index. It shows a progress dialog while the request runs and closes the screen on success.
 */
package com.mellano.app.ui.updates;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview of the photos picked for an album before they are uploaded as an update. The "bundle"
 * extra holds "photoPaths" (content-URI strings) and "albumPk". Each photo gets a caption, and
 * all of them go up as one update, which waits for the page's moderators.
 */
public class UpdatePreviewActivity extends AppCompatActivity {

    private static final String TAG = UpdatePreviewActivity.class.getSimpleName();
    private static final String ENDPOINT_ADD_UPDATE = "https://app.albums.example/addUpdate/";

    /**
     * Set only from the bundle extra; each photo row and each uploaded image comes from this list.
     */
    private ArrayList<String> mPhotoPaths;
    private String mAlbumPk;
    /**
     * Caption field i belongs to photo i of mPhotoPaths; the upload pairs them by that index.
     */
    private final ArrayList<EditText> mCaptions = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_preview);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mPhotoPaths = (ArrayList<String>) bundle.getSerializable("photoPaths");
            mAlbumPk = bundle.getString("albumPk");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add captions");
        // Created once and reused for every upload attempt.
        mProgressDialog = new ProgressDialog(this);

        // One row per picked photo: the photo and its caption field.
        LinearLayout photos = findViewById(R.id.ll_updatePreview_photos);
        for (String path : mPhotoPaths) {
            // Inflated with the container as parent so the row gets its layout params, but not
            // attached; it is added explicitly below.
            View row = LayoutInflater.from(this).inflate(R.layout.item_update_preview, photos, false);
            // Glide shows the placeholder until the content uri loads, then center-crops the photo
            // into the row's image view.
            Glide.with(this)
                    .load(Uri.parse(path))
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder).centerCrop())
                    .into((ImageView) row.findViewById(R.id.iv_updatePreview_photo));
            mCaptions.add(row.findViewById(R.id.et_updatePreview_caption));
            photos.addView(row);
        }

        findViewById(R.id.btn_updatePreview_upload).setOnClickListener(view -> uploadUpdate());
    }

    /**
     * Sends every photo as Base64 of a quality-20 JPEG (as the profile photo is sent) with its
     * trimmed caption, in one request. On success the screen closes.
     */
    private void uploadUpdate() {
        JSONObject params = new JSONObject();
        try {
            JSONArray images = new JSONArray();
            for (int i = 0; i < mPhotoPaths.size(); i++) {
                // Decoded from its content uri; a read failure throws IOException and cancels the
                // whole upload.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mPhotoPaths.get(i)));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                JSONObject image = new JSONObject();
                // Base64.DEFAULT breaks the encoded text into lines, so the string contains
                // newlines.
                image.put("image", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                // An empty caption is sent as an empty string rather than left out.
                image.put("text", mCaptions.get(i).getText().toString().trim());
                images.put(image);
            }
            params.put("album", mAlbumPk);
            params.put("images", images);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "unableToReadPhoto: " + e);
            Toast.makeText(this, "Unable to read the photos!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Tapping outside cannot dismiss the dialog, so it stays up until one of the callbacks
        // dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("Uploading photos, Please Wait...");
        mProgressDialog.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ENDPOINT_ADD_UPDATE, params,
                response -> {
                    mProgressDialog.dismiss();
                    Toast.makeText(this, "Photos uploaded! They will show once approved.", Toast.LENGTH_LONG).show();
                    // Only success closes the screen; after an error the user keeps the captions
                    // and can tap upload again.
                    finish();
                },
                error -> {
                    mProgressDialog.dismiss();
                    Log.e(TAG, "onErrorResponse: " + error);
                    Toast.makeText(this, "Unable to upload, Please try again later!", Toast.LENGTH_LONG).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Token " + new PrefManager(UpdatePreviewActivity.this).getAuthenticationToken());
                return headers;
            }
        };
        // Uploads are slow, so they get the long timeout that the feeds use, without a retry that
        // would post the photos twice.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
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
