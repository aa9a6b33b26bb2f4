package com.mellano.app.ui.college;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The "College" bottom tab: the same page as CollegeActivity, for the college given by the
 * "collegeId" argument (absent when the user has joined none).
 */
public class CollegeFragment extends Fragment {

    FrameLayout mNoInernetConnection;
    FrameLayout noCollegeJoined;
    Button mTryAgain;
    NestedScrollView mScrollView;
    ProgressBar mProgressBar;
    ImageView mIvCollegeSponsor;
    ImageView mIvCollegeCover;
    TextView mTvCollegeName;
    TextView mTvCollgeLocation;
    TextView mTvBecomeSponsored;
    LinearLayout mBecomeTitleSponseredLayout;
    TextView mTvSponsered;
    RecyclerView mRvAlbums;
    Button mBtnFollow;
    ImageButton mBtnMessage;
    ImageView mIvAddCollegeProfileImage;
    FloatingActionButton mFloatingActionButton;
    Button mBecomeSponser;
    ImageButton shareCollege;

    private String mCollegeId;

    public CollegeFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_college, container, false);

        mNoInernetConnection = view.findViewById(R.id.fl_noNetwork);
        noCollegeJoined = view.findViewById(R.id.fl_noCollegeJoined);
        mTryAgain = view.findViewById(R.id.btn_tryAgain);
        mScrollView = view.findViewById(R.id.college_fragment_scrollview);
        mProgressBar = view.findViewById(R.id.college_fragment_progressbar);
        mIvCollegeSponsor = view.findViewById(R.id.im_college_fragment_sponsor);
        mIvCollegeCover = view.findViewById(R.id.im_college_fragment_cover);
        mTvCollegeName = view.findViewById(R.id.tv_college_fragment_name);
        mTvCollgeLocation = view.findViewById(R.id.tv_college_fragment_location);
        mTvBecomeSponsored = view.findViewById(R.id.tv_become_sponser);
        mBecomeTitleSponseredLayout = view.findViewById(R.id.ll_become_title_sponser);
        mTvSponsered = view.findViewById(R.id.tv_sponsered);
        mRvAlbums = view.findViewById(R.id.rv_albums);
        mBtnFollow = view.findViewById(R.id.btn_follow_college_fragment);
        mBtnMessage = view.findViewById(R.id.btn_message_college_fragment);
        mIvAddCollegeProfileImage = view.findViewById(R.id.iv_add_college_cover);
        mFloatingActionButton = view.findViewById(R.id.fab_createNewAlbum);
        mBecomeSponser = view.findViewById(R.id.btn_become_sponser);
        shareCollege = view.findViewById(R.id.btn_share_college_fragment);

        if (getArguments() != null) {
            mCollegeId = getArguments().getString("collegeId");
        }
        return view;
    }
}
