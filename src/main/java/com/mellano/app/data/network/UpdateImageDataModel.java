/*
 * Carries one image post and its rating state as plain strings plus a rated flag. Every field is a
 * String or a boolean, so implementing Serializable lets the whole object be written with Java
 * serialization. toString builds a one-line dump of all fields for logging.
 */
package com.mellano.app.data.network;

import java.io.Serializable;

public class UpdateImageDataModel implements Serializable {

    private String url;

    private String image;

    private String text;

    private String album;

    private String update;

    private String avgRating;

    private String numOfRatings;

    private String user;

    /**
     * Defaults to false until setRated runs, while the string fields default to null.
     */
    private boolean rated;

    private String createdOn;

    private String postedBy;

    private String currentRatingByUser;

    /**
     * The no-argument constructor lets an instance be created empty and then filled field by field
     * through the setters.
     */
    public UpdateImageDataModel(){

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * Ratings are kept as text, so any arithmetic on them needs parsing first.
     */
    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public String getNumOfRatings() {
        return numOfRatings;
    }

    public void setNumOfRatings(String numOfRatings) {
        this.numOfRatings = numOfRatings;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getCurrentRatingByUser() {
        return currentRatingByUser;
    }

    public void setCurrentRatingByUser(String currentRatingByUser) {
        this.currentRatingByUser = currentRatingByUser;
    }

    @Override
    public String toString() {
        // The labels do not all match the field names: numOfRatings prints as NoOfRating,
        // currentRatingByUser prints as CurrentRatUsr, and postedBy comes last. Unset fields print
        // as null, so an empty instance gives URL: null, Image: null and so on, with Rated: false.
        return "URL: "+ url + ", " +
                "Image: "+ image + ", " +
                "Text: "+ text + ", " +
                "Album: "+ album + ", " +
                "Update: "+ update + ", " +
                "AvgRating: "+ avgRating + ", " +
                "NoOfRating: "+ numOfRatings + ", " +
                "User: "+ user + ", " +
                "Rated: "+ rated + ", " +
                "CreatedOn: "+ createdOn + ", " +
                "CurrentRatUsr: "+ currentRatingByUser + ", " +
                "PostedBy: "+ postedBy;
    }
}
