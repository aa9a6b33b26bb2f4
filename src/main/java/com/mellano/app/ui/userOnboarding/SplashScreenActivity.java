/*
 * Shows the splash layout, saves any deep-link identifier from the launching intent into
 * PrefManager, and after a three-second delay opens the welcome screen on first launch or the
 * authentication screen otherwise. When an authentication token is stored, it also starts a
 * request for the user's details at once. That request runs during the delay and writes the parsed
 * profile into PrefUserDetails. The deep-link values and profile fields stay in preferences for
 * later screens to read; this activity stores them and moves on.
 */
package com.mellano.app.ui.userOnboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// SplashScreen Activity after startup, launches the welcome or the authentication activity.
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate so the delayed runnables and the request callbacks, which
     * are anonymous classes, can build intents and preferences from it.
     */
    private Context mContext;
    private PrefManager prefManager;
    /**
     * Delay before either hand-off runnable fires; the user-details request is not tied to it.
     */
    private static final int SPLASH_TIME_OUT = 3000; // In milliseconds

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    private static final String GET_USER_DETAILS = "https://app.sample-host.example/userDetails/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mContext = this;
        prefManager = new PrefManager(this);


        // Intent data is present only when the activity was opened through a URI.
        if (getIntent().getData() != null) {

            String receivedData = getIntent().getDataString();

            // This check sits outside the else-if chain below. A link containing "albums"
            // therefore stores the whole data string and can also match one of the later branches.
            if (receivedData.contains("albums")) {
                prefManager.setAlbumPkFromDeepLink(receivedData);
            }

            if (receivedData.contains("updateDetails")) {

                String[] results = receivedData.split("/");
                if (results.length > 4) {
                    String updatePkFromDeepLink = results[4];
                    prefManager.setUpdatePkFromDeepLink(updatePkFromDeepLink);
                }

            } else if (receivedData.contains("college")) {

                String[] results = receivedData.split("/");
                if (results.length > 4) {
                    String collegePkFromDeepLink = results[4];
                    prefManager.setCollegePkFromDeepLink(collegePkFromDeepLink);
                }

            } else if (receivedData.contains("organization")) {

                String[] results = receivedData.split("/");
                if (results.length > 4) {
                    String organizationPkFromDeepLink = results[4];
                    prefManager.setOrganizationPkFromDeepLink(organizationPkFromDeepLink);
                }

            } else if (receivedData.contains("refer-code")) {
                String[] results = receivedData.split("/");
                if (results.length > 4) {
                    String codeFromDeepLink = results[4];
                    // The stored code is read back right after saving, and both values are logged.
                    DebugLog.i("ReferCode", codeFromDeepLink);
                    prefManager.setReferCode(codeFromDeepLink);
                    String codeFromPref = prefManager.getReferCode();
                    DebugLog.i("ReferCode", "Code from pref " + codeFromPref);
                }
            } else if (receivedData.contains("users")){

                String[] results = receivedData.split("/");
                if (results.length > 4) {
                    String userPkFromDeepLink = results[4];
                    prefManager.setUserDeeplinkPk(userPkFromDeepLink);
                }

            }
        }

        // On API 21 and above, lets the layout draw behind the status bar while keeping insets
        // stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }

        // Both branches wait SPLASH_TIME_OUT on a Handler bound to the main thread's looper. They
        // then start the next screen and call finish so the splash is not left on the back stack.
        if (prefManager.isFirstTimeLaunch()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    launchWelcomeScreen();
                }
            }, SPLASH_TIME_OUT);
        } else {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Start the Authentication Activity.
                    Intent i = new Intent(mContext, AuthenticationActivity.class);
                    startActivity(i);
                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
        // This runs as soon as the hand-off is scheduled, not when it fires. The request is
        // therefore in flight during the splash delay, and its callbacks may arrive after this
        // activity has finished.
        if (prefManager.getAuthenticationToken() != null) {
            fetchUserDetails();
        }
    }

    /**
     * Sends an authenticated GET through the app-wide Volley queue and, on success, copies profile
     * fields into PrefUserDetails. Every field is read before any is saved. A missing key throws
     * JSONException during reading, which is logged, and nothing from that response is stored.
     */
    private void fetchUserDetails() {

        JsonObjectRequest userDetailsRequest = new JsonObjectRequest(Request.Method.GET,
                GET_USER_DETAILS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject userDetailsObject =
                                    response.getJSONObject("userDetails");
                            JSONArray organizationsArray =
                                    userDetailsObject.getJSONArray("organizations");

                            String textToDisplay = "";
                            String organizationKey = textToDisplay;

                            // Joins the organizations with ", " between items and nothing after
                            // the last one: ["A", "B", "C"] becomes "A, B, C", a single item stays
                            // as is, and an empty array adds nothing.
                            for (int i = 0; i < organizationsArray.length(); i++) {
                                if (i != (organizationsArray.length() - 1)) {
                                    textToDisplay = textToDisplay + organizationsArray.get(i) + ", ";
                                } else {
                                    textToDisplay = textToDisplay + organizationsArray.get(i);
                                }
                            }


                            String detailsFilled = response.getString("detailsFilled");
                            String unReadMessages = response.getString("unreadMessages");

                            String moderatorCollegeName = response.getString("moderatorCollegeName");
                            String moderatorCollegePk = response.getString("moderatorCollegePk");
                            String moderatorOrganizationName = response.getString("moderatorOrganizationName");
                            String moderatorOrganizationPk = response.getString("moderatorOrganizationPk");


                            String userUrl = userDetailsObject.getString("url");
                            String email = userDetailsObject.getString("email");
                            String username = userDetailsObject.getString("name");
                            String userCity = userDetailsObject.getString("city");
                            String userCourse = userDetailsObject.getString("course");
                            String userDob = userDetailsObject.getString("dateOfBirth");
                            String contactNum = userDetailsObject.getString("contactNum");
                            String userType = userDetailsObject.getString("userType");
                            String collegeBatch = userDetailsObject.getString("collegeBatch");
                            String profileImageUrl = userDetailsObject.getString("profileImage");
                            String authUser = userDetailsObject.getString("authUser");
                            String userCollegeName = userDetailsObject.getString("collegeName");

                            String collegeKeyFromUrl = userDetailsObject.getString("college");
                            // The college field is either the text "null" or a URL whose fifth
                            // slash-separated piece is the key, as in the deep-link example above.
                            // In the "null" case organizationKey, which is set before the
                            // organizations loop runs, is saved instead.
                            String collegeKeyFromValidation = collegeKeyFromUrl.equals("null") ? organizationKey : collegeKeyFromUrl.split("/")[4];

                            PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);

                            prefUserDetails.saveUserName(username);
                            prefUserDetails.saveUserEmail(email);
                            prefUserDetails.saveUserProfileImage(profileImageUrl);
                            prefUserDetails.saveUserDob(userDob);
                            prefUserDetails.saveUserCollegeName(userCollegeName);

                            prefUserDetails.saveCollegeKey(collegeKeyFromValidation);
                            prefUserDetails.saveModeratorCollegeId(moderatorCollegePk);
                            prefUserDetails.saveModeratorCollegeName(moderatorCollegeName);
                            prefUserDetails.saveModeratorOrganizationId(moderatorOrganizationPk);
                            prefUserDetails.saveModeratorOrganizationName(moderatorOrganizationName);

                            prefUserDetails.saveUserCity(userCity);
                            prefUserDetails.saveUserCourse(userCourse);
                            prefUserDetails.saveUserOrganizations(textToDisplay);


                        } catch (JSONException e) {
                            // Only logged; there is no retry and no error shown to the user.
                            Log.e(TAG, "testingJsonException: " + e);
                        }


                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures left after the retry policy is exhausted are only logged;
                        // navigation does not wait on this request.
                        Log.e(TAG, "testingVolleyError: " + error);

                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Add headers to the request which are required by the server
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    PrefManager prefManager = new PrefManager(mContext);
                    // The token is read from PrefManager when Volley asks for headers and is sent
                    // as "Token <value>".
                    params.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "Authentication Failure");
                }
                return super.getParams();
            }
        };
        // Allows 50 seconds per attempt, with Volley's default retry count and backoff multiplier.
        userDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared request queue held by AppController; Volley delivers the listener
        // callbacks on the main thread.
        AppController.getInstance().addToRequestQueue(userDetailsRequest);
    }

    // If it's the first time opening the app, launch Welcome/On boarding activity
    private void launchWelcomeScreen() {

        // finish() removes the splash from the back stack, so Back from the welcome screen does
        // not return here.
        Intent i = new Intent(mContext, WelcomeActivity.class);
        startActivity(i);
        // close this activity
        finish();
    }
}
