/*
 * Collects a new user's name, birth date, user type, college, batch and referral code, posts them
 * to the server and then opens the next screen. onCreate wires the views, fills name and photo
 * from the stored social login, and starts two asynchronous GET requests, one for the college list
 * and one for the server's current date. DatePickerFragment writes the picked date back through
 * setDob and the public mDobBackend field, while the spinners and college field store choices in
 * the mSelected fields. On submit, submitDetailsValidationCheck checks the name and an age cutoff,
 * then submitUserDetails posts the form, saves the returned profile and opens the main, album or
 * update screen.
 */
package com.mellano.app.ui.firstTimeUserDetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.CollegeDataModel;
import com.mellano.app.data.preferences.FacebookDataPrefManager;
import com.mellano.app.data.preferences.GoogleDataPrefManager;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.ui.userprofile.DisplayUpdatesPhotoActivity;
import com.mellano.app.utils.AppController;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsActivity extends AppCompatActivity {

    // Urls used in this activity
    private static final String GET_COLLEGES_LIST = "https://app.service.example/colleges/";
    private static final String SUBMIT_USER_DETAILS = "https://app.service.example/updateUser/";
    private static final String DATE_URL = "https://app.service.example/getDate/";
    //A TAG name to divide log
    private final String TAG = getClass().getSimpleName();
    //Profile image of user
    private ImageView mImUser;
    // User name
    private EditText mEtName;
    // Date of birth
    private EditText mEtDob;
    // Users can choose to according to type of account
    private Spinner mSpUserType;
    //Year of college batch
    private Spinner mSpBatch;
    // Users have to choose college from this list
    private AutoCompleteTextView mAtvCollegeName;
    //Underline shown along with the college fields
    private View spUserUnderline;
    //Submit User details, forward users to mainScreenActivity
    private Button mBtnUserDetailsSubmit;
    //Referral code of the user
    private EditText etReferralCode;
    //Selected User Type
    private String mSelectedUserType;
    //Selected College name from list
    private String mSelectedCollegeName;
    //Selected Batch name
    private String mSelectedBatch;
    //Key of selected college
    private String mSelectedCollegeId;
    //Context of current activity
    private Context mContext;
    // DatePicker Dialog Fragment
    private DialogFragment mNewFragment;
    /**
     * Birth date as year-month-day, written directly by DatePickerFragment; it is what gets sent
     * as dateOfBirth and what the age check parses.
     */
    public String mDobBackend;
    /**
     * Current date from the date endpoint, used as "today" for the age cutoff; it stays empty
     * until that request answers.
     */
    public String mServerDate;
    // All colleges are stored here with college id as key and college model as value
    private HashMap<String, CollegeDataModel> sCollegeNames;
    // A progress dialog on network call
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        // Kept so the anonymous listeners and Volley callbacks below can reach the activity's
        // Context instead of their own this.
        mContext = this;
        // Starting empty makes both the age parse and the birth date length check fail until a
        // date is picked.
        mDobBackend = "";
        mImUser = findViewById(R.id.im_userDetails_image);
        mEtName = findViewById(R.id.et_userDetails_name);
        mEtDob = findViewById(R.id.et_userDetails_Dob);
        mSpUserType = findViewById(R.id.sp_userDetails_user_type);
        mAtvCollegeName = findViewById(R.id.atv_college_name);
        mSpBatch = findViewById(R.id.sp_userDetails_batch);
        spUserUnderline = findViewById(R.id.sp_userDetailsUnderline);
        mBtnUserDetailsSubmit = findViewById(R.id.btn_userDetails_submit);
        // Empty means nothing chosen yet; the spinner and college listeners overwrite these once
        // their adapters are set.
        mSelectedUserType = "";
        mSelectedCollegeName = "";
        mSelectedBatch = "";
        mSelectedCollegeId = "";

        //Refer code
        etReferralCode = findViewById(R.id.et_userDetails_referralCode);
        PrefManager prefManager = new PrefManager(this);
        String referCode = prefManager.getReferCode();
        // A stored referral code prefills the field; a successful submit sets it to null, so it is
        // offered only until the details are sent.
        if (referCode != null) {
            etReferralCode.setText(referCode);
        }
        /*
        * Load user profile image and name saved from the social login
        * */
        loadUserImage();
        // Check User details and submit details to server


        mBtnUserDetailsSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked here to show a message early; the validation path checks
                // it again just before sending.
                if (isConnected()) {
                    submitDetailsValidationCheck();
                } else {
                    Snackbar.make(findViewById(R.id.ll_userDetails), "No Internet Connection", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Date of birth is picked from a dialog instead of typed

        mEtDob.setInputType(InputType.TYPE_NULL);
        mEtDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment on each tap; the picked date comes back through setDob and
                // mDobBackend rather than a return value.
                mNewFragment = new DatePickerFragment();
                mNewFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        // The two requests started below finish asynchronously, so until they answer the college
        // field has no suggestions and mServerDate stays empty.
        setUserType();
        setBatch();
        fetchCollegesName();
        mServerDate = "";
        loadDateFromServer();
    }

    // Loading profile image from social media
    void loadUserImage() {
        PrefManager prefManager = new PrefManager(mContext);
        String photoUri = "";
        String tmpName = "";
        // Facebook
        if (prefManager.getLoginType() == 0) {
            FacebookDataPrefManager facebookDataManager = new FacebookDataPrefManager(mContext);
            photoUri = facebookDataManager.getPhotoUrl();
            tmpName = facebookDataManager.getDisplayName();
        }
        // Google
        else if (prefManager.getLoginType() == 1) {
            GoogleDataPrefManager googleDataManager = new GoogleDataPrefManager(mContext);
            photoUri = googleDataManager.getPhotoUrl();
            tmpName = googleDataManager.getDisplayName();
        }

        Glide.with(mContext).load(photoUri).apply(new RequestOptions()
                .placeholder(R.drawable.placeholder_profile)
                .centerCrop()
                .fitCenter())
                .into(mImUser);
        mEtName.setText(tmpName);
    }

    void submitDetailsValidationCheck() {
        String tmpName = mEtName.getText().toString();
        String tmpDob = mDobBackend;
        String tmpCollegeName = mAtvCollegeName.getText().toString();
        String tmpReferCode = etReferralCode.getText().toString();
        boolean isParsed = true;

        // Checking User name is valid
        for (int i = 0; i < tmpName.length(); i++) {
            char val = tmpName.charAt(i);
            // Only ASCII letters and spaces pass: "Ann Lee" is accepted, while "Ann-Lee" or a name
            // with an accented letter stops at the first such character.
            if ((val >= 'A') && (val <= 'Z') || (val >= 'a') && (val <= 'z') || (val == ' ')) {
                // Let it be
            } else {
                isParsed = false;
                break;
            }
        }
        // An empty name skips the loop and would pass it, so length is checked separately; a name
        // of only spaces still passes.
        if (tmpName.length() == 0) {
            isParsed = false;
        }

        // checking date of birth
        boolean isAgeValid = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // parse throws on an empty string, so an unanswered date request or an unpicked birth date
        // lands in the catch and marks the age invalid.
        try {
            Date dateServer = sdf.parse(mServerDate);
            Date dobDate = sdf.parse(mDobBackend);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateServer);
            // The cutoff is the server date minus 14 years; a birth date one day after the cutoff
            // fails, while one on the cutoff day passes because the comparison below is strict.
            cal.add(Calendar.YEAR, -14);
            Date cutoffDate = cal.getTime();
            if (cutoffDate.getTime() < dobDate.getTime()) {
                isAgeValid = false;
            }

        } catch (ParseException e) {
            isAgeValid = false;
            e.printStackTrace();
        }
        // Checks run as name, then age, then type and birth date, so only the first failing one is
        // reported.
        if (isParsed) {
            if (isAgeValid) {
                // User type is alumni or college Student
                if ((tmpDob.length() > 0) && (mSelectedUserType.equals("Alumni") || mSelectedUserType.equals("College Student"))) {
                    if (isConnected()) {
                        submitUserDetails(tmpName, tmpDob, mSelectedUserType, mSelectedCollegeId, mSelectedBatch, tmpReferCode);

                    } else {
                        Snackbar.make(findViewById(R.id.ll_userDetails), "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
                // User type is none
                else if ((tmpDob.length() > 0) && (mSelectedUserType.equals("None of these/Others") || mSelectedUserType.equals("Student about to join college"))) {
                    if (isConnected()) {
                        submitUserDetails(tmpName, tmpDob, mSelectedUserType, "", "", tmpReferCode);
                    } else {
                        Snackbar.make(findViewById(R.id.ll_userDetails), "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.ll_userDetails), "Enter all Details", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                mEtDob.setError("You must be elder than 13 years!");
                Snackbar.make(findViewById(R.id.ll_userDetails), "You must be elder than 13 years!", Snackbar.LENGTH_LONG).show();
            }
        } else {
            mEtName.setError("Name field cannot be empty.");
        }
    }

    //User detail submit using volley JsonObjectRequest
    private void submitUserDetails(String tmpName, final String tmpDob, final String tmpUserType, String tmpCollegeUrl, final String tmpBatch, final String referralCode) {
        PrefManager prefManager = new PrefManager(mContext);
        // The auth user key builds the authUser URL in the body, while the separate user key below
        // builds the request URL.
        String tmpKey = prefManager.getAuthUserPk();
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", tmpName);
        params.put("dateOfBirth", tmpDob);
        params.put("authUser", "https://app.service.example/authUsers/" + tmpKey + "/");
        params.put("userType", tmpUserType);
        // Sent as the string "true", not a JSON boolean.
        params.put("detailsFilled", "true");
        params.put("college", tmpCollegeUrl);
        params.put("collegeBatch", tmpBatch);
        params.put("refCode", referralCode);
        //showing ProgressDialog
        showProgressDialog(getResources().getString(R.string.progress_dialog_message_in_authentication_activity));

        // The request URL is the update endpoint followed by the stored user key and a trailing
        // slash.
        String url = SUBMIT_USER_DETAILS + prefManager.getUserPk() + "/";
        JsonObjectRequest submitDetails = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PrefManager prefManager = new PrefManager(mContext);
                //Mark details as filled for the current login type
                if (prefManager.getLoginType() == 0) {
                    prefManager.setIsDetailsFilledFacebook(true);
                } else {
                    prefManager.setIsDetailsFilledGoogle(true);
                }
                hideProgressDialog();
                // Clearing the referral code stops it from prefilling the field on a later visit.
                prefManager.setReferCode(null);

                try {
                    PrefUserDetails userDetails = new PrefUserDetails(mContext);
                    // getString throws if a field is missing, which skips the remaining saves and
                    // the navigation below.
                    userDetails.saveUserName(response.getString("name"));
                    userDetails.saveUserDob(response.getString("dateOfBirth"));
                    userDetails.saveUserType(response.getString("userType"));
                    userDetails.saveCollegeBatch(response.getString("collegeBatch"));
                    String collegeUrl = response.getString("college");
                    // split drops trailing empty strings, so a college URL ending in "/12/" yields
                    // "12" as its last element; an empty college value yields an empty key.
                    String result[] = collegeUrl.split("/");
                    String collegeKey = result[result.length - 1];
                    userDetails.saveCollegeKey(collegeKey);
                    Intent intent;
                    String albumPk = prefManager.getAlbumPkFromDeepLink();
                    String updatePk = prefManager.getUpdatePkFromDeepLink();
                    // An album key takes precedence over an update key; with neither, the main
                    // screen opens.
                    if (albumPk == null && updatePk == null) {
                        intent = new Intent(mContext, MainScreenActivity.class);
                    } else if (albumPk == null) {
                        intent = new Intent(mContext, DisplayUpdatesPhotoActivity.class);
                        intent.putExtra("updatePk", updatePk);
                    } else {
                        intent = new Intent(mContext, DisplayAlbumPhotosActivity.class);
                        intent.putExtra("albumPk", albumPk);
                    }
                    startActivity(intent);
                    // Finishing removes this form from the back stack so Back does not return to
                    // it.
                    finish();
                } catch (JSONException e) {
                    // The user stays on this screen; profile values saved before the failing field
                    // remain stored.
                    hideProgressDialog();
                    Log.e(TAG, "jsonException: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged and the dialog hidden; the user sees no message and can
                // submit again.
                Log.e(TAG, "testingErrorResponse: " + error);
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params;
                try {
                    params = new HashMap<>();
                    // The server expects the stored token with a "Token " prefix.
                    params.put("Authorization", "Token " + new PrefManager(mContext).getAuthenticationToken());
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "Authentication Failure");
                }
                return super.getParams();
            }
        };
        // Queued on the app's shared Volley queue; the response listeners run later on the main
        // thread.
        AppController.getInstance().addToRequestQueue(submitDetails);
    }


    //Fetching College name and Colleges primary key using volley JsonObjectRequest.
    private void fetchCollegesName() {
        JsonObjectRequest getCollegeName = new JsonObjectRequest(Request.Method.GET, GET_COLLEGES_LIST, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A fresh map per response replaces any earlier list; a JSONException partway
                // through keeps the colleges parsed before it.
                sCollegeNames = new HashMap<>();
                try {
                    JSONArray results = response.getJSONArray("results");
                    for (int index = 0; index < results.length(); index++) {
                        JSONObject objects = results.getJSONObject(index);
                        String tmpId = objects.getString("id");
                        String tmpName = objects.getString("collegeName");
                        String tmpImage = objects.getString("coverImage");
                        String tmpCity = objects.getString("city");
                        CollegeDataModel model = new CollegeDataModel();
                        model.setId(tmpId);
                        model.setCollegeName(tmpName);
                        model.setCoverImage(tmpImage);
                        model.setCity(tmpCity);
                        // Keyed by id, so a repeated id keeps only the last entry.
                        sCollegeNames.put(tmpId, model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final ArrayList<String> collegeNameList = new ArrayList<>();
                HashMap<String, CollegeDataModel> collegeNameMap = sCollegeNames;
                Set<String> keys = collegeNameMap.keySet();
                ArrayList<String> keySet = new ArrayList<>();
                keySet.addAll(keys);
                // Names follow the map's key iteration order, not the order the server sent them
                // in.
                for (int i = 0; i < keySet.size(); i++) {
                    CollegeDataModel tmpModel = collegeNameMap.get(keySet.get(i));
                    String tmpName = tmpModel.getCollegeName();
                    collegeNameList.add(tmpName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.item_spinner, collegeNameList);
                mAtvCollegeName.setAdapter(adapter);
                // The chosen name is turned back into its college id, which is what gets sent.
                mAtvCollegeName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Matching uses the field's text; every college is checked and the last
                        // match wins, so two colleges with the same name resolve to whichever the
                        // map yields last.
                        mSelectedCollegeName = mAtvCollegeName.getText().toString();
                        for (CollegeDataModel college : collegeNameMap.values()) {
                            if (college.getCollegeName().equals(mSelectedCollegeName)) {
                                mSelectedCollegeId = college.getId();
                            }
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("UserDetails", "" + error);
            }
        });

        AppController.getInstance().addToRequestQueue(getCollegeName);
    }

    //Setting up alumni, college student, none with drop down menu
    //Also listener for drop down menu
    private void setUserType() {
        //List of user type alumni, college student and none
        final ArrayList<String> userTypeList = new ArrayList<>();
        // Position 0 is a prompt that isEnabled below makes unselectable in the drop-down;
        // positions 1 and 3 are the two types that need a college.
        userTypeList.add("You are a");
        userTypeList.add("College Student");
        userTypeList.add("Student about to join college");
        userTypeList.add("Alumni");
        userTypeList.add("None of these/Others");
        //Adapter view for user type drop down menu
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, userTypeList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The asset font is loaded again on every call for the closed spinner view and for
                // each drop-down row.
                View v = super.getView(position, convertView, parent);
                // Set Gotham Book Font
                Typeface typefaceGothamBook = Typeface.createFromAsset(getAssets(), "gotham_rounded_book.ttf");
                ((TextView) v).setTypeface(typefaceGothamBook);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) view;
                //The prompt item is shown in gray, the selectable items in black
                if (position == 0) {
                    textView.setTextColor(Color.GRAY);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
                // Set typeface
                Typeface typefaceGothamBook = Typeface.createFromAsset(getAssets(), "gotham_rounded_book.ttf");
                textView.setTypeface(typefaceGothamBook);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 keeps the prompt visible as the first row while stopping
                // users from choosing it.
                return position != 0;
            }
        };

        mSpUserType.setAdapter(adapter);
        mSpUserType.setPadding(0, 8, 0, 8);
        //A onItemSelect listener for user type drop down
        mSpUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // If the prompt stays selected, its text is stored here and matches no type on
                // submit.
                mSelectedUserType = userTypeList.get(position);
                // Positions 1 and 3 are College Student and Alumni, the types that send a college
                // and batch.
                if (position == 1 || position == 3) {
                    mSpBatch.setVisibility(View.VISIBLE);
                    mAtvCollegeName.setVisibility(View.VISIBLE);
                    spUserUnderline.setVisibility(View.VISIBLE);

                } else {
                    // Hiding the fields does not clear mSelectedBatch or mSelectedCollegeId;
                    // submit sends empty values for these types instead.
                    mSpBatch.setVisibility(View.GONE);
                    spUserUnderline.setVisibility(View.GONE);
                    mAtvCollegeName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedUserType = "";
            }
        });
    }

    //Setting up college Batch using drop down menu
    //Also listener for drop down menu
    private void setBatch() {
        //List of Years
        final ArrayList<String> batchNumber = new ArrayList<>();
        batchNumber.add("College Batch");
        // A prompt plus 56 years counting down, so position 1 holds the newest year and 57 items
        // are listed in total.
        for (int index = 2025; index >= 1970; index--) {
            batchNumber.add("" + index);
        }
        //Adapter view for college batch drop down menu
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, batchNumber) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Set Gotham Book Font
                Typeface typefaceGothamBook = Typeface.createFromAsset(getAssets(), "gotham_rounded_book.ttf");
                ((TextView) v).setTypeface(typefaceGothamBook);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // Set Gotham Book Font
                Typeface typefaceGothamBook = Typeface.createFromAsset(getAssets(), "gotham_rounded_book.ttf");
                TextView tv = (TextView) view;
                tv.setTypeface(typefaceGothamBook);
                //The prompt item is shown in gray, the selectable items in black
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };

        mSpBatch.setAdapter(adapter);
        mSpBatch.setPadding(0, 8, 0, 8);
        //A onItemSelect listener for college batch drop down
        mSpBatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the prompt and maps to an empty batch.
                if (position > 0) {
                    mSelectedBatch = batchNumber.get(position);
                } else {
                    mSelectedBatch = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedBatch = "";
            }
        });
    }

    //Set Text view with date of birth after selection
    public void setDob(String dob) {
        // Called by DatePickerFragment with the display form only; the server form goes into
        // mDobBackend.
        mEtDob.setText(dob);
    }

    //Loading the current date from server
    private void loadDateFromServer() {
        JsonObjectRequest getServerDate = new JsonObjectRequest(Request.Method.GET, DATE_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Stored as-is; the age check parses it with the yyyy-MM-dd pattern.
                    mServerDate = response.getString("date");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure mServerDate stays empty, so every submit fails the age check until
                // the activity is created again.
                Log.e("UserDetails", "" + error);
            }
        });

        AppController.getInstance().addToRequestQueue(getServerDate);
    }

    //Method to show progress dialog.
    private void showProgressDialog(String text) {
        // A new dialog on each call; hideProgressDialog dismisses only the latest one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(text);
        // Touches outside the dialog do not close it while the request runs.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    //Method to hide progress dialog.
    private void hideProgressDialog() {
        // Relies on showProgressDialog having run first, since mProgressDialog starts unset.
        mProgressDialog.dismiss();
    }

    // Check Internet connection
    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and false; a network that is still connecting counts as
        // connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
