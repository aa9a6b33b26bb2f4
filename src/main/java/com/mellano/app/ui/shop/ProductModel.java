/*
 * A mutable bean describing one shop item: its link, name, prices, discount settings, coin cost,
 * purchase limit, stock, audience flags, coupon flag, descriptions, attribute choices and image
 * links. Values go in only through setters and are read back through getters. Some flags, such as
 * hasDiscount, forMale, forFemale and inStock, have a setter but no getter here. Because the class
 * is Serializable, every collection it holds must be serializable at runtime.
 */
package com.mellano.app.ui.shop;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A redeemable product or coupon of the coin shop, filled by hand from a product JSON. Serializable
 * so it can be put in an Intent; the maps and lists given to it are HashMaps and ArrayLists.
 */
public class ProductModel implements Serializable {

    private String url;

    private String name;

    /**
     * RedeemCoinsAdapter shows this as "MRP: " followed by the number, so 499 is shown as "MRP:
     * 499".
     */
    private int price;

    private int bestPrice;

    /**
     * Kept as a bare number next to hasDiscount and discountIsFlat. Nothing in this class works
     * out bestPrice from price and discount, so whoever fills the model must keep the three
     * consistent.
     */
    private int discount;

    /**
     * RedeemCoinsAdapter shows this with a " CD" suffix, so 250 is shown as "250 CD".
     */
    private int coinsNeeded;

    private int limit;

    private int stock;

    private boolean hasDiscount;

    private boolean discountIsFlat;

    private boolean forMale;

    private boolean forFemale;

    private boolean inStock;

    private boolean coupon;

    private String shortDesc;

    private String longDesc;

    /**
     * The productDescription entries other than the short and long descriptions.
     */
    private Map<String, String> productDescription;

    /**
     * Attribute name (e.g. "Size") to its choices.
     */
    private Map<String, List<String>> attributes;

    /**
     * RedeemCoinsAdapter loads only the first entry, and uses a placeholder when this list is null
     * or empty.
     */
    private List<String> images;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBestPrice() {
        return bestPrice;
    }

    public void setBestPrice(int bestPrice) {
        this.bestPrice = bestPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getCoinsNeeded() {
        return coinsNeeded;
    }

    public void setCoinsNeeded(int coinsNeeded) {
        this.coinsNeeded = coinsNeeded;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    /**
     * The getter keeps the field's own name, giving isDiscountIsFlat() rather than
     * isDiscountFlat().
     */
    public boolean isDiscountIsFlat() {
        return discountIsFlat;
    }

    public void setDiscountIsFlat(boolean discountIsFlat) {
        this.discountIsFlat = discountIsFlat;
    }

    public void setForMale(boolean forMale) {
        this.forMale = forMale;
    }

    public void setForFemale(boolean forFemale) {
        this.forFemale = forFemale;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public Map<String, String> getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(Map<String, String> productDescription) {
        this.productDescription = productDescription;
    }

    /**
     * Returns the map itself, not a copy, so a change made through it also changes this product.
     */
    public Map<String, List<String>> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, List<String>> attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns the list itself, so changing it also changes what the adapter shows on its next
     * bind.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
