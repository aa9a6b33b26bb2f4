/*
 * Collects an album name and description, creates the album on the server with one authenticated
 * POST, then opens the photo picker for it. The add-photos button drives both steps: the first
 * valid tap sends the request, and on success mAlbumPk is stored and the picker launched; later
 * taps only reopen the picker. When photos come back, onActivityResult passes their uris and the
 * album pk to UpdatePreviewActivity and closes this screen.
 */
package com.mellano.app.ui.updates;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;

import droidninja.filepicker.FilePickerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a new album from a name and a description, then adds photos to it. Started from a
 * college page with the "collegeId" extra.
 */
public class CreateNewAlbumUpdateActivity extends AppCompatActivity {

    private static final String TAG = CreateNewAlbumUpdateActivity.class.getSimpleName();
    private static final String ENDPOINT_CREATE_ALBUM = "https://app.albums.example/createAlbum/";

    @BindView(R.id.btn_addPhotos) Button mBtnAddPhotos;
    @BindView(R.id.et_albumName) EditText mEtAlbumName;
    @BindView(R.id.et_albumDesc) EditText mEtAlbumDesc;

    /**
     * Pk of the album made here; the picked photos go to it.
     */
    private String mAlbumPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_album_update);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_addPhotos)
    void onClick() {
        String albumName = mEtAlbumName.getText().toString().trim();
        // Only the name is required; an empty description is sent as an empty string.
        if (albumName.isEmpty()) {
            mEtAlbumName.setError("Album name is required");
            return;
        }
        // Once made, a second tap picks photos again instead of making a second album.
        if (mAlbumPk != null) {
            FilePickerBuilder.getInstance().setMaxCount(10).pickPhoto(this);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("albumName", albumName);
        params.put("albumDescription", mEtAlbumDesc.getText().toString().trim());
        params.put("college", getIntent().getStringExtra("collegeId"));
        // Disabled while the request is in flight so repeated taps cannot post several albums; the
        // success and error callbacks both enable it again.
        mBtnAddPhotos.setEnabled(false);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ENDPOINT_CREATE_ALBUM, new JSONObject(params),
                response -> {
                    mBtnAddPhotos.setEnabled(true);
                    try {
                        // The album pk is the fifth "/"-separated part of its url.
                        mAlbumPk = response.getString("url").split("/")[4];
                        // The picker opens only after mAlbumPk is set, so any photos it returns go
                        // to this album; at most 10 can be picked.
                        FilePickerBuilder.getInstance().setMaxCount(10).pickPhoto(this);
                    } catch (JSONException e) {
                        // If the response has no "url", mAlbumPk stays null and the picker does
                        // not open, so the next tap tries to create the album again.
                        Log.e(TAG, "jsonException: " + e);
                    }
                },
                error -> {
                    mBtnAddPhotos.setEnabled(true);
                    Log.e(TAG, "onErrorResponse: " + error);
                    Toast.makeText(this, "Unable to create the album, Please try again later!", Toast.LENGTH_LONG).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read each time the request is sent, so the token that PrefManager holds at that
                // moment is used, prefixed with "Token ".
                headers.put("Authorization", "Token " + new PrefManager(CreateNewAlbumUpdateActivity.this).getAuthenticationToken());
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The picked photos go to the preview screen with the new album, as from an album's add-photo
     * button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 233 && resultCode == RESULT_OK && data != null) {
            // The uris are turned into strings so the list can travel in the bundle as a
            // serializable ArrayList<String>.
            ArrayList<String> imagesAsString = new ArrayList<>();
            ArrayList<Uri> photoPaths = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            for (Uri uri : photoPaths) {
                imagesAsString.add(uri.toString());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("photoPaths", imagesAsString);
            bundle.putString("albumPk", mAlbumPk);
            Intent previewActivityIntent = new Intent(this, UpdatePreviewActivity.class);
            previewActivityIntent.putExtra("bundle", bundle);
            startActivity(previewActivityIntent);
            // Finishing here means Back from the preview does not return to this form.
            finish();
        }
    }
}
