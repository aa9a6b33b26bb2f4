/*
 * Shows one college's page as a full screen. It reads the college id and name from its Intent,
 * shows the name at once and hands the whole window to CollegePage, which loads and draws the
 * rest. Results of screens started for a result come back here and are passed on to that page.
 */
package com.mellano.app.ui.college;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellano.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Public page of one college, opened with "collegeId" and, when known, "collegeName".
 */
public class CollegeActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife once bind runs; CollegePage finds these same ids on its own through the
     * window's root view.
     */
    @BindView(R.id.fl_noNetwork) FrameLayout mNoInernetConnection;
    @BindView(R.id.fl_noCollegeJoined) FrameLayout noCollegeJoined;
    @BindView(R.id.btn_tryAgain) Button mTryAgain;
    @BindView(R.id.college_fragment_scrollview) NestedScrollView mScrollView;
    @BindView(R.id.college_fragment_progressbar) ProgressBar mProgressBar;
    @BindView(R.id.im_college_fragment_sponsor) ImageView mIvCollegeSponsor;
    @BindView(R.id.im_college_fragment_cover) ImageView mIvCollegeCover;
    @BindView(R.id.tv_college_fragment_name) TextView mTvCollegeName;
    @BindView(R.id.tv_college_fragment_location) TextView mTvCollgeLocation;
    @BindView(R.id.tv_become_sponser) TextView mTvBecomeSponsored;
    @BindView(R.id.ll_become_title_sponser) LinearLayout mBecomeTitleSponseredLayout;
    @BindView(R.id.tv_sponsered) TextView mTvSponsered;
    @BindView(R.id.rv_albums) RecyclerView mRvAlbums;
    @BindView(R.id.btn_follow_college_fragment) Button mBtnFollow;
    @BindView(R.id.btn_message_college_fragment) ImageButton mBtnMessage;
    @BindView(R.id.iv_add_college_cover) ImageView mIvAddCollegeProfileImage;
    @BindView(R.id.fab_createNewAlbum) FloatingActionButton mFloatingActionButton;
    @BindView(R.id.btn_become_sponser) Button mBecomeSponser;
    @BindView(R.id.btn_share_college_fragment) ImageButton shareCollege;

    private String mCollegeId;
    private String mCollegeName;
    private CollegePage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college);
        // Must follow setContentView, because ButterKnife looks the bound ids up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Deep links send only the id; the name then has to come from the server.
        mCollegeId = getIntent().getStringExtra("collegeId");
        // May be null when only the id was sent, leaving the name empty until CollegePage fills it
        // from the loaded college.
        mCollegeName = getIntent().getStringExtra("collegeName");
        mTvCollegeName.setText(mCollegeName);
        // A null fragment tells CollegePage to start album search from this activity, so its
        // result arrives in onActivityResult below.
        mPage = new CollegePage(this, null, getWindow().getDecorView(), mCollegeId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the album chosen in album search would never reach the page.
        mPage.onActivityResult(requestCode, resultCode, data);
    }
}
