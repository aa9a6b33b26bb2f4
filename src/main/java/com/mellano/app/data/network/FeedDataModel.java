/*
 * Wraps a feed entry that can carry an update, an advertisement or both. Each slot stays null
 * until its setter runs, so readers need to check which one is present.
 */
package com.mellano.app.data.network;

public class FeedDataModel {
    private UpdatesDataModel updatesDataModel;
    private AdvertisementDataModel advertisementDataModel;

    public AdvertisementDataModel getAdvertisementDataModel() {
        return advertisementDataModel;
    }

    public void setAdvertisementDataModel(AdvertisementDataModel advertisementDataModel) {
        this.advertisementDataModel = advertisementDataModel;
    }

    public UpdatesDataModel getUpdatesDataModel() {
        return updatesDataModel;
    }

    public void setUpdatesDataModel(UpdatesDataModel updatesDataModel) {
        this.updatesDataModel = updatesDataModel;
    }

}
