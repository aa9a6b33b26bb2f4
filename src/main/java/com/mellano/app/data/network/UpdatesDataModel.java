/*
 * Holds one album update of a feed: who posted it, the album and its images, the college or
 * organization it belongs to and which of those cards to draw. Values are put in one by one
 * through setters and read back through getters. getType reports UPDATE so a list of
 * FeedModelAbstract can tell it from an advertisement.
 */
package com.mellano.app.data.network;

import java.util.ArrayList;

/**
 * One album update in a feed, filled by hand from a feed item whose url contains "updates". JSON
 * nulls arrive as the text "null". itemType is 1 for a college card, 2 for an organization card and
 * stays 0 when neither applies.
 */
public class UpdatesDataModel extends FeedModelAbstract {

    private String url;

    private String createdOn;

    private String approvalStatus;

    private String user;

    private String album;

    private String albumName;

    /**
     * Images of the update; null until setImages is called.
     */
    private ArrayList<UpdateImageDataModel> images;

    private boolean followed;

    private String userName;

    /**
     * userPk and userName describe the poster as two separate strings, not as a SearchUserModel
     * object.
     */
    private String userPk;

    private String collegeName;

    private String organizationName;

    private String profileImage;

    private String collegeId;

    private String organisationId;

    /**
     * Left at 0 by Java's default until setItemType is called, which is why 0 is the "neither"
     * value.
     */
    private int itemType;

    /**
     * Fixed to UPDATE for every instance whatever itemType holds; itemType only separates college
     * from organization cards among updates.
     */
    @Override
    public int getType() {
        return UPDATE;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<UpdateImageDataModel> getImages() {
        return images;
    }

    /**
     * Stores the caller's list reference, so an image added to that list afterwards also shows up
     * in getImages.
     */
    public void setImages(ArrayList<UpdateImageDataModel> images) {
        this.images = images;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPk() {
        return userPk;
    }

    public void setUserPk(String userPk) {
        this.userPk = userPk;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
