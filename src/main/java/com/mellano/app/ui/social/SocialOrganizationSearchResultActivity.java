package com.mellano.app.ui.social;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Organizations matching "queryText", typed on the main screen.
 */
public class SocialOrganizationSearchResultActivity extends AppCompatActivity {

    private String mQueryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryText = getIntent().getStringExtra("queryText");
    }
}
