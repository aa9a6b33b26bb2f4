/*
 * Holds one user's profile, mostly as strings: identity keys, college and course details, and
 * moderator links. Each setter stores its argument unchanged and each getter returns it, with no
 * checks. Fields read before they are set give null, or false for detailsFilled.
 */
package com.mellano.app.data.network;

import java.util.ArrayList;

public class UserDetailsDataModel {

    /**
     * Kept as a String, so callers that need a number must parse it.
     */
    private String unreadMessages;

    private String authUser;

    private String collegeName;

    private String moderatorCollegeName;

    private String moderatorOrganizationPk;

    private String moderatorOrganizationName;

    /**
     * The only boolean field, which reads false until setDetailsFilled is called.
     */
    private boolean detailsFilled;

    /**
     * The Pk fields hold keys as strings, separate from the matching name fields. A name and its
     * key can be set independently, and nothing here keeps them in step.
     */
    private String moderatorCollegePk;

    private String url;

    private String userPk;

    private String name;

    /**
     * Stored as a string, with no parsing or format check here.
     */
    private String dateOfBirth;

    private String contactNum;

    /**
     * Free text, and nothing here limits it to a fixed set of values.
     */
    private String userType;

    private String collegeBatch;

    /**
     * Stored as given, and nothing here checks its form.
     */
    private String profileImage;

    private String authUserPk;

    private String collegePk;

    private String course;

    private ArrayList<String> organizations;

    /**
     * Empty constructor: an instance starts blank and is filled through the setters one by one.
     */
    public UserDetailsDataModel(){

    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getModeratorCollegeName() {
        return moderatorCollegeName;
    }

    public void setModeratorCollegeName(String moderatorCollegeName) {
        this.moderatorCollegeName = moderatorCollegeName;
    }

    public String getModeratorOrganizationPk() {
        return moderatorOrganizationPk;
    }

    /**
     * The parameter is named moderatorOrgPk but its value is stored in moderatorOrganizationPk.
     */
    public void setModeratorOrganizationPk(String moderatorOrgPk) {
        this.moderatorOrganizationPk = moderatorOrgPk;
    }

    public String getModeratorOrganizationName() {
        return moderatorOrganizationName;
    }

    public void setModeratorOrganizationName(String moderatorOrganizationName) {
        this.moderatorOrganizationName = moderatorOrganizationName;
    }

    public boolean isDetailsFilled() {
        return detailsFilled;
    }

    public void setDetailsFilled(boolean detailsFilled) {
        this.detailsFilled = detailsFilled;
    }

    public String getModeratorCollegePk() {
        return moderatorCollegePk;
    }

    /**
     * The parameter is spelled moderatorCollegePK, with different case, yet it sets
     * moderatorCollegePk.
     */
    public void setModeratorCollegePk(String moderatorCollegePK) {
        this.moderatorCollegePk = moderatorCollegePK;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserPk() {
        return userPk;
    }

    public void setUserPk(String userPk) {
        this.userPk = userPk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCollegeBatch() {
        return collegeBatch;
    }

    public void setCollegeBatch(String collegeBatch) {
        this.collegeBatch = collegeBatch;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getAuthUserPk() {
        return authUserPk;
    }

    public void setAuthUserPk(String authUserPk) {
        this.authUserPk = authUserPk;
    }

    public String getCollegePk() {
        return collegePk;
    }

    /**
     * Despite the parameter name college, this sets collegePk, not collegeName. Use setCollegeName
     * to set the name.
     */
    public void setCollegePk(String college) {
        this.collegePk = college;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(String unreadMessages) {
        this.unreadMessages = unreadMessages;
    }
}
