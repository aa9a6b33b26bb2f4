/*
 * Caches the signed-in user's profile strings in a private preferences file, together with
 * moderator college and organization ids and names. The profile strings cover name, type, email,
 * birth date, city, course, organizations, college fields and image URL. Each save puts one key on
 * the editor created in the constructor, and each getter reads pref with a default. The four
 * moderator getters default to the four-letter text "null" while the others default to Java null,
 * so an unset moderator value passes a null check.
 */
package com.mellano.app.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Cached details of the signed-in user in "mellano-userDetails". Every save commits at once,
 * synchronously, on the calling thread.
 */
public class PrefUserDetails {
    // LogCat tag
    private final String TAG = getClass().getSimpleName();

    // Shared Preferences
    private Context _context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "mellano-userDetails";

    // Private string values
    private static final String USER_NAME = "userName";
    /**
     * COLLEGE_KEY ("college"), COLLEGE_NAME and COLLEGE_ID ("college_id") are three separate
     * entries, so saving one never updates the others.
     */
    private static final String USER_TYPE = "userType";
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_DOB = "userDob";
    private static final String USER_CITY = "city";
    private static final String USER_COURSE = "course";
    private static final String COLLEGE_KEY = "college";
    private static final String COLLEGE_NAME = "collegeName";
    private static final String COLLEGE_BATCH = "collegeBatch";
    private static final String PROFILE_IMAGE = "profileImage";
    private static final String MODERATOR_COLLEGE_NAME = "moderatorCollegeName";
    private static final String MODERATOR_COLLEGE_ID = "moderatorCollegeId";
    private static final String MODERATOR_ORGANIZATION_NAME = "moderatorOrganizationName";
    private static final String MODERATOR_ORGANIZATION_ID = "moderatorOrganizationId";
    private static String USER_ORGANIZATIONS="organizations";
    private static String COLLEGE_ID="college_id";


    /**
     * Uses the process-wide SharedPreferences instance for this file name, so every
     * PrefUserDetails object reads the same committed values.
     */
    public PrefUserDetails(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void saveUserName(String tmpUserName) {

        editor.putString(USER_NAME, tmpUserName);
        editor.commit();
    }

    public String getUserName() {

        return pref.getString(USER_NAME, null);
    }

    /**
     * The URL string is stored exactly as given, with no parsing or validation.
     */
    public void saveUserProfileImage(String profileImageUrl) {

        editor.putString(PROFILE_IMAGE, profileImageUrl);
        editor.commit();
    }

    public String getUserProfileImage() {

        return pref.getString(PROFILE_IMAGE, null);
    }

    public void saveUserEmail(String tmpUserEmail) {

        editor.putString(USER_EMAIL, tmpUserEmail);
        editor.commit();
    }

    public String getUserEmail() {

        return pref.getString(USER_EMAIL, null);
    }

    public void saveUserDob(String tmpUserDob) {

        editor.putString(USER_DOB, tmpUserDob);
        editor.commit();
    }

    public String getUserDob() {

        return pref.getString(USER_DOB, null);
    }

    public void saveUserType(String tmpUserType) {

        editor.putString(USER_TYPE, tmpUserType);
        editor.commit();
    }

    public String getUserType() {

        return pref.getString(USER_TYPE, null);
    }

    public void saveUserCity(String city) {
        editor.putString(USER_CITY, city);
        editor.commit();
    }

    public String getUserCity() {
        return pref.getString(USER_CITY, null);
    }

    /**
     * The organizations value is kept as one string, so any list structure has to be encoded
     * before saving and decoded after reading.
     */
    public void saveUserOrganizations(String organizations) {
        editor.putString(USER_ORGANIZATIONS,organizations);
        editor.commit();
    }

    public String getUserOrganizations(){
        return pref.getString(USER_ORGANIZATIONS, null);
    }

    public void saveUserCourse(String course) {
        editor.putString(USER_COURSE, course);
        editor.commit();
    }

    public String getUserCourse() {
        return pref.getString(USER_COURSE, null);
    }

    public void saveCollegeBatch(String tmpCollegeBatch) {

        editor.putString(COLLEGE_BATCH, tmpCollegeBatch);
        editor.commit();
    }

    public void saveModeratorCollegeName(String collegeName) {
        editor.putString(MODERATOR_COLLEGE_NAME, collegeName);
        editor.commit();
    }

    public String getModeratorCollegeName() {
        // The default is the literal text "null". When nothing was saved, this returns a non-null
        // four-character string, so checking for unset needs equals("null") rather than == null.
        return pref.getString(MODERATOR_COLLEGE_NAME, "null");
    }

    public void saveModeratorCollegeId(String collegeId) {
        Log.d(TAG, "saveModeratorCollegeId: " + collegeId);
        editor.putString(MODERATOR_COLLEGE_ID, collegeId);
        editor.commit();
    }

    public String getModeratorOrganizationName() {
        return pref.getString(MODERATOR_ORGANIZATION_NAME, "null");
    }

    public void saveModeratorOrganizationName(String organizationName) {
        editor.putString(MODERATOR_ORGANIZATION_NAME, organizationName);
        editor.commit();
    }

    public String getModeratorOrganizationId() {
        return pref.getString(MODERATOR_ORGANIZATION_ID, "null");
    }

    public void saveModeratorOrganizationId(String organizationId) {
        editor.putString(MODERATOR_ORGANIZATION_ID, organizationId);
        editor.commit();
    }

    /**
     * Writes the "college_id" key, which is distinct from the "college" key written by
     * saveCollegeKey.
     */
    public void saveCollegeId(String collegeId){

        editor.putString(COLLEGE_ID, collegeId);
        editor.commit();
    }

    public String getCollegeId(){

        return pref.getString(COLLEGE_ID,null);
    }

    public String getModeratorCollegeId() {
        // Reads the key twice, once for the log line and once for the return value, and both reads
        // use the same "null" default.
        Log.d(TAG, "getModeratorCollegeId: " + pref.getString(MODERATOR_COLLEGE_ID, "null"));
        return pref.getString(MODERATOR_COLLEGE_ID, "null");
    }

    public String getCollegeBatch() {

        return pref.getString(COLLEGE_BATCH, null);
    }

    public void saveCollegeKey(String tmpCollege) {

        editor.putString(COLLEGE_KEY, tmpCollege);
        editor.commit();
    }

    public String getUserCollegeName() {

        return pref.getString(COLLEGE_NAME, null);
    }

    public void saveUserCollegeName(String collegeName) {

        editor.putString(COLLEGE_NAME, collegeName);
        editor.commit();
    }

    public String getCollegeKey() {

        return pref.getString(COLLEGE_KEY, null);
    }

    /**
     * clear followed by commit removes every key in this file, moderator fields included. After
     * that, every getter falls back to its default: null, or "null" for the moderator getters.
     */
    public void deletePrefData() {

        editor.clear();
        editor.commit();
    }
}
