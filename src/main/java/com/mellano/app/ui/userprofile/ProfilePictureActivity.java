/*
 * Shows one user's profile picture from the pp URL extra, loaded with Glide behind a placeholder
 * and cached on disk. The userName and userPk extras are kept only so that the toolbar's
 * navigation click can start UserProfileActivity for the same user again.
 */
package com.mellano.app.ui.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;

public class ProfilePictureActivity extends AppCompatActivity {
    ImageView imageView;
    String userName;
    String userPk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture);

        imageView=findViewById(R.id.imageView);

        // getExtras() is read here without a null check, so this screen must be launched with
        // extras.
        userName=getIntent().getExtras().getString("userName");
        userPk=getIntent().getExtras().getString("userPk");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starts a new profile screen instead of finishing, so the earlier profile
                // screen stays beneath it on the back stack.
                Intent intent=new Intent(ProfilePictureActivity.this,UserProfileActivity.class);
                intent.putExtra("userName",userName);
                intent.putExtra("userPk",userPk);
                ProfilePictureActivity.this.startActivity(intent);
            }
        });


        String profileImage=getIntent().getExtras().getString("pp");
        Glide.with(ProfilePictureActivity.this)
                .load(profileImage)
                .apply(new RequestOptions()
                .placeholder(R.drawable.placeholder_profile)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .centerCrop())
                .into(imageView);
    }
}
