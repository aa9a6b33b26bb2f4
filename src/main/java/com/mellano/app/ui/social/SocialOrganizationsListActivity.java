package com.mellano.app.ui.social;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Organizations of one social sub-category ("categoryPk", titled "categoryName"). Started for a
 * result by SocialSubCategoriesActivity, which closes too when a result with data comes back.
 */
public class SocialOrganizationsListActivity extends AppCompatActivity {

    private String mCategoryPk;
    private String mCategoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategoryPk = getIntent().getStringExtra("categoryPk");
        mCategoryName = getIntent().getStringExtra("categoryName");
    }
}
