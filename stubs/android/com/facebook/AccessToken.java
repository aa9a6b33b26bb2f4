// Stand-in for the unserved Facebook SDK: the access token of a login, together with the profile
// fields the login result Intent carried (answered by GraphRequest.newMeRequest).
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    private final String token;
    private final Bundle profile;

    public AccessToken(String token, Bundle profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    Bundle getProfile() {
        return profile;
    }
}
