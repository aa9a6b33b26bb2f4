/*
 * A plain mutable bean for one order: product link, name, short description, quantity, attribute
 * choices, coin and money totals, a coupon flag and an optional shipping address. Every field has
 * a getter and a setter, and no setter checks its argument. Because the class is Serializable, any
 * map passed to setAttributes and any address object must also be serializable, or putting the
 * order in an Intent fails at runtime.
 */
package com.mellano.app.ui.shop;

import java.io.Serializable;
import java.util.Map;

/**
 * The order being placed, carried from ProductDetailsActivity through ShippingDetailsActivity to
 * ConfirmOrderActivity. Quantity and totals are integer text. The address stays null for coupons.
 */
public class OrderModel implements Serializable {

    private String productUrl;

    private String productName;

    private String shortDesc;

    /**
     * Held as text, so any arithmetic on it must parse it first.
     */
    private String quantity;

    /**
     * The chosen value of each product attribute.
     */
    private Map<String, String> attributes;

    private String totalCDRequire;

    private String totalAmount;

    /**
     * The getter is isCoupon() but the setter is setIsCoupon(...), so a renamed property must keep
     * both names in step.
     */
    private boolean isCoupon;

    /**
     * Set by ShippingDetailsActivity.proceed() once every address field is filled in.
     */
    private ShippingAddressModel addressModel;

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the stored map itself, so a caller that changes it also changes this order.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getTotalCDRequire() {
        return totalCDRequire;
    }

    public void setTotalCDRequire(String totalCDRequire) {
        this.totalCDRequire = totalCDRequire;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(boolean isCoupon) {
        this.isCoupon = isCoupon;
    }

    public ShippingAddressModel getAddressModel() {
        return addressModel;
    }

    public void setAddressModel(ShippingAddressModel addressModel) {
        this.addressModel = addressModel;
    }
}
