/*
 * Tags feed items by kind through getType, with constants UPDATE as 0 and ADVERTISEMENT as 1.
 */
package com.mellano.app.data.network;

public abstract class FeedModelAbstract {
     public static final int UPDATE = 0;
     public static final int ADVERTISEMENT = 1;

    public abstract int getType();
}
