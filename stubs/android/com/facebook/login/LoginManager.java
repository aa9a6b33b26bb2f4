// Stand-in for the unserved Facebook SDK's LoginManager.
//
// logInWithReadPermissions starts FacebookLoginActivity for request code 64206 (no UI; it answers
// RESULT_CANCELED). The callback registered with registerCallback gets, for that request code:
//   RESULT_OK with a String extra "access_token" -> onSuccess(LoginResult): AccessToken.getToken() is
//       that extra, and every other String extra of the Intent is a "/me" profile field that
//       GraphRequest.newMeRequest answers with, under its own key ("id", "first_name", "last_name",
//       "email", "gender", "birthday", "location").
//   RESULT_OK without "access_token" (or without data) -> onError(FacebookException).
//   any other result code -> onCancel().
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {

    static final int REQUEST_CODE_LOGIN = 64206;
    static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        Intent intent = new Intent(activity, FacebookLoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE_LOGIN, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                if (token == null) {
                    callback.onError(new FacebookException("Login result has no access token"));
                    return;
                }
                Bundle profile = new Bundle();
                Bundle extras = data.getExtras();
                for (String key : extras.keySet()) {
                    if (!key.equals(EXTRA_ACCESS_TOKEN) && extras.get(key) instanceof String) {
                        profile.putString(key, extras.getString(key));
                    }
                }
                callback.onSuccess(new LoginResult(new AccessToken(token, profile)));
            }
        });
    }
}
