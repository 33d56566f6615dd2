/*
 * Stand-in for Audience Network's SDK, an ad service that can't run here: there is no ad server,
 * so nothing is ever loaded or shown.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing, unlike the real SDK's setup.
     */
    public static void initialize(Context context) {
    }
}
