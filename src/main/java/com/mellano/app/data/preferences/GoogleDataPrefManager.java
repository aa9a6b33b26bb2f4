/*
 * Keeps the same four sign-in profile fields as strings in the private file "google-data-pref",
 * and each getter returns null when its key is absent. The setters share the editor created in the
 * constructor. setEmail and setPhotoUrl only stage their value, and it reaches storage on the next
 * commit from setDisplayName, setServerAuthMode or deletePrefData on this instance.
 */
package com.mellano.app.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class GoogleDataPrefManager {

    private final String TAG = getClass().getSimpleName();
    private Context _context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private static final int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "google-data-pref";

    private static String DISPLAY_NAME = "displayName";
    private static String EMAIL = "email";
    private static String PHOTO_URL = "photoUrl";
    private static String SERVER_AUTH_CODE = "serverAuthMode";


    public GoogleDataPrefManager(Context context) {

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
    public String getEmail(){

        return pref.getString(EMAIL, null);
    }

    public void setPhotoUrl(Uri uri){

        // A null Uri is stored as a null value, which SharedPreferences treats as removing the
        // key, so getPhotoUrl then returns null rather than the text "null".
        editor.putString(PHOTO_URL, uri == null ? null : uri.toString());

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

    public void deletePrefData(){

        editor.clear();
        editor.commit();
    }

}
