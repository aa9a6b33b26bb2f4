/*
 * Plain holder for one college's details, filled through setters such as the ones DataManager
 * calls while parsing. Getters return exactly what was last set, with no checks or conversion.
 */
package com.mellano.app.data.network;

import java.util.ArrayList;

public class CollegeDataModel{

    private final String TAG = this.getClass().getSimpleName();
    /**
     * These string fields start as empty strings rather than null. A model built from partial
     * data, as addCollege does, therefore still returns non-null values for them.
     */
    private String id="";
    private String collegeName="";
    private String city="";
    private String address="";
    /**
     * Unlike the fields above, sponsorLink and views start as null until they are set.
     */
    private String sponsorLink;
    private boolean isFollowed;
    private String coverImage="";
    private String sponsorImage="";
    /**
     * The lists are stored and returned as the same objects, with no copy, so changes a caller
     * makes to a returned list show up in this model. Both are null until set.
     */
    private ArrayList<AlbumsDataModel> albums;
    private ArrayList<ModeratorsDataModel> moderators;
    private String views;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSponsorLink() {
        return sponsorLink;
    }

    public void setSponsorLink(String sponsorLink) {
        this.sponsorLink = sponsorLink;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImageURL) {
        this.coverImage = coverImageURL;
    }

    public String getSponsorImage() {
        return sponsorImage;
    }

    public void setSponsorImage(String sponsorImage) {
        this.sponsorImage = sponsorImage;
    }

    public ArrayList<AlbumsDataModel> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumsDataModel> albums){
        this.albums = albums;
    }

    public ArrayList<ModeratorsDataModel> getModerators() {
        return moderators;
    }

    public void setModerators(ArrayList<ModeratorsDataModel> moderators) {
        this.moderators = moderators;
    }

    public void setViews(String views){
        this.views = views;
    }

    public String getViews(){
        return this.views;
    }
}
