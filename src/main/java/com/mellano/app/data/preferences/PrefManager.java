/*
 * Persists session state in a private preferences file: push-registration ids, the auth token and
 * user keys, the login type, onboarding flags, a refer code and ids held under deep-link keys.
 * Each setter writes through the single editor and commits synchronously, and each getter reads
 * pref directly with a fixed default. Deep-link ids follow a set, get and delete cycle.
 * deletePrefData clears only the session keys and leaves the first-launch flag, refer code and
 * deep-link ids in place.
 */
package com.mellano.app.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds session ids, tokens and pending deep-link ids in "mellano-welcome". Each instance
 * creates one editor and reuses it, so every commit also writes whatever else that instance has
 * staged.
 */
public class PrefManager {
    // LogCat tag
    private final String TAG = getClass().getSimpleName();

    // Shared Preferences

    private Context _context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private static final int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared preferences file name
    private static final String PREF_NAME = "mellano-welcome";

    // Private string values
    private static final String GCM_DEVICE = "gcmDevice";
    private static final String FIREBASE_INSTANCE_ID = "firebaseId";


    /**
     * These strings are the stored keys, so changing one orphans any value already saved under the
     * old key.
     */
    private static final String IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    private static final String IS_DETAILS_FILLED_GOOGLE = "detailsFilledGoogle";
    private static final String IS_DETAILS_FILLED_FACEBOOK = "detailsFilledFacebook";
    private static final String AUTHENTICATION_TOKEN = "authToken";
    private static final String USER_PK = "userPk";
    private static final String AUTH_USER_PK = "authUserPk";
    private static final String ALBUM_PK = "albumPk";
    private static final String COLLEGE_PK = "collegePk";
    private static final String ORGANIZATION_PK = "organizationPk";
    private static final String REFER_CODE = "referCode";
    private static final String LOGIN_TYPE = "loginType";
    private static final String UPDATE_PK = "updatePk";
    private static final String USER_DEEPLINK_PK = "userDeepLinkPK";



    /**
     * getSharedPreferences returns one shared instance per file name within the process, so
     * separate PrefManager objects see each other's committed values.
     */
    public PrefManager(Context context) {
        this._context = context;
        this.pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.editor = pref.edit();
    }

    public String getReferCode(){

        return pref.getString(REFER_CODE, null);
    }
    public void setReferCode(String id){

        // putString returns the editor itself, so commit can be chained here with the same effect
        // as the two-statement form used elsewhere.
        editor.putString(REFER_CODE, id).commit();

    }

    public void saveGcmDevice(String gcmDevice){

        editor.putString(GCM_DEVICE, gcmDevice);
        editor.commit();
    }

    public String getGcmDevice(){

        return pref.getString(GCM_DEVICE, null);
    }

    public void saveFirebaseToken(String firebaseInstanceId){

        editor.putString(FIREBASE_INSTANCE_ID, firebaseInstanceId);
        editor.commit();
    }

    public String getFirebaseToken(){

        return pref.getString(FIREBASE_INSTANCE_ID, null);
    }

    // Setting the First App Launch value


    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install, or any store without this key, reports a first launch
     * until setFirstTimeLaunch(false) has been committed.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setIsDetailsFilledGoogle(boolean detailsFilledGoogle) {
        editor.putBoolean(IS_DETAILS_FILLED_GOOGLE, detailsFilledGoogle);
        editor.commit();
    }

    /**
     * Both details-filled flags default to false when never set or after deletePrefData removes
     * them.
     */
    public boolean getIsDetailsFilledGoogle() {
        return pref.getBoolean(IS_DETAILS_FILLED_GOOGLE, false);
    }

    public void setIsDetailsFilledFacebook(boolean detailsFilledFacebook) {
        editor.putBoolean(IS_DETAILS_FILLED_FACEBOOK, detailsFilledFacebook);
        editor.commit();
    }

    public boolean getIsDetailsFilledFacebook() {
        return pref.getBoolean(IS_DETAILS_FILLED_FACEBOOK, false);
    }


