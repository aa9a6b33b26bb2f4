package com.mellano.app.ui.userOnboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.authentication.AuthenticationActivity;

/**
 * Shown on the first launch only. Continuing clears the first-launch flag, so the splash screen
 * goes straight to sign-in from then on.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.btn_welcome_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrefManager(WelcomeActivity.this).setFirstTimeLaunch(false);
                startActivity(new Intent(WelcomeActivity.this, AuthenticationActivity.class));
                finish();
            }
        });
    }
}
