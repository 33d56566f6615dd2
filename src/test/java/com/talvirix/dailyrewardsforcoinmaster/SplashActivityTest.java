/*
 * Checks SplashActivity's start-up against a user node at users/Host.ANDROID_ID, seeded and read
 * through the base class helpers: a known node's valid_from and valid_to are copied into
 * MyPrefsFile and MainActivity starts only after two seconds, while a missing node is created with
 * both dates set to the text "null".
 */
package com.talvirix.dailyrewardsforcoinmaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvirix.dailyrewardsforcoinmaster.activity.MainActivity;
import com.talvirix.dailyrewardsforcoinmaster.activity.SplashActivity;

import org.junit.Test;

import java.time.Duration;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void knownUserKeepsTheSubscriptionDatesThenMainStartsAfterTwoSeconds() {
        seed("users/" + Host.ANDROID_ID, map("valid_from", "2026-12-01", "valid_to", "2027-01-01"));
        SplashActivity splash = launch(SplashActivity.class, null);

        SharedPreferences prefs = app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        assertEquals("2026-12-01", prefs.getString("valid_from", null));
        assertEquals("2027-01-01", prefs.getString("valid_to", null));
        assertNull(nextStarted(splash));
        // Advancing the main looper's clock by two seconds runs the delayed start; before that
        // nextStarted gives null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void newUserIsWrittenWithNullDates() {
        launch(SplashActivity.class, null);

        assertEquals(map("valid_from", "null", "valid_to", "null"), read("users/" + Host.ANDROID_ID));
    }
}
