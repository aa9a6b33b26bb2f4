package com.mellano.app.ui.social;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Public page of one social organization, opened with "organizationPk" and, when known,
 * "organizationName".
 */
public class SocialOrganizationPageActivity extends AppCompatActivity {

    private String mOrganizationPk;
    private String mOrganizationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deep links send only the pk; the name then has to come from the server.
        mOrganizationPk = getIntent().getStringExtra("organizationPk");
        mOrganizationName = getIntent().getStringExtra("organizationName");
    }

    /**
     * The same linkified info dialog as SocialSubCategoriesActivity's; create(...) is inherited.
     */
    public static class MyAlertDialog extends SocialSubCategoriesActivity.MyAlertDialog {
    }
}
