package com.mellano.app.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * "Contact us" screen, reached from the drawer, the search placeholders and "Get your NGO added".
 */
public class ContactUsActivity extends AppCompatActivity {
}
