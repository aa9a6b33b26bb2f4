package com.mellano.app.data.network;

/**
 * One social sub-category, parsed with Gson. The category pk is at "/"-index 4 of url.
 */
public class SocialSubCategoryModel {

    private String url;

    private String categoryName;

    private String categoryDescription;

    private String coverImage;

    public String getUrl() {
        return url;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public String getCoverImage() {
        return coverImage;
    }
}
