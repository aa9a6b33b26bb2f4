/*
 * Runs the sign-in screen: a user who already has a saved auth token is forwarded to a pending
 * deep-link screen or the main screen, and anyone else can log in with Google or Facebook. Each
 * provider's result is exchanged with the backend by a GET that carries the provider token or
 * server auth code, the email and a photo URL. A good JSON reply holds the app token and user
 * keys, which are saved before the device is registered for push messages and the user is sent on.
 * PrefManager is the shared state that both onCreate and the response handlers read: the token,
 * login type, details-filled flags and pending deep-link keys. Google results come back through
 * onActivityResult under RC_SIGN_IN, and other request codes go to Facebook's callback manager,
 * which onCreate registers before either button can start a login.
 */
package com.mellano.app.ui.authentication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mellano.app.R;
import com.mellano.app.data.preferences.FacebookDataPrefManager;
import com.mellano.app.data.preferences.GoogleDataPrefManager;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.firebase.MyFirebaseMessagingTokenService;
import com.mellano.app.ui.college.CollegeActivity;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.firstTimeUserDetails.UserDetailsActivity;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.ui.userprofile.DisplayUpdatesPhotoActivity;
import com.mellano.app.ui.userprofile.UserProfileActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.LinksHandler;
import com.mellano.app.utils.OkHttpStack;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because enableAutoManage(this, this) in onCreate needs a
 * listener for Google client connection failures.
 */
public class AuthenticationActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{
    /**
     * Target of the POST in sendFirebaseTokenToServer, which creates a new device record for this
     * user.
     */
    public static final String REGISTER_DEVICE_WITH_FCM = "https://app.service-host.example/device/gcm/";
    /**
     * The query ends in "access_token=", so the encoded Facebook token is appended directly,
     * followed by "&email=" and "&imageUrl=" parameters.
     */
    public static final String SEND_FB_TOKEN_ENDPOINT = "https://app.service-host.example/api/login/facebook/?access_token=";
    /**
     * Same layout as the Facebook endpoint, but the encoded Google server auth code goes right
     * after "code=".
     */
    public static final String SEND_GOOGLE_TOKEN_ENDPOINT = "https://app.service-host.example/api/login/google-oauth2/?code=";
    private LinearLayout mBtGoogleLogin;
    private LinearLayout mLinearLayoutAuthenticationActivity;
    /**
     * Shown from the moment a provider reports success until the backend reply is handled. It is
     * hidden on the duplicate-email toast, before navigating away, or when the user closes the
     * error alert.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart from
     * Facebook's.
     */
    private static final int RC_SIGN_IN = 100;
    private GoogleApiClient mGoogleApiClient;
    private TextView mTvTerms;

    private LinearLayout mBtFacebookLogin;
    /**
     * Receives the activity results forwarded by onActivityResult, which is what triggers the
     * Facebook callback registered in onCreate.
     */
    private CallbackManager mFbCallbackManager;

