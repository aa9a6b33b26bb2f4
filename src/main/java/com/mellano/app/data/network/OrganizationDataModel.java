package com.mellano.app.data.network;

/**
 * A social organization, parsed with Gson. The pk is at "/"-index 4 of url; coverImage may be null.
 */
public class OrganizationDataModel {

    private String url;

    private String organizationName;

    private String city;

    private String coverImage;

    public String getUrl() {
        return url;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getCity() {
        return city;
    }

    public String getCoverImage() {
        return coverImage;
    }
}
