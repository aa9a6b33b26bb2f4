// Stand-in for the unserved play-services-auth library's sign-in screen: there is no Google account
// service here, so it answers RESULT_CANCELED with no data as soon as it opens.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