    private Context mContext;
    /**
     * Computed per instance from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // A saved auth token counts as logged in. Pending deep links are then checked in a fixed
        // order: college, organization, album, update, user. Each branch finishes and returns
        // before the layout is inflated. College, organization and user keys are deleted before
        // their screen starts, while album and update keys are only read here.
        PrefManager prefManager = new PrefManager(mContext);
        if (prefManager.getAuthenticationToken() != null) {
            //Check for deep links before moving to the main screen
            if (prefManager.getCollegePkFromDeepLink() != null) {
                Intent intent = new Intent(mContext, CollegeActivity.class);
                intent.putExtra("collegeId", prefManager.getCollegePkFromDeepLink());
                prefManager.deleteCollegePkFromDeepLink();
                startActivity(intent);
                finish();
                return;
            } else if (prefManager.getOrganizationPkFromDeepLink() != null) {
                Intent intent = new Intent(mContext, SocialOrganizationPageActivity.class);
                intent.putExtra("organizationPk", prefManager.getOrganizationPkFromDeepLink());
                prefManager.deleteOrganizationPkFromDeepLink();
                startActivity(intent);
                finish();
                return;
            } else if (prefManager.getAlbumPkFromDeepLink() != null) {
                Intent intent = new Intent(mContext, DisplayAlbumPhotosActivity.class);
                intent.putExtra("albumPk", prefManager.getAlbumPkFromDeepLink());
                startActivity(intent);
                finish();
                return;
            } else if (prefManager.getUpdatePkFromDeepLink() != null) {
                Intent intent = new Intent(mContext, DisplayUpdatesPhotoActivity.class);
                intent.putExtra("updatePk", prefManager.getUpdatePkFromDeepLink());
                startActivity(intent);
                finish();
                return;
            } else if (prefManager.getUserDeeplinkPk() != null) {
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                intent.putExtra("userPk", prefManager.getUserDeeplinkPk());
                prefManager.deleteUserDeepLinkPk();
                startActivity(intent);
                finish();
                return;
            } else if (prefManager.getAlbumPkFromDeepLink() != null || prefManager.getUpdatePkFromDeepLink() != null) {
                //proceed
            } else if (prefManager.getLoginType() == 0) {
                if (prefManager.getIsDetailsFilledFacebook()) {
                    Intent intent = new Intent(mContext, MainScreenActivity.class);
                    // The refer code is cleared only on this direct path into the main screen.
                    prefManager.setReferCode(null);
                    startActivity(intent);
                    finish();
                    return;
                }
            } else {
                if (prefManager.getIsDetailsFilledGoogle()) {
                    Intent intent = new Intent(mContext, MainScreenActivity.class);
                    prefManager.setReferCode(null);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
        }

        // Reached only by users who were not forwarded above. The device registration after login
        // reads the Firebase token back from PrefManager.
        MyFirebaseMessagingTokenService.refreshFirebaseToken(this);

        setContentView(R.layout.activity_authentication);

        mLinearLayoutAuthenticationActivity = findViewById(R.id.ll_authentication_activity);

        mProgressDialog = new ProgressDialog(this);
        mTvTerms = findViewById(R.id.tv_userDetails_terms);

        // The underline covers the whole string, from index 0 to its length, with no span flags.
        final SpannableString content = new SpannableString(getString(R.string.termsAndPolicy));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mTvTerms.setText(content);

        mTvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String termsPolicyUrl = "https://app.service-host.example/privacyPolicy/";
                Uri webPage = Uri.parse(termsPolicyUrl);
                // The explicit component makes this VIEW intent open in the app's LinksHandler
                // activity instead of letting the system choose an app.
                Intent intent = new Intent(Intent.ACTION_VIEW, webPage, mContext, LinksHandler.class);
                startActivity(intent);
            }
        });

        mBtGoogleLogin = findViewById(R.id.btn_google_login);

        mBtGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in starts only when a network is reported. Otherwise a short snackbar is
                // the only feedback.
                if (isNetworkConnected(mContext)) {
                    signin();
                } else {
                    Snackbar snack = Snackbar.make(mLinearLayoutAuthenticationActivity,
                            "No Active Internet Connection",
                            Snackbar.LENGTH_SHORT);
                    snack.show();
                }
            }
        });

        // The same server client ID is used for the ID token and the server auth code. Only the
        // server auth code is later sent to the backend.
        String serverClientId = getString(R.string.server_client_id_google);
        //Login using Google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverClientId)
                .requestServerAuthCode(serverClientId)
                .build();
        // enableAutoManage ties the client to this activity's lifecycle and sends connection
        // failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                .build();

        //Login using Facebook
        mFbCallbackManager = CallbackManager.Factory.create();
        // Registered on the shared LoginManager. These callbacks fire only after onActivityResult
        // forwards a result to mFbCallbackManager.
        LoginManager.getInstance().registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                showProgressDialog();
                // A one-element array lets the Graph callback below assign the email, because
                // captured locals must be effectively final.
                final String[] email = {""};
                final String fbToken = loginResult.getAccessToken().getToken();
                // The backend request is built inside this Graph "me" callback, so the email and
                // photo URL are known before the token is sent.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // getFacebookData also saves the login type 0, display name, email
                                // and picture URL to preferences. That is why the photo URL read
                                // from FacebookDataPrefManager a few lines below is the one just
                                // computed.
                                Bundle bFacebookData = getFacebookData(object);
                                // Bundle.getString gives null when Facebook returned no email, and
                                // encode then sends the literal text "null" as the
                                // email parameter.
                                email[0] = bFacebookData.getString("email");
                                FacebookDataPrefManager facebookDataPrefManager = new FacebookDataPrefManager(mContext);
                                // Token, email and photo URL are each passed through encode before
                                // being appended to the query.
                                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET
                                        , SEND_FB_TOKEN_ENDPOINT + encode(fbToken) + "&email=" + encode(email[0]) + "&imageUrl=" + encode(facebookDataPrefManager.getPhotoUrl()), null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                // Any top-level "error" key counts as failure and is
                                                // reported as a duplicate email. The loop checks
                                                // every key, which amounts to response.has("error").
                                                boolean isErrorFacebookToken = false;
                                                List<String> strings = Lists.newArrayList(response.keys());
                                                for(int i = 0; i<strings.size();i++) {
                                                    String string = strings.get(i);
                                                    if (string.equals("error")) {
                                                        isErrorFacebookToken = true;
                                                    }
                                                }
                                                if (isErrorFacebookToken){
                                                    hideProgressDialog();
                                                    Toast.makeText(AuthenticationActivity.this, "Email Id Already Exists!",Toast.LENGTH_SHORT).show();
                                                }
                                                else{
                                                try {
                                                    // A missing "token", or any other required key
                                                    // below, throws JSONException. The catch only logs
                                                    // it, so the progress dialog stays on screen.
                                                    String token = response.getString("token");
                                                    if (token != null) {
                                                        boolean isDetailsFilled = response.getBoolean("detailsFilled");
                                                        String uniqueUserPk = response.getString("authUserPk");
                                                        String userPk = response.getString("userPk");
                                                        String fcmUrl = response.getString("gcmDevice");

                                                        Intent intentStartMainScreenActivity;

                                                        PrefManager prefManager = new PrefManager(mContext);
                                                        // The token is saved before device registration
                                                        // because the Authorization header of that request
                                                        // reads it back from PrefManager.
                                                        prefManager.saveAuthenticationToken(token);
                                                        prefManager.saveAuthUserPk(uniqueUserPk);
                                                        prefManager.saveUserPk(userPk);
                                                        prefManager.saveGcmDevice(fcmUrl);
                                                        // The length of the stored device URL picks the
                                                        // call. Four characters or fewer registers a new
                                                        // device by POST with the auth user key. Anything
                                                        // longer is treated as an existing record and
                                                        // PATCHed.
                                                        if (fcmUrl.length() <= 4) {
                                                            sendFirebaseTokenToServer(uniqueUserPk);
                                                        } else {
                                                            updateFirebaseTokenToServer(fcmUrl);
                                                        }

                                                        // If details are not filled, the user goes to the
                                                        // UserDetailsActivity form. Otherwise the profile is
                                                        // cached and a deep-link screen or the main screen
                                                        // follows.
                                                        if (isDetailsFilled) {
                                                            prefManager.setIsDetailsFilledFacebook(true);

                                                            //Getting user details
                                                            JSONObject userDetailsObject = response.getJSONObject("userDetails");
                                                            //saving user details in preference
                                                            PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);
                                                            prefUserDetails.saveUserName(userDetailsObject.getString("name"));
                                                            prefUserDetails.saveUserDob(userDetailsObject.getString("dateOfBirth"));
                                                            prefUserDetails.saveUserType(userDetailsObject.getString("userType"));
                                                            prefUserDetails.saveCollegeBatch(userDetailsObject.getString("collegeBatch"));

                                                            // Only the last "/"-separated segment is kept. For
                                                            // "colleges/17/", split drops the trailing empty
                                                            // string, giving ["colleges", "17"], so the key is
                                                            // "17". A value with no "/" is kept whole.
                                                            String collegeKey = userDetailsObject.getString("college");
                                                            String[] parts = collegeKey.split("/");
                                                            collegeKey = parts[parts.length - 1];

                                                            prefUserDetails.saveCollegeKey(collegeKey);

                                                            // Album and update keys are read once, so every
                                                            // branch below tests the same values.
                                                            String albumPkFromDeepLink = prefManager.getAlbumPkFromDeepLink();
                                                            String updatePkFromDeepLink = prefManager.getUpdatePkFromDeepLink();

                                                            // Deep link priority after login: college, then
                                                            // organization, then album over update, then user. College,
                                                            // organization and user keys are cleared once used.
                                                            if (prefManager.getCollegePkFromDeepLink() != null) {
                                                                intentStartMainScreenActivity = new Intent(mContext, CollegeActivity.class);
                                                                intentStartMainScreenActivity.putExtra("collegeId", prefManager.getCollegePkFromDeepLink());
                                                                prefManager.deleteCollegePkFromDeepLink();
                                                            } else if (prefManager.getOrganizationPkFromDeepLink() != null) {
                                                                intentStartMainScreenActivity = new Intent(mContext, SocialOrganizationPageActivity.class);
                                                                intentStartMainScreenActivity.putExtra("organizationPk", prefManager.getOrganizationPkFromDeepLink());
                                                                prefManager.deleteOrganizationPkFromDeepLink();
                                                            } else if (albumPkFromDeepLink == null && updatePkFromDeepLink == null && prefManager.getUserDeeplinkPk() != null) {
                                                                intentStartMainScreenActivity = new Intent(mContext, UserProfileActivity.class);
                                                                intentStartMainScreenActivity.putExtra("userPk", prefManager.getUserDeeplinkPk());
                                                                prefManager.deleteUserDeepLinkPk();
                                                            } else if (albumPkFromDeepLink == null && updatePkFromDeepLink == null) {
                                                                intentStartMainScreenActivity = new Intent(mContext, MainScreenActivity.class);
                                                            } else {
                                                                // This branch is reached only when at least one of
                                                                // album or update is set. If both are set, the album
                                                                // wins.
                                                                if (albumPkFromDeepLink == null) {
                                                                    intentStartMainScreenActivity = new Intent(mContext, DisplayUpdatesPhotoActivity.class);
                                                                    intentStartMainScreenActivity.putExtra("updatePk", updatePkFromDeepLink);
                                                                } else {
                                                                    intentStartMainScreenActivity = new Intent(mContext, DisplayAlbumPhotosActivity.class);
                                                                    intentStartMainScreenActivity.putExtra("albumPk", albumPkFromDeepLink);
                                                                }
                                                            }
                                                        } else {
                                                            intentStartMainScreenActivity = new Intent(mContext, UserDetailsActivity.class);
                                                        }
                                                        // The dialog is dismissed before the next screen
                                                        // starts and this activity finishes, so it is not
                                                        // left attached to a finishing window.
                                                        hideProgressDialog();
                                                        startActivity(intentStartMainScreenActivity);
                                                        finish();
                                                    }
                                                } catch (JSONException e) {
                                                    Log.e(TAG, "testingJsonExceptionInFbToken" + e);
                                                }
                                            }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Runs for Volley failures such as timeouts, network
                                        // errors or HTTP error statuses. The progress dialog is
                                        // hidden only when the user taps the alert button.
                                        Log.e(TAG, "testingFbTokenErrorResponse: " + error);
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                        dialog.setTitle("Oops!")
                                                .setMessage("There was an error. Please try again!")
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        hideProgressDialog();
                                                    }
                                                }).show();
                                    }
                                });
                                // Volley's initial timeout is 50000 ms per attempt, with the
                                // default retry count and backoff multiplier. A retry resends the
                                // same GET query.
                                jsObjRequest.setRetryPolicy(new
                                        DefaultRetryPolicy(50000,
                                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                // Queued on the app-wide queue held by AppController.
                                AppController.getInstance().addToRequestQueue(jsObjRequest);
                            }
                        });
                // These are the Graph fields that getFacebookData reads: first_name, last_name,
                // email, gender, birthday and location.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, first_name, last_name, email," +
                        "gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // The dialog is shown only in onSuccess, so here it is usually not showing and
                // dismissing it has no effect.
                hideProgressDialog();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "onError: "+error );
                // Concatenating with "" turns a null error message into the text "null" instead of
                // passing null to the toast.
                Toast.makeText(mContext, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        mBtFacebookLogin = findViewById(R.id.btn_fb_login);

        mBtFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected(mContext)) {
                    // Asks for the email and public_profile read permissions. The outcome returns
                    // through onActivityResult to the callback registered above.
                    LoginManager.getInstance().logInWithReadPermissions(AuthenticationActivity.this,
                            Arrays.asList("email", "public_profile"));
                } else {
                    Snackbar snack = Snackbar.make(mLinearLayoutAuthenticationActivity,
                            "No Active Internet Connection", Snackbar.LENGTH_LONG);
                    snack.show();
                }
            }
        });
    }

    private void signin() {
        // The sign-in UI comes from the auto-managed client, and its result returns to
        // onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent( mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Only a successful result with a non-null account sends anything to the backend. A failed
     * result returns without any message.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if(result.isSuccess()) {
            showProgressDialog();
            GoogleSignInAccount account = result.getSignInAccount();
            if (account != null) {
                PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);
                PrefManager prefManager = new PrefManager(mContext);
                // The type is saved now so that the next launch's onCreate checks the Google
                // details-filled flag.
                prefManager.setLoginType(1); //1 for google login and 0 for facebook login
                GoogleDataPrefManager googleDataPrefManager = new GoogleDataPrefManager(mContext);
                String serverAuthMode = account.getServerAuthCode();
                String email = account.getEmail();
                String displayName = account.getDisplayName();
                Uri photoUrl = account.getPhotoUrl();
                if (photoUrl != null) {
                    // Removes the text "=s96-c" from the photo URL string before it is stored and
                    // sent. A null photo URL is left as null.
                    photoUrl = Uri.parse(photoUrl.toString().replace("=s96-c", ""));
                }

                googleDataPrefManager.setDisplayName(displayName);
                googleDataPrefManager.setEmail(email);
                prefUserDetails.saveUserEmail(email);
                googleDataPrefManager.setPhotoUrl(photoUrl);
                googleDataPrefManager.setServerAuthMode(serverAuthMode);

                //Send the account data to the server to get a token
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET
                        , SEND_GOOGLE_TOKEN_ENDPOINT + encode(serverAuthMode) + "&email=" + encode(email) + "&imageUrl=" + encode(photoUrl), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Same check as the Facebook reply: any top-level "error" key is shown as
                        // a duplicate email and stops the flow.
                        boolean isErrorGoogleToken = false;
                        List<String> strings = Lists.newArrayList(response.keys());
                        for(int i = 0; i<strings.size();i++) {
                            String string = strings.get(i);
                            if (string.equals("error")) {
                                isErrorGoogleToken = true;
                            }
                        }
                        if (isErrorGoogleToken){
                            hideProgressDialog();
                            Toast.makeText(AuthenticationActivity.this, "Email Id Already Exists!",Toast.LENGTH_SHORT).show();
                        }
                        else {
                        try {
                            // As in the Facebook handler, a missing key throws JSONException,
                            // which is only logged, and the dialog stays visible.
                            String token = response.getString("token");
                            if (token != null) {
                                String uniqueUserPk = response.getString("authUserPk");
                                String userPk = response.getString("userPk");
                                String fcmUrl = response.getString("gcmDevice");
                                boolean isDetailsFilled = response.getBoolean("detailsFilled");

                                Intent intentStartMainScreenActivity;

                                PrefManager prefManager = new PrefManager(mContext);
                                prefManager.saveAuthenticationToken(token);
                                prefManager.saveAuthUserPk(uniqueUserPk);
                                prefManager.saveUserPk(userPk);
                                prefManager.saveGcmDevice(fcmUrl);
                                // Same rule as the Facebook path: a short stored device URL
                                // triggers a POST registration, and a longer one is PATCHed.
                                if (fcmUrl.length() <= 4) {
                                    sendFirebaseTokenToServer(uniqueUserPk);
                                } else {
                                    updateFirebaseTokenToServer(fcmUrl);
                                }
                                if (isDetailsFilled) {
                                    prefManager.setIsDetailsFilledGoogle(true);

                                    //Getting user details
                                    JSONObject userDetailsObject = response.getJSONObject("userDetails");
                                    //saving user details in preference
                                    PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);
                                    prefUserDetails.saveUserName(userDetailsObject.getString("name"));
                                    prefUserDetails.saveUserDob(userDetailsObject.getString("dateOfBirth"));
                                    prefUserDetails.saveUserType(userDetailsObject.getString("userType"));
                                    prefUserDetails.saveCollegeBatch(userDetailsObject.getString("collegeBatch"));

                                    String collegeKey = userDetailsObject.getString("college");
                                    String[] parts = collegeKey.split("/");
                                    collegeKey = parts[parts.length - 1];

                                    prefUserDetails.saveCollegeKey(collegeKey);

                                    // Only the album key is cached here. The update key is read
                                    // from PrefManager at each check, which gives the same result
                                    // as long as nothing changes it in between.
                                    String albumPkFromDeepLink = prefManager.getAlbumPkFromDeepLink();

                                    if (prefManager.getCollegePkFromDeepLink() != null) {
                                        intentStartMainScreenActivity = new Intent(mContext, CollegeActivity.class);
                                        intentStartMainScreenActivity.putExtra("collegeId", prefManager.getCollegePkFromDeepLink());
                                        prefManager.deleteCollegePkFromDeepLink();
                                    } else if (prefManager.getOrganizationPkFromDeepLink() != null) {
                                        intentStartMainScreenActivity = new Intent(mContext, SocialOrganizationPageActivity.class);
                                        intentStartMainScreenActivity.putExtra("organizationPk", prefManager.getOrganizationPkFromDeepLink());
                                        prefManager.deleteOrganizationPkFromDeepLink();
                                    } else if (albumPkFromDeepLink == null && prefManager.getUpdatePkFromDeepLink() == null && prefManager.getUserDeeplinkPk() != null) {
                                        intentStartMainScreenActivity = new Intent(mContext, UserProfileActivity.class);
                                        intentStartMainScreenActivity.putExtra("userPk", prefManager.getUserDeeplinkPk());
                                        prefManager.deleteUserDeepLinkPk();
                                    } else if (albumPkFromDeepLink == null && prefManager.getUpdatePkFromDeepLink() == null) {
                                        intentStartMainScreenActivity = new Intent(mContext, MainScreenActivity.class);
                                    } else if (albumPkFromDeepLink == null) {
                                        intentStartMainScreenActivity = new Intent(mContext, DisplayUpdatesPhotoActivity.class);
                                        intentStartMainScreenActivity.putExtra("updatePk", prefManager.getUpdatePkFromDeepLink());
                                    } else {
                                        intentStartMainScreenActivity = new Intent(mContext, DisplayAlbumPhotosActivity.class);
                                        intentStartMainScreenActivity.putExtra("albumPk", albumPkFromDeepLink);
                                    }
                                } else {
                                    intentStartMainScreenActivity = new Intent(mContext, UserDetailsActivity.class);
                                }
                                hideProgressDialog();
                                startActivity(intentStartMainScreenActivity);
                                finish();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "testingJsonExceptionOnGoogleTokenSubmit: " + e);
                            e.printStackTrace();
                        }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same alert as the Facebook error path. Only the error message text is
                        // logged, not the whole error.
                        Log.e(TAG, "testingGoogleTokenSubmitError: " + error.getMessage());
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setTitle("Oops!")
                                .setMessage("There was an error. Please try again!")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        hideProgressDialog();
                                    }
                                }).show();
                    }
                });
                jsObjRequest.setRetryPolicy(new
                        DefaultRetryPolicy(50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Google's result is handled whatever the network state. Other results reach Facebook only
        // if a network is reported, so with no network the Facebook callback never fires.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            if (isNetworkConnected(this)) {
                mFbCallbackManager.onActivityResult(requestCode, responseCode, data);
            }
        }
    }

    /**
     * Left empty, so connection failures of the auto-managed Google client are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Updates an existing device record. It PATCHes the stored device URL with "/" appended,
     * sending the current Firebase token as registration_id and active set to "true". Both the
     * success and error listeners do nothing.
     */
    public void updateFirebaseTokenToServer(String fcmUrl) {
        PrefManager prefManager = new PrefManager(this);
        Map<String, String> params = new HashMap<>();
        params.put("registration_id", prefManager.getFirebaseToken());
        params.put("active", "true");
        final JSONObject requestBody = new JSONObject(params);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PATCH,
                fcmUrl + "/", requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            //Adds the authorization header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // The header is "Token " followed by the auth token saved in the response
                    // handler just before this call.
                    params.put("Authorization", "Token " + new PrefManager(AuthenticationActivity.this).getAuthenticationToken());
                    return params;
                } catch (Exception e) {
                    return super.getParams();
                }
            }
        };

        // A new request queue using OkHttpStack is created on each call instead of the
        // AppController queue used elsewhere.
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack());
        mRequestQueue.add(jsonObjReq);
    }

    /**
     * Creates a device record for the logged-in user. The body links the record to the user
     * through a link built from the auth user key, with the cloud message type set to "FCM".
     */
    public void sendFirebaseTokenToServer(String authUserPk) {
        PrefManager prefManager = new PrefManager(this);
        Map<String, String> params = new HashMap<>();
        params.put("active", "true");
        params.put("registration_id", prefManager.getFirebaseToken());
        params.put("cloud_message_type", "FCM");
        params.put("user", "https://app.service-host.example/authUsers/" + authUserPk + "/");

        final JSONObject requestBody = new JSONObject(params);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST
                , REGISTER_DEVICE_WITH_FCM, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The "url" returned by the server replaces the stored device value.
                            // On the next login that longer value leads to a PATCH instead of a
                            // new POST.
                            String fcmUrl = response.getString("url");
                            PrefManager prefManager = new PrefManager(mContext);
                            prefManager.saveGcmDevice(fcmUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponseGcmDevice: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                // For HTTP error replies, the body is decoded with the charset named in the
                // headers (UTF-8 if none) and parsed as JSON. Both failures are only printed.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject errorObject = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //Adds the authorization header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // Same header as in updateFirebaseTokenToServer, built from the token saved
                    // just before registration.
                    params.put("Authorization", "Token " + new PrefManager(AuthenticationActivity.this).getAuthenticationToken());
                    return params;
                } catch (Exception e) {
                    Log.e(TAG, "authentication failure");
                    return super.getParams();
                }
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Turns the Graph "me" JSON into a Bundle and saves profile data to preferences along the way.
     * It returns null if "id" is missing, the picture URL is malformed, or any field read throws
     * JSONException.
     */
    private Bundle getFacebookData(JSONObject object) {
        try {
            Bundle bundle = new Bundle();
            String id = object.getString("id");

            FacebookDataPrefManager facebookDataPrefManager = new FacebookDataPrefManager(mContext);
            try {
                // The picture link is built from the Graph id with width and height both set to
                // 500, and is saved so the backend request can read it back.
                URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?width=500&height=500");
                bundle.putString("profile_pic", profile_pic.toString());
                facebookDataPrefManager.setPhotoUrl(profile_pic);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            PrefManager prefManager = new PrefManager(mContext);
            PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);
            // Writing login type 0 here is what makes onCreate check the Facebook details flag on
            // the next launch.
            prefManager.setLoginType(0); //0 for facebook login and 1 for google login

            bundle.putString("idFacebook", id);
            // The name is built piece by piece. "Ann" and "Lee" give "Ann Lee", only "Lee" gives "
            // Lee" with a leading space, and neither gives "".
            String name = "";
            if (object.has("first_name")) {
                bundle.putString("first_name", object.getString("first_name"));
                name = object.getString("first_name");
            }
            if (object.has("last_name")) {
                bundle.putString("last_name", object.getString("last_name"));
                name = name + " " + object.getString("last_name");
            }
            facebookDataPrefManager.setDisplayName(name);
            // The email is saved only when Graph returns one. Without it, the bundle has no
            // "email" and the caller sends "null" as text.
            if (object.has("email")) {
                bundle.putString("email", object.getString("email"));
                facebookDataPrefManager.setEmail(object.getString("email"));
                prefUserDetails.saveUserEmail(object.getString("email"));
            }
            if (object.has("gender"))
                bundle.putString("gender", object.getString("gender"));
            if (object.has("birthday"))
                bundle.putString("birthday", object.getString("birthday"));
            if (object.has("location"))
                bundle.putString("location", object.getJSONObject("location").getString("name"));
            return bundle;
        } catch (JSONException e) {
        }
        // Reached after any JSONException. Preference writes made before the failure are kept.
        return null;
    }

    /**
     * Touches outside the dialog do not close it. This call does not change whether the back key
     * can cancel it.
     */
    private void showProgressDialog() {
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_message_in_authentication_activity));
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        mProgressDialog.dismiss();
    }

    // A query value is URL-encoded, so that "+", "&" and the like reach the server as they are. A
    // missing value is still sent as the text "null".
    private static String encode(Object value) {
        try {
            // String.valueOf turns null into "null". UTF-8 is required on every Java platform, so
            // the catch only wraps the checked exception.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Also returns true while a connection is still being set up, so a network that is not yet
     * usable passes the check.
     */
    private boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
