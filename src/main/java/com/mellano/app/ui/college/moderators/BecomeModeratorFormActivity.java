/*
 * Lets a signed-in user ask to become a moderator of a college or an organisation. The name and
 * email are filled in from stored user details and cannot be edited. The user types a phone
 * number, and the submit button is enabled only while that number passes validation. The submit
 * button first checks for a network connection, then sends a Volley GET request carrying the
 * institution id and phone number, with the stored auth token in the headers. A response whose
 * status contains "Success" shows a confirmation; any parsed response closes the screen, while a
 * network error keeps it open so the user can retry.
 */
package com.mellano.app.ui.college.moderators;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.utils.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BecomeModeratorFormActivity extends AppCompatActivity {

    private static final String TAG = BecomeModeratorFormActivity.class.getSimpleName();

    /**
     * Base address for college moderator requests; the college id is appended to it.
     */
    private static final String ENDPOINT_BECOME_COLLEGE_MODERATOR = "https://app.campus-portal.example/requestModeratorCollege/";

    /**
     * Base address for organisation moderator requests; the organisation key is appended to it.
     */
    private static final String ENDPOINT_BECOME_SOCIAL_MODERATOR = "https://app.campus-portal.example/requestModeratorOrganization/";

    /**
     * Set in onCreate from the intent extras to one of the two base addresses above.
     */
    private static String ENDPOINT_BECOME_MODERATOR;
    /**
     * Holds either a college id or an organisation key, depending on which extra was sent.
     */
    private String mInstitutionId;

    private Context mContext = this;

    private EditText mUserNameModerator, mEmailModerator, mPhoneNumberModerator;
    private Button mSubmitButton;
    private ProgressDialog mProgressDialog;

    private AwesomeValidation mAwesomeValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_moderator_form);

        mProgressDialog = new ProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Enter your details");
        }

        //Initialize AwesomeValidation
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        //Associating context
        mAwesomeValidation.setContext(this);

        mUserNameModerator = findViewById(R.id.et_username_moderator);
        // Filled from stored user details, so the user cannot change the name sent with the
        // request.
        mUserNameModerator.setEnabled(false);

        mEmailModerator = findViewById(R.id.et_email_moderator);
        mEmailModerator.setEnabled(false);

        mPhoneNumberModerator = findViewById(R.id.et_phone_number_moderator);
        // Accepts exactly ten digits whose first digit is 6 to 9: "9876543210" passes, while
        // "5876543210" and "987654321" fail.
        mAwesomeValidation.addValidation(this,
                R.id.et_phone_number_moderator,
                "^[6-9][0-9]{9}$",
                R.string.error_mobileNum);

        mSubmitButton = findViewById(R.id.btn_become_moderator_submit);
        // Starts disabled because the empty phone field does not yet pass validation.
        mSubmitButton.setEnabled(false);
        mSubmitButton.setBackgroundResource(R.color.custom_green_dull);

        // A non-null "collegeId" selects the college endpoint; otherwise the "organizationPk"
        // extra and the organisation endpoint are used.
        if (getIntent().getExtras() != null) {

            if (getIntent().getExtras().getString("collegeId") != null) {
                mInstitutionId = getIntent().getExtras().getString("collegeId");
                ENDPOINT_BECOME_MODERATOR = ENDPOINT_BECOME_COLLEGE_MODERATOR;
            } else {
                mInstitutionId = getIntent().getExtras().getString("organizationPk");
                ENDPOINT_BECOME_MODERATOR = ENDPOINT_BECOME_SOCIAL_MODERATOR;
            }

        }

        PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);

        mUserNameModerator.setText(prefUserDetails.getUserName());
        mEmailModerator.setText(prefUserDetails.getUserEmail());

        mPhoneNumberModerator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs every registered check after each edit, showing any error under the field;
                // the button's colour tracks whether it is enabled.
                if (!mAwesomeValidation.validate()) {
                    mSubmitButton.setEnabled(false);
                    mSubmitButton.setBackgroundResource(R.color.custom_green_dull);
                } else {
                    mSubmitButton.setEnabled(true);
                    mSubmitButton.setBackgroundResource(R.color.custom_green_light);
                }
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avoids queueing a request when there is no active or connecting network.
                if (isNetworkConnected()) {
                    submitApplication();
                } else {
                    Toast.makeText(mContext, "No active internet connection.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void submitApplication() {

        showProgressDialog();

        // The URL is the chosen base, then the institution id, then the trimmed phone number as a
        // query parameter; for example, base + "42" + "?contactNum=9876543210".
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                ENDPOINT_BECOME_MODERATOR + this.mInstitutionId + "?contactNum="
                        + mPhoneNumberModerator.getText().toString().trim(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A substring match, so any status text containing "Success" counts as
                            // success; other statuses are shown to the user as they are.
                            if (response.getString("status").contains("Success")) {
                                hideProgressDialog();
                                Toast.makeText(mContext, "Application submitted. We'll contact you on your email.",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, response.getString("status"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both branches and after a JSON error, so any response that
                        // arrives closes the form.
                        hideProgressDialog();
                        finish();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Unlike the success path, a network or server error does not finish the
                        // activity, which leaves the form open for another try.
                        Log.e(TAG, "onErrorResponse: " + error.getMessage());
                        hideProgressDialog();
                        Toast.makeText(mContext, "Unable to submit, Please try again later!",
                                Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Sends the stored authentication token in the "Token <value>" form on every
                // request.
                try {
                    PrefManager prefManager = new PrefManager(BecomeModeratorFormActivity.this);

                    HashMap<String, String> headers = new HashMap<>();

                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                    return headers;

                } catch (Exception e) {
                    Log.e(TAG, "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }

        };

        // Hands the request to the app-wide Volley queue, which calls the listeners above when the
        // response arrives.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Counts a network that is still connecting as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();

    }

    private void showProgressDialog() {
        // Keeps the dialog from being dismissed by a tap outside it while the request is pending.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("Submitting your application...");
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        mProgressDialog.dismiss();
    }
}
