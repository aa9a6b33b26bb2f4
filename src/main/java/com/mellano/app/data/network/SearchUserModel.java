package com.mellano.app.data.network;

/**
 * A user in search results and in messages, parsed with Gson. No college field: in search results
 * it is an object. userPk is only present on message users.
 */
public class SearchUserModel {

    private String name;

    private String url;

    private String profileImage;

    private String userPk;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getUserPk() {
        return userPk;
    }
}
