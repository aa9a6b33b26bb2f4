// Stand-in for the unserved play-services-auth library: a sign-in outcome, successful when it holds
// an account (see GoogleSignInApi for how it is read from the result Intent).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
