package com.talvirix.dailyrewardsforcoinmaster;

import android.content.Context;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that a device does and Robolectric doesn't: an ANDROID_ID, and the manifest's
 * content providers created at process start.
 */
public final class Host {

    /**
     * Any fixed value works. Robolectric leaves ANDROID_ID unset.
     */
    public static final String ANDROID_ID = "5f2c8e0a9b1d4c37";

    public static void boot() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Clearing first lets the init provider create a fresh default app on every boot in the
        // same JVM.
        FirebaseApp.clearInstancesForTest();
        // Authorities are the package name plus the library's suffix, as the manifest's merged
        // providers declare them.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
    }
}
