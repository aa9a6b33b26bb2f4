package com.mellano.app.ui.college.search;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * College search, started for a result: the chosen college goes back as "collegeId" and
 * "collegeName". "queryText" is the query typed on the main screen, absent when the screen is
 * used as a college chooser.
 */
public class CollegeSearchResultActivity extends AppCompatActivity {

    private String mQueryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryText = getIntent().getStringExtra("queryText");
    }
}
