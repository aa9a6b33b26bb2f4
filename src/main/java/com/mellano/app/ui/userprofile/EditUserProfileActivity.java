/*
 * Lets the signed-in user edit their profile (user type, college, course, batch and photo),
 * starting from the values stored in PrefUserDetails, and posts the changes to a server. onCreate
 * copies the stored values into the views. onCreateOptionsMenu then takes the save menu item,
 * disables it and builds both spinners. From then on the spinner listeners, the course text
 * watcher and the college-search and gallery results each turn save on or off by comparing the
 * pending "new" fields against the stored ones. Save checks the fields required for the chosen
 * user type and calls updateUserProfile. That method sends a JSON POST through the shared Volley
 * queue, writes the returned fields back into preferences and closes the screen.
 */
package com.mellano.app.ui.userprofile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.college.search.CollegeSearchResultActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.ImageFilePath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the photo and the college row itself, and watches text changes in the course
 * field.
 */
public class EditUserProfileActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    /**
     * Request code for the college search, kept apart from the gallery request code 1 in
     * onActivityResult.
     */
    private static final int RC_SEARCH_COLLEGE = 100;
    private static final String TAG = EditUserProfileActivity.class.getSimpleName();
    private static final String ENDPOINT_UPDATE_USER_INFO = "https://app.sample.example/updateUser/";
    /**
     * Used both for the direct permission request and for the one made from the rationale dialog,
     * so onRequestPermissionsResult handles both the same way.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    private Context mContext;
    private ImageView mIvUserProfileImage;
    private TextView mTvUserName;
    private TextView mTvUserEmail;
    private EditText mEtUserCourse;
    private TextView mTvCollegeName;
    private Spinner mSpUserType;
    private Spinner mSpBatch;

    private LinearLayout mLlUserCollege;
    /**
     * Static, so it is shared by every instance of this class. It is assigned in
     * onCreateOptionsMenu and is null until then, which is why the first branch of
     * afterTextChanged checks it before use.
     */
    private static MenuItem saveProfile;

    /**
     * The plain fields hold what was stored when the screen opened; the "new" fields hold pending
     * edits filled in by listeners and results. newCollegePk is set only by a college search
     * result.
     */
    private String collegeName, courseName, newCollegeName, newSelectedBatch, newUserType, newUserName, newCollegePk, profileImageUrl;

    private String newCourseName, userEmail, userName, userType, userCollegeBatch;
    /**
     * Base64 JPEG of the picked photo; stays null until a photo is picked, and is sent under the
     * profileImageUrl key.
     */
    private String encodedImage;

    private ArrayList<String> photoPaths;
    /**
     * Created once here and shown only while the update request is in flight.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Binds the views, reads the stored profile, sets the initial enabled state and texts, and
     * attaches listeners; spinner setup waits for onCreateOptionsMenu because the spinner
     * listeners need saveProfile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        this.mContext = this;

        mIvUserProfileImage = findViewById(R.id.user_profile_photo);
        mTvCollegeName = findViewById(R.id.tv_user_profile_college);
        mTvUserEmail = findViewById(R.id.user_profile_email);
        mTvUserName = findViewById(R.id.user_profile_name);
        mEtUserCourse = findViewById(R.id.user_profile_course);
        mSpUserType = findViewById(R.id.sp_editProfile_user_type);
        mSpBatch = findViewById(R.id.sp_editProfile_batch);
        mLlUserCollege = findViewById(R.id.ll_userCollege);
        mProgressDialog = new ProgressDialog(this);

        PrefUserDetails userDetails = new PrefUserDetails(mContext);
        PrefManager prefManager = new PrefManager(this);

        profileImageUrl = userDetails.getUserProfileImage();
        userEmail = userDetails.getUserEmail();
        userName = userDetails.getUserName();
        userType = userDetails.getUserType();
        userCollegeBatch = userDetails.getCollegeBatch();

        collegeName = userDetails.getUserCollegeName();

        courseName = userDetails.getUserCourse();

        prefManager.getUserPk();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Edit Profile");
        }

        // userType is dereferenced directly, so a stored user type must be present. The two types
        // with no college lock the college, course and batch inputs from the start.
        if (userType.equals("Student about to join college") || userType.equals("None of these/Others")) {
            mTvCollegeName.setEnabled(false);
            mEtUserCourse.setEnabled(false);
            mSpBatch.setEnabled(false);
        } else {
            mTvCollegeName.setEnabled(true);
            mEtUserCourse.setEnabled(true);
            mSpBatch.setEnabled(true);
        }
        Log.d(TAG, "onCreateNewCollegename: " + mTvCollegeName);

        // The string "null" is treated like a missing value, so both fall back to the no-college
        // text.
        if (collegeName != null) {
            if (!collegeName.equals("null")) {
                mTvCollegeName.setText(collegeName);
            } else {
                mTvCollegeName.setText(R.string.no_college);
            }
        } else {
            mTvCollegeName.setText(R.string.no_college);
        }

        mTvUserEmail.setText(userEmail);
        mTvUserName.setText(userName);

        // Same "null" handling as the college; the literal text below is what the course field
        // shows when nothing usable is stored.
        if (courseName != null) {
            if (!courseName.equals("null")) {
                mEtUserCourse.setText(courseName);
            } else {
                mEtUserCourse.setText("You haven't opted any course");
            }
        } else {
            mEtUserCourse.setText("You haven't opted any course");
            // A missing stored course is compared as "", as a missing college is.
            courseName = "";
        }

        // Skips empty and "null" values; insertProfileImage applies a further length check.
        if (profileImageUrl != null && !profileImageUrl.isEmpty()) {
            if (!profileImageUrl.equals("null")) {
                insertProfileImage(profileImageUrl);
            }
        }

        mIvUserProfileImage.setOnClickListener(this);
        mLlUserCollege.setOnClickListener(this);

        // Only the course field is watched; the college text changes only through the search
        // result, which does its own save-state check.
        mEtUserCourse.addTextChangedListener(this);

    }

    /**
     * The save item starts disabled and is enabled only when a listener sees a difference from the
     * stored values. Both spinners are set up after saveProfile is assigned because their
     * selection callbacks call setEnabled on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_user_profile, menu);
        saveProfile = menu.findItem(R.id.action_profile_save_button);
        saveProfile.setEnabled(false);
        setBatch();
        setUserType();
        return true;
    }

    /**
     * Home closes the screen without saving. Save reads the current texts and, for College Student
     * or Alumni, needs a real batch (not index 0) and course and college texts that are not the
     * placeholder strings.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_profile_save_button) {
            newCollegeName = mTvCollegeName.getText().toString();
            newCourseName = mEtUserCourse.getText().toString();
            if (newUserType.equals("College Student") || newUserType.equals("Alumni")) {
                if (mSpBatch.getSelectedItemPosition() != 0
                        && !newCourseName.equals(getResources().getString(R.string.no_course))
                        && !newCollegeName.equals(getResources().getString(R.string.no_college))) {
                    updateUserProfile();
                } else {
                    Toast.makeText(this, "Make sure you have filled all details", Toast.LENGTH_SHORT).show();
                }
            } else {
                // For the other user types the course and batch are reset before sending. setText
                // fires afterTextChanged synchronously, which copies the no-course string into
                // newCourseName. The spinner's own callback runs later, so newSelectedBatch is set
                // by hand here to be in place when updateUserProfile reads it.
                mEtUserCourse.setText(R.string.no_course);
                mSpBatch.setSelection(0);
                newSelectedBatch = "College Batch";
                mSpBatch.setEnabled(false);
                updateUserProfile();
            }
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * The photo opens the gallery right away only if the permission is already granted; otherwise
     * the check starts a request, and onRequestPermissionsResult opens the gallery once it is
     * granted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_profile_photo:
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) openGallery();
                break;
            case R.id.ll_userCollege:
                Log.d(TAG, "onClick: tv_user_profile_college_clicked");
                Intent intent = new Intent(EditUserProfileActivity.this, CollegeSearchResultActivity.class);
                startActivityForResult(intent, RC_SEARCH_COLLEGE);
                break;
        }
    }

    /**
     * Handles both the gallery pick and the college search; a cancelled result or a missing intent
     * leaves every field and the save state as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 is the gallery pick started in openGallery.
            case 1:
                if (data != null && resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    ImageFilePath.getPath(mContext, data.getData());
                    // Shows the picked image at once from its Uri; the upload string is built
                    // separately below.
                    Glide.with(mContext)
                            .load(imageUri)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(mIvUserProfileImage);

                    Bitmap bitmap;
                    try {
                        // Decodes the full image from the content resolver; it can throw
                        // IOException if the Uri cannot be read.
                        bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                        // getFileDataFromDrawable recompresses to JPEG at quality 20 of 100.
                        // Base64.DEFAULT output includes line breaks, and that string is what gets
                        // sent.
                        encodedImage = Base64.encodeToString(getFileDataFromDrawable(bitmap), Base64.DEFAULT);
                        // Save is enabled unless the new Base64 string is identical to the stored
                        // profile image value.
                        if (!encodedImage.equals(profileImageUrl)) {
                            saveProfile.setEnabled(true);
                        } else {
                            saveProfile.setEnabled(false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The search screen returns the name and id as extras. Only the id goes into the
            // request, and the name is only displayed.
            case RC_SEARCH_COLLEGE:
                if (resultCode == RESULT_OK && data != null) {
                    newCollegeName = data.getStringExtra("collegeName");
                    newCollegePk = data.getStringExtra("collegeId");
                    mTvCollegeName.setText(newCollegeName);

                    // Save turns on when either the college or the course differs from the stored
                    // value; both must match to turn it off.
                    if (collegeName != null) {
                        if (!(collegeName.equals(newCollegeName) && courseName.equals(newCourseName))) {
                            saveProfile.setEnabled(true);
                        } else if (collegeName.equals(newCollegeName) && courseName.equals(newCourseName)) {
                            saveProfile.setEnabled(false);
                        }
                    } else {
                        // A missing stored college is replaced by "" for comparing, so picking any
                        // non-empty college enables save.
                        collegeName = "";
                        if (!(collegeName.equals(newCollegeName) && courseName.equals(newCourseName))) {
                            saveProfile.setEnabled(true);
                        } else if (collegeName.equals(newCollegeName) && courseName.equals(newCourseName)) {
                            saveProfile.setEnabled(false);
                        }
                    }
                }
                break;

        }

    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 1);
    }

    /**
     * Sends the pending edits as one JSON object; any field no listener or result has set yet is
     * put into the map as null.
     */
    private void updateUserProfile() {

        showProgressDialog();

        final PrefUserDetails prefUserDetails = new PrefUserDetails(this);

        Map<String, Object> params = new HashMap<>();
        params.put("college", newCollegePk);
        params.put("course", newCourseName);
        params.put("collegeBatch", newSelectedBatch);
        params.put("userType", newUserType);
        params.put("profileImageUrl", encodedImage);
        Log.d(TAG, "updateUserProfile: " + params.toString());
        // Volley delivers both listeners on the main thread, so they can touch views and show
        // toasts directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ENDPOINT_UPDATE_USER_INFO, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is hidden first so it is gone whether the parsing below succeeds or
                // not.
                hideProgressDialog();
                try {
                    if (!response.getString("college").equals("null")) {
                        // The college comes back as a URL; the key is its fifth "/"-separated part
                        prefUserDetails.saveCollegeKey(response.getString("college").split("/")[4]);
                    } else {
                        prefUserDetails.saveCollegeKey("null");

                    }
                    // Each getString throws JSONException if its key is absent, which skips the
                    // remaining saves and goes to the catch.
                    prefUserDetails.saveUserCollegeName(response.getString("collegeName"));
                    prefUserDetails.saveUserCourse(response.getString("course"));
                    prefUserDetails.saveCollegeBatch(response.getString("collegeBatch"));
                    prefUserDetails.saveUserType(response.getString("userType"));
                    prefUserDetails.saveUserProfileImage(response.getString("profileImage"));
                    Toast.makeText(mContext, "Profile Updated!", Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Profile Updated Failed " + e.toString(), Toast.LENGTH_LONG).show();
                }
                // Reached after success and after a parse failure alike, so the screen closes in
                // both cases.
                finish();
            }

        }, new Response.ErrorListener() {
            // On a network or HTTP error the screen stays open with the edits intact, so the user
            // can press save again.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(EditUserProfileActivity.this, "Unable to update, Please try again later!", Toast.LENGTH_LONG).show();
                Log.e(TAG, "onErrorResponse: ", error);
            }
        }) {
            // Adds the token-based Authorization header, reading the token from preferences when
            // the request is sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> map = new HashMap<>();
                    PrefManager prefManager = new PrefManager(EditUserProfileActivity.this);
                    String authToken = prefManager.getAuthenticationToken();
                    map.put("Authorization", "Token " + authToken);
                    return map;
                } catch (Exception e) {
                    return super.getParams();
                }
            }
        };

        // Queued on the app-wide request queue; nothing runs after this until a listener fires.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * The length check also skips the string "null", which is exactly 4 characters long.
     */
    public void insertProfileImage(String imageUrl) {
        if (imageUrl.length() > 4) {
            Glide.with(mContext).load(imageUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .fitCenter().centerCrop()).into(mIvUserProfileImage);
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 20 into memory and returns the raw bytes for Base64
     * encoding.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Index 0 is a prompt, not a type. The stored type is preselected by exact string lookup in
     * the list, and the listener records the pending type and locks or unlocks the college inputs
     * to match.
     */
    private void setUserType() {
        ArrayList<String> userTypeList = new ArrayList<>();
        userTypeList.add("You are a");
        userTypeList.add("College Student");
        userTypeList.add("Student about to join college");
        userTypeList.add("Alumni");
        userTypeList.add("None of these/Others");
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.item_spinner_edit_profile, userTypeList) {
            @Override
            public boolean isEnabled(int position) {
                // Making index 0 disabled means the prompt shows in the dropdown but cannot be
                // chosen.
                return position == 0 ? false : true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) itemView;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                // Every dropdown row gets the bundled font, loaded from the assets on each call.
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "gotham_rounded_book.ttf"));
                return itemView;
            }
        };

        mSpUserType.setAdapter(spinnerAdapter);
        mSpUserType.setPadding(0, 5, 0, 8);
        // getPosition is a list lookup, so the stored type must exactly match one of the entries
        // above.
        if (!userType.equals("null")) {
            int spinnerPosition = spinnerAdapter.getPosition(userType);
            mSpUserType.setSelection(spinnerPosition);
        }

        mSpUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 maps to "", so newUserType is never null after the first callback.
                if (position > 0) {
                    newUserType = userTypeList.get(position);
                } else {
                    newUserType = "";
                }
                // Types with no college make the college and course inputs unfocusable, disabled
                // and grey, and disable the batch. Other types restore focus, enabled state and
                // black text.
                if (newUserType.equals("Student about to join college") || newUserType.equals("None of these/Others")) {
                    mTvCollegeName.setFocusable(false);
                    mTvCollegeName.setEnabled(false);
                    mEtUserCourse.setFocusable(false);
                    mEtUserCourse.setEnabled(false);
                    mSpBatch.setEnabled(false);
                    mTvCollegeName.setTextColor(getResources().getColor(R.color.custom_grey_light));
                    mEtUserCourse.setTextColor(getResources().getColor(R.color.custom_grey_light));
                } else {
                    mTvCollegeName.setFocusableInTouchMode(true);
                    mEtUserCourse.setFocusableInTouchMode(true);
                    mTvCollegeName.setEnabled(true);
                    mEtUserCourse.setEnabled(true);
                    mSpBatch.setEnabled(true);
                    mTvCollegeName.setTextColor(getResources().getColor(android.R.color.black));
                    mEtUserCourse.setTextColor(getResources().getColor(android.R.color.black));
                }
                // Here save depends only on whether the type differs from the stored type, and
                // this overrides whatever any earlier check set.
                if (userType.equals(newUserType)) {
                    saveProfile.setEnabled(false);
                } else if (!userType.equals(newUserType)) {
                    saveProfile.setEnabled(true);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds the batch list: a prompt at index 0, then years from 2025 down to 1970, 57 entries in
     * all. For example a stored "2020" is found at index 6.
     */
    private void setBatch() {
        ArrayList<String> batchNumber = new ArrayList<>();
        String selectedBatch = "College Batch";
        batchNumber.add(selectedBatch);
        for (int i = 2025; i >= 1970; i--) {
            batchNumber.add("" + i);
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.item_spinner_edit_profile, batchNumber) {
            @Override
            public boolean isEnabled(int position) {
                // The prompt row cannot be chosen from the dropdown.
                return position != 0;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) itemView;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "gotham_rounded_book.ttf"));
                return itemView;
            }
        };
        mSpBatch.setAdapter(spinnerAdapter);
        mSpBatch.setPadding(0, 4, 0, 8);
        // userCollegeBatch is dereferenced directly, so a stored batch value must be present;
        // "null" leaves the prompt selected.
        if (!userCollegeBatch.equals("null")) {
            int spinnerPosition = spinnerAdapter.getPosition(userCollegeBatch);
            mSpBatch.setSelection(spinnerPosition);
        }
        mSpBatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The prompt maps to "". Save is enabled only when the chosen year differs from
                // the stored batch string.
                if (position > 0) {
                    newSelectedBatch = batchNumber.get(position);
                } else {
                    newSelectedBatch = "";
                }
                if (userCollegeBatch.equals(newSelectedBatch)) {
                    saveProfile.setEnabled(false);
                } else if (!userCollegeBatch.equals(newSelectedBatch)) {
                    saveProfile.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Required by TextWatcher; no work is needed before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only logs; the save-state check happens in afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChangedAutoComplete: " + s.toString());
    }

    /**
     * Reads both fields again after each edit and enables save if the college or course differs
     * from the stored value. For example, with stored course "CSE", typing "CSE2" enables save,
     * and deleting the "2" disables it again if the college also matches.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged: " + s.toString());
        newCollegeName = mTvCollegeName.getText().toString();
        newCourseName = mEtUserCourse.getText().toString();
        if (collegeName != null) {
            if (!(collegeName.equals(newCollegeName) && courseName.equals(newCourseName))) {
                if (saveProfile != null) {
                    saveProfile.setEnabled(true);
                }
            } else if (collegeName.equals(newCollegeName) && courseName.equals(newCourseName)) {
                if (saveProfile != null) {
                    saveProfile.setEnabled(false);
                }
            }
        } else {
            // A missing stored college is compared as "", as in the college search result.
            collegeName = "";
            if (!(collegeName.equals(newCollegeName) && courseName.equals(newCourseName))) {
                saveProfile.setEnabled(true);
            } else if (collegeName.equals(newCollegeName) && courseName.equals(newCourseName)) {
                saveProfile.setEnabled(false);
            }
        }
    }

    /**
     * Blocks dismissal by touches outside the dialog while the request runs; the message is set on
     * each show.
     */
    private void showProgressDialog() {
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("Profile is updating, Please Wait...");
        mProgressDialog.show();
    }

    /**
     * Called from both the success and the error listener.
     */
    private void hideProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Returns true when the image can be read now. Below API 23 permissions are granted at install
     * time. Otherwise it shows a rationale or requests the permission and returns false, so the
     * caller waits for onRequestPermissionsResult. The context must be an Activity, since it is
     * cast to one.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Explains why the permission is needed. Only the positive button requests it again, with the
     * same request code; cancelling does nothing.
     */
    public void showDialog(final String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * An empty grantResults array, such as when the request was interrupted, is treated the same
     * as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(EditUserProfileActivity.this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    openGallery();
                }
                break;
            default:
                // Other request codes are passed on to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
