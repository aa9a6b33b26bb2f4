/*
 * Holds one read-only coin history entry: its values are fixed at construction and there are no
 * setters.
 */
package com.mellano.app.data.network;

public class CoinHistoryModel {
    private String date;
    private String type;
    private boolean expense;
    private String coins;

    /**
     * Note the argument order, with coins coming before expense.
     */
    public CoinHistoryModel(String date,String type, String coins, boolean expense){
        this.date = date;
        this.type = type;
        this.coins = coins;
        this.expense = expense;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public boolean isExpense() {
        return expense;
    }

    public String getCoins() {
        return coins;
    }
}
