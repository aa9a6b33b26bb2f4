/*
 * Carries one sponsored feed card: setters take in its url, dates, image, text, sponsor link and
 * targeting, and the getters read back image, text and sponsor link. It shares FeedModelAbstract
 * with UpdatesDataModel, so both kinds can sit in one feed list and getType tells them apart.
 */
package com.mellano.app.data.network;

/**
 * A sponsored card in a feed: any feed item whose url does not contain "updates".
 */
public class AdvertisementDataModel extends FeedModelAbstract {

    private String url;

    private String createdOn;

    private String image;

    private String text;

    /**
     * Kept as the raw string handed to setShowTill; nothing in this class parses or compares it.
     */
    private String showTill;

    private String sponsorLink;

    private String targetCity;

    private String targetCollege;

    @Override
    public int getType() {
        return ADVERTISEMENT;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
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

    public void setShowTill(String showTill) {
        this.showTill = showTill;
    }

    public String getSponsorLink() {
        return sponsorLink;
    }

    public void setSponsorLink(String sponsorLink) {
        this.sponsorLink = sponsorLink;
    }

    public void setTargetCity(String targetCity) {
        this.targetCity = targetCity;
    }

    public void setTargetCollege(String targetCollege) {
        this.targetCollege = targetCollege;
    }
}
