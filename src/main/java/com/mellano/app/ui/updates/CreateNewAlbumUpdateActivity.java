package com.mellano.app.ui.updates;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellano.app.R;

/**
 * Creates a new album from a name and a description, then adds photos to it.
 */
public class CreateNewAlbumUpdateActivity extends AppCompatActivity {

    @BindView(R.id.btn_addPhotos) Button mBtnAddPhotos;
    @BindView(R.id.et_albumName) EditText mEtAlbumName;
    @BindView(R.id.et_albumDesc) EditText mEtAlbumDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_album_update);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_addPhotos)
    void onClick() {
    }
}
