/*
 * Holds the referral and coin summary as one shared snapshot. All values are static fields, so
 * getInstance and any other instance read the same data. Each setData call overwrites every value
 * at once.
 */
package com.mellano.app.data.network;

public class ReferDataModel {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ReferDataModel instance = new ReferDataModel();

    public static ReferDataModel getInstance() {
        return instance;
    }

    private static String coinsEarnedByReferring;
    private static String balance;
    private static String avg;
    private static String redeemed;
    private static String coinsEarnedByUploading;
    private static String uploads;
    private static String invCode;
    private static String referred;
    private static String referrerBonus;

    /**
     * The argument order differs from the field order: uploads comes seventh, balance eighth and
     * referrerBonus ninth. Callers must match this signature rather than the field declarations.
     */
    public void setData(String coinsEarnedByReferring, String avg, String redeemed, String coinsEarnedByUploading,
                        String invCode, String referred, String uploads, String balance, String referrerBonus){
        ReferDataModel.coinsEarnedByReferring = coinsEarnedByReferring;
        ReferDataModel.avg = avg;
        ReferDataModel.redeemed = redeemed;
        ReferDataModel.coinsEarnedByUploading = coinsEarnedByUploading;
        ReferDataModel.invCode = invCode;
        ReferDataModel.referred = referred;
        ReferDataModel.uploads = uploads;
        ReferDataModel.balance = balance;
        ReferDataModel.referrerBonus = referrerBonus;
    }

    /**
     * Every getter returns null until setData has run once.
     */
    public String getCoinsEarnedByReferring() {
        return coinsEarnedByReferring;
    }

    public String getAvg() {
        return avg;
    }

    public String getRedeemed() {
        return redeemed;
    }

    public String getCoinsEarnedByUploading() {
        return coinsEarnedByUploading;
    }

    public String getInvCode() {
        return invCode;
    }

    public String getReferred() {
        return referred;
    }

    public String getUploads() {
        return uploads;
    }

    public String getBalance() {
        return balance;
    }

    public String getReferrerBonus() {
        return referrerBonus;
    }
}
