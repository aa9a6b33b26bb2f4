/*
 * Plain holder for one membership record: its url, joined-on text, user reference and the
 * organization it points to.
 */
package com.mellano.app.data.network;

public class MembershipDataModel {

    public MembershipDataModel(){

    }

    private String url;

    private String joinedOn;

    private String user;

    /**
     * Nested model that is null until setOrganization runs. The getter hands back the same object
     * that was set.
     */
    private OrganizationDataModel organization;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJoinedOn() {
        return joinedOn;
    }

    public void setJoinedOn(String joinedOn) {
        this.joinedOn = joinedOn;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public OrganizationDataModel getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationDataModel organization) {
        this.organization = organization;
    }
}
