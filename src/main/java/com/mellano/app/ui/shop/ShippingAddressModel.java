/*
 * An immutable address value: all eight fields are final, set once in the constructor and exposed
 * only through getters. Nothing here checks the values; ShippingDetailsActivity makes sure each
 * one is non-empty and trimmed before it builds the object.
 */
package com.mellano.app.ui.shop;

import java.io.Serializable;

/**
 * The delivery address typed on the shipping screen. Serializable because it travels inside the
 * OrderModel extra.
 */
public class ShippingAddressModel implements Serializable {

    private final String name;

    private final String flatHouse;

    private final String areaStreet;

    private final String townCity;

    private final String state;

    private final String pinCode;

    private final String mobile;

    private final String email;

    /**
     * All eight parameters are Strings, so passing them in the wrong order still compiles and
     * silently stores, say, the city as the street. Callers must follow this exact order.
     */
    public ShippingAddressModel(String name, String flatHouse, String areaStreet, String townCity,
                                String state, String pinCode, String mobile, String email) {
        this.name = name;
        this.flatHouse = flatHouse;
        this.areaStreet = areaStreet;
        this.townCity = townCity;
        this.state = state;
        this.pinCode = pinCode;
        this.mobile = mobile;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getFlatHouse() {
        return flatHouse;
    }

    public String getAreaStreet() {
        return areaStreet;
    }

    public String getTownCity() {
        return townCity;
    }

    public String getState() {
        return state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
