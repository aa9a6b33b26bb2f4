// Stand-in for the unserved play-services-auth library's GoogleSignInApi.
//
// getSignInIntent opens GoogleSignInActivity, which has no UI and answers RESULT_CANCELED (no data).
// getSignInResultFromIntent reads the account only from the result Intent's String extras:
//   "serverAuthCode" -> GoogleSignInAccount.getServerAuthCode()
//   "email"          -> GoogleSignInAccount.getEmail()
//   "displayName"    -> GoogleSignInAccount.getDisplayName()
//   "photoUrl"       -> GoogleSignInAccount.getPhotoUrl() (Uri.parse; null when absent)
// The result is a success (with that account) when the Intent carries at least one of these keys;
// otherwise (null Intent or none of the keys) it is a failure with no account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_DISPLAY_NAME = "displayName";
    static final String EXTRA_PHOTO_URL = "photoUrl";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), GoogleSignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !(data.hasExtra(EXTRA_SERVER_AUTH_CODE) || data.hasExtra(EXTRA_EMAIL)
                || data.hasExtra(EXTRA_DISPLAY_NAME) || data.hasExtra(EXTRA_PHOTO_URL))) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra(EXTRA_SERVER_AUTH_CODE),
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_PHOTO_URL)));
    }
}
