/*
 * Stand-in for Audience Network's AdSize (see AudienceNetworkAds): a banner's height in dp.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
