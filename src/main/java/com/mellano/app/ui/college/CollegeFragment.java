package com.mellano.app.ui.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mellano.app.R;

/**
 * The "College" bottom tab: the same page as CollegeActivity, for the college given by the
 * "collegeId" argument (absent when the user has joined none).
 */
public class CollegeFragment extends Fragment {

    private String mCollegeId;
    private CollegePage mPage;

    public CollegeFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_college, container, false);

        if (getArguments() != null) {
            mCollegeId = getArguments().getString("collegeId");
        }
        mPage = new CollegePage(requireActivity(), this, view, mCollegeId);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPage.onActivityResult(requestCode, resultCode, data);
    }
}
