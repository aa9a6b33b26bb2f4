// Stand-in for the unserved play-services-auth library: the signed-in account's values, all taken
// from the sign-in result Intent (see GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String serverAuthCode;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String serverAuthCode, String email, String displayName, String photoUrl) {
        this.serverAuthCode = serverAuthCode;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
