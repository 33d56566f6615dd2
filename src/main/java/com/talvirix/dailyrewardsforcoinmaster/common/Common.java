package com.talvirix.dailyrewardsforcoinmaster.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Links, ad ids and the network check shared by the screens.
 */
public class Common {

    /**
     * The privacy dialog shows this text verbatim, and MainActivityTest compares it whole.
     */
    public static final String LINK_PRIVACY_POLICY = "We do not collect personal information. The app reads its links "
            + "from our database and shows ads from Audience Network or Google AdMob, which may use your device's "
            + "advertising id. Links open in the game or in your browser.";

    /**
     * The exit dialog's group button opens this url.
     */
    public static final String LINK_FB_GROUP = "https://www.facebook.com/groups/dailyrewardslinks";

    // Audience Network placement ids
    public static final String AD_BANNER = "IMG_16_9_APP_INSTALL#BANNER_PLACEMENT_ID";
    public static final String AD_INTERSTITIAL = "IMG_16_9_APP_INSTALL#INTERSTITIAL_PLACEMENT_ID";

    // Google Mobile Ads unit ids (Google's sample units)
    public static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTER_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * True when the device has a connected network.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (connectivityManager == null) return false;
        // No active network gives null. Screens then show "Please check your connection" and load
        // nothing.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
