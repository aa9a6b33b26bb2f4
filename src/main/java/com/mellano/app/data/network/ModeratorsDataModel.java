package com.mellano.app.data.network;

import java.io.Serializable;

/**
 * One moderator of a college or organization. Serializable because the list travels in a Bundle.
 * Field names are the JSON keys.
 */
public class ModeratorsDataModel implements Serializable {

    private String name;

    private String profileImage;

    private String userPk;

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getUserPk() {
        return userPk;
    }
}
