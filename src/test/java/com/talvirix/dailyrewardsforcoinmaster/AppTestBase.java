/*
 * Gives the test classes static helpers over Robolectric. seed and read go through the real
 * database client and then drain the main looper, so listeners have fired before the next
 * assertion. launch, laidOut, row and nextStarted let a test open a screen, bind its list rows and
 * follow the intent it started. setValidTo writes the subscription date a screen reads on its next
 * launch.
 */
package com.talvirix.dailyrewardsforcoinmaster;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Boots the host for each test and seeds the database through its own calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void bootHost() {
        // UTC pins the zone, so times formatted from ms values match the tests' expected clock
        // strings on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ShadowLog.clear();
        Host.boot();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A map of alternating keys and values. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Pairs are read two at a time, and LinkedHashMap keeps their order. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key; a non-String key throws
        // ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static void seed(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    static Object read(String path) {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals. It stays null unless onDataChange runs during idle(), including on
        // cancellation.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Zero specs are UNSPECIFIED. The fixed 1080 by 5000 box then lays out enough rows for the
        // tests' positions to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** Lays the list out and returns its row at position. */
    static View row(RecyclerView list, int position) {
        // Returns null when position falls outside the rows that were laid out.
        return laidOut(list).getLayoutManager().findViewByPosition(position);
    }

    static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so a second call yields the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void setValidTo(String validTo) {
        // commit writes synchronously, so a screen launched right after reads the new value.
        app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("valid_to", validTo).commit();
    }
}
