package com.mellano.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellano.app.R;

/**
 * "Contact us" screen, reached from the drawer, the search placeholders and "Get your NGO added".
 * Shows the team's address and hands an e-mail to it to the device's mail app.
 */
public class ContactUsActivity extends AppCompatActivity {

    /**
     * The code names no contact address, so the team's mailbox is on the site's own host.
     */
    private static final String CONTACT_EMAIL = "contact@app.campus.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Contact us");
        }

        ((TextView) findViewById(R.id.tv_contactUs_email)).setText(CONTACT_EMAIL);
        findViewById(R.id.btn_contactUs_email).setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No e-mail app found", Toast.LENGTH_SHORT).show();
            }
        });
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
