/*
 * Holds one album's url, name, description, college, cover photo, creation time and image count,
 * all as strings. It flattens them into a Parcel and back so a list of albums can be passed
 * between screens.
 */
package com.mellano.app.data.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album of a college or organization. Field names are the JSON keys, so Gson can fill it (as
 * the albums list of CollegeDataModel). Parcelable so album lists can travel in an Intent.
 */
public class AlbumsDataModel implements Parcelable {

    private String url;

    private String albumName;

    private String albumDescription;

    private String collegeName;

    private String coverPhoto;

    private String createdOn;

    /**
     * A string like every other field here, so any arithmetic on the count needs parsing first.
     */
    private String imageCount;

    public AlbumsDataModel() {

    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; changing the order
     * or count on one side only would shift every later field.
     */
    protected AlbumsDataModel(Parcel in) {
        url = in.readString();
        albumName = in.readString();
        albumDescription = in.readString();
        collegeName = in.readString();
        coverPhoto = in.readString();
        createdOn = in.readString();
        imageCount = in.readString();
    }

    /**
     * Android looks up this static field to rebuild albums from a Parcel, for instance when an
     * album list is read back from an Intent.
     */
    public static final Creator<AlbumsDataModel> CREATOR = new Creator<AlbumsDataModel>() {
        @Override
        public AlbumsDataModel createFromParcel(Parcel in) {
            return new AlbumsDataModel(in);
        }

        @Override
        public AlbumsDataModel[] newArray(int size) {
            return new AlbumsDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(albumName);
        dest.writeString(albumDescription);
        dest.writeString(collegeName);
        dest.writeString(coverPhoto);
        dest.writeString(createdOn);
        dest.writeString(imageCount);
    }

    /**
     * The album pk is at "/"-index 4.
     */
    public String getUrl() {
        return url;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getImageCount() {
        return imageCount;
    }
}