    public void setLoginType(int loginType){
        editor.putInt(LOGIN_TYPE, loginType);
        editor.commit();
    }

    /**
     * Returns -1 when no login type has been saved or after deletePrefData has removed it.
     */
    public int getLoginType(){
        return pref.getInt(LOGIN_TYPE, -1);
    }

    public void saveAuthUserPk(String tmpAuthUserPk){

        editor.putString(AUTH_USER_PK, tmpAuthUserPk);
        editor.commit();
    }

    public String getAuthUserPk(){

        return pref.getString(AUTH_USER_PK, null);
    }

    public void saveAuthenticationToken(String authToken) {
        editor.putString(AUTHENTICATION_TOKEN, authToken);
        editor.commit();
    }

    /**
     * Null until a token is saved, and null again after deletePrefData.
     */
    public String getAuthenticationToken() {
        return pref.getString(AUTHENTICATION_TOKEN, null);
    }

    public void saveUserPk(String userPk){

        editor.putString(USER_PK, userPk);
        editor.commit();
    }

    public String getUserPk(){

        return pref.getString(USER_PK, null);
    }

    public void setAlbumPkFromDeepLink(String albumPk){

        editor.putString(ALBUM_PK, albumPk);
        editor.commit();
    }

    public String getAlbumPkFromDeepLink(){

        return pref.getString(ALBUM_PK, null);
    }

    /**
     * After this remove and commit, getAlbumPkFromDeepLink returns null again.
     */
    public void deleteAlbumPkFromDeepLink(){

        editor.remove(ALBUM_PK);
        editor.commit();
    }

    public void setCollegePkFromDeepLink(String id){

        editor.putString(COLLEGE_PK, id).commit();
    }
    public String getCollegePkFromDeepLink(){


        return pref.getString(COLLEGE_PK, null);

    }

    public void deleteCollegePkFromDeepLink(){

        editor.remove(COLLEGE_PK).commit();
    }

    public void setOrganizationPkFromDeepLink(String id){

        editor.putString(ORGANIZATION_PK, id).commit();
    }
    public String getOrganizationPkFromDeepLink(){


        return pref.getString(ORGANIZATION_PK, null);

    }

    public void deleteOrganizationPkFromDeepLink(){

        editor.remove(ORGANIZATION_PK).commit();
    }

    public void setUpdatePkFromDeepLink(String updatePk){

        editor.putString(UPDATE_PK, updatePk);
        editor.commit();
    }

    public String getUpdatePkFromDeepLink(){

        return pref.getString(UPDATE_PK, null);
    }

    public void deleteUpdatePkFromDeepLink(){

        editor.remove(UPDATE_PK);
        editor.commit();
    }

    public void setUserDeeplinkPk(String pk) {

        // Passing null here has the same effect as deleteUserDeepLinkPk, because a null string
        // value removes the key.
        editor.putString(USER_DEEPLINK_PK, pk).commit();
    }
    public String getUserDeeplinkPk(){

        return pref.getString(USER_DEEPLINK_PK, null);
    }
    public void deleteUserDeepLinkPk(){

        editor.remove(USER_DEEPLINK_PK).commit();
    }

    /**
     * Removes only the eight keys listed. IS_FIRST_TIME_LAUNCH, REFER_CODE and every deep-link id
     * keep their stored values, so pending deep-link ids remain readable after this call.
     */
    public void deletePrefData(){

        editor.remove(USER_PK);
        editor.remove(AUTH_USER_PK);
        editor.remove(AUTHENTICATION_TOKEN);
        editor.remove(LOGIN_TYPE);
        editor.remove(IS_DETAILS_FILLED_FACEBOOK);
        editor.remove(IS_DETAILS_FILLED_GOOGLE);
        editor.remove(GCM_DEVICE);
        editor.remove(FIREBASE_INSTANCE_ID);
        // One commit applies all eight removals together in a single synchronous write.
        editor.commit();
    }

}
