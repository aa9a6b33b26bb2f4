// Stand-in for the unserved Facebook SDK's login screen: there is no Facebook app or web login here,
// so it answers RESULT_CANCELED with no data as soon as it opens.
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

public class FacebookLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
