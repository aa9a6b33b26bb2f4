/*
 * Shows a form where the signed-in user asks to become a title sponsor, sending a phone number and
 * an organization name to the server. onCreate sets up the toolbar, a progress dialog and a
 * phone-number validation rule, and makes the activity the submit button's click handler. onClick
 * checks the input, then connectivity, then sends an authenticated GET request through the shared
 * Volley queue. The progress dialog is shown before sending and dismissed by whichever callback
 * runs. A successful response closes the form; a failed one is only logged and leaves the form
 * open for another try.
 */
package com.mellano.app.ui.college;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BecomeTitleSponsorFormActivity extends AppCompatActivity implements View.OnClickListener {


    private static final String TAG = CollegeFragment.class.getSimpleName();
    private static final String BECOME_TITLE_SPONSER_ENDPOINT = "https://app.example/requestSponsorCollege/";


    /**
     * Set to the activity itself in the constructor; used for preferences, toasts and the
     * connectivity service.
     */
    private Context mContext;

    // Dialog
    private ProgressDialog mProgressDialog;

    //AwesomeValidation
    private AwesomeValidation mAwesomeValidation;


    private EditText mSponserPhoneNumber;
    private EditText mSponsorOrgName;

    public BecomeTitleSponsorFormActivity() {
        this.mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_title_sponsor_form);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow; its press reaches onOptionsItemSelected as android.R.id.home and
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Enter your details");
        }

        //Setup dialog
        mProgressDialog = new ProgressDialog(this);

        //Setup validations
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        mAwesomeValidation.setContext(this);

        Button mBecomeTileSponser = findViewById(R.id.btn_become_title_sponser);
        mSponserPhoneNumber = findViewById(R.id.et_mobile_title_sponser);
        mSponsorOrgName = findViewById(R.id.et_business_title_sponser);

        // Accepts exactly ten digits whose first digit is 6 to 9: 9876543210 passes, while
        // 5876543210 and 98765 fail and show error_mobileNum under the field. The organization
        // name has no rule, so an empty name is sent as an empty parameter.
        mAwesomeValidation.addValidation(this, R.id.et_mobile_title_sponser, "^[6-9][0-9]{9}$", R.string.error_mobileNum);

        mBecomeTileSponser.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {


        // Nothing is sent unless every registered rule passes and a network is available.
        if (mAwesomeValidation.validate()) {
            if (isNetworkConnected()) {
                showProgressDialog();

                String userPk = new PrefManager(mContext).getUserPk();
                String phoneNumber = mSponserPhoneNumber.getText().toString().trim();
                String sponserOrgName = mSponsorOrgName.getText().toString().trim();

                // Both inputs are trimmed and URI-encoded into the query: user pk 42, phone
                // 9876543210 and organization North Hall give
                // .../requestSponsorCollege/42/?contactNum=9876543210&sponsorOrganizationName=North%20Hall.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, BECOME_TITLE_SPONSER_ENDPOINT + userPk + "/" + "?contactNum=" + Uri.encode(phoneNumber) + "&sponsorOrganizationName=" + Uri.encode(sponserOrgName), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        // The toast uses the application context because the activity has just
                        // been finished.
                        finish();
                        Toast.makeText(getApplicationContext(), "Successful!", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed but the form stays open, so the user can submit
                        // again.
                        hideProgressDialog();
                        Log.e(TAG, "onError: " + error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        try {
                            Map<String, String> headers = new HashMap<>();
                            // The server expects the stored authentication token in the form Token
                            // followed by the token.
                            headers.put("Authorization", "Token " + new PrefManager(mContext).getAuthenticationToken());
                            return headers;
                        } catch (Exception e) {
                            Log.e(TAG, "Authentication Failure");
                            return super.getParams();
                        }
                    }
                };

                // Each attempt waits up to 50000 ms, with Volley's default retry count and backoff
                // multiplier.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);

            } else {
                Toast.makeText(mContext, "No active internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        // Dismissing on stop keeps the dialog from outliving the visible activity, for example
        // after finish() runs in the success callback.
        super.onStop();
        // hide progress dialog
        hideProgressDialog();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // False when there is no active network and the info is null; a network that is still
        // connecting counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    private void showProgressDialog() {
        // Only outside touches are blocked; the back key can still cancel the dialog.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("Submitting your details to Brightwing's server...");
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        mProgressDialog.dismiss();
    }

}
