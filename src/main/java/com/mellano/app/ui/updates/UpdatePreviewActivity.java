package com.mellano.app.ui.updates;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Preview of the photos picked for an album before they are uploaded as an update. The "bundle"
 * extra holds "photoPaths" (content-URI strings) and "albumPk".
 */
public class UpdatePreviewActivity extends AppCompatActivity {

    private ArrayList<String> mPhotoPaths;
    private String mAlbumPk;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mPhotoPaths = (ArrayList<String>) bundle.getSerializable("photoPaths");
            mAlbumPk = bundle.getString("albumPk");
        }
    }
}
