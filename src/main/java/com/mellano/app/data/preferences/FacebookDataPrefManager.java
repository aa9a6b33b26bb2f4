/*
 * Stores sign-in profile fields (display name, email, photo URL and server auth mode) as strings
 * in the private preferences file "facebook-data-pref", and reads each back with a null default.
 * The constructor makes one editor, and all setters share it. setEmail and setPhotoUrl only stage
 * their value, so it is written when a later commit on the same instance runs: setDisplayName,
 * setServerAuthMode or deletePrefData.
 */
package com.mellano.app.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URL;

public class FacebookDataPrefManager {

    private final String TAG = getClass().getSimpleName();
    private Context _context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    int PRIVATE_MODE = Context.MODE_PRIVATE;


    private static String PREF_NAME = "facebook-data-pref";

    private static String DISPLAY_NAME = "displayName";
    private static String EMAIL = "email";
    private static String PHOTO_URL = "photoUrl";
    private static String SERVER_AUTH_CODE = "serverAuthMode";


    public FacebookDataPrefManager(Context context) {

        this._context = context;
        this.pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.editor = pref.edit();
    }

    public void setDisplayName(String displayName){

        editor.putString(DISPLAY_NAME, displayName);
        editor.commit();
    }
    public String getDisplayName(){

        return pref.getString(DISPLAY_NAME, null);
    }

    public void setEmail(String email){

        editor.putString(EMAIL, email);
    }

    /**
     * uri must be non-null, because calling toString on null throws NullPointerException before
     * anything is staged.
     */
    public void setPhotoUrl(URL uri){

        editor.putString(PHOTO_URL, uri.toString());

    }
    public String getPhotoUrl(){

        return pref.getString(PHOTO_URL, null);

    }

    public void setServerAuthMode(String serverAuthMode) {

        editor.putString(SERVER_AUTH_CODE, serverAuthMode);
        editor.commit();
    }
    public String getServerAuthMode(){

        return pref.getString(SERVER_AUTH_CODE, null);
    }

    public String getEmail(){

        return pref.getString(EMAIL, null);
    }

    /**
     * clear removes every key in this file. Any puts still staged on this editor, such as an
     * uncommitted email, are applied after the clear when the commit runs.
     */
    public void deletePrefData(){

        editor.clear();
        editor.commit();
    }

}
