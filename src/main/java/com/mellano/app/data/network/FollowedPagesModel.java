package com.mellano.app.data.network;

/**
 * One row of the "Followed pages" tabs. url is a bare id for colleges but a URL (pk at "/"-index 4)
 * for users and organizations; image may be the text "null".
 */
public class FollowedPagesModel {

    private String url;

    private String image;

    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
