/*
 * Looks up this device's record, keyed by ANDROID_ID, under the Firebase "users" node, copying its
 * valid_from and valid_to into the preferences LinkActivity reads, or creating the record if it is
 * missing. Independently of that read, it moves on to MainActivity after two seconds.
 */
package com.talvirix.dailyrewardsforcoinmaster.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talvirix.dailyrewardsforcoinmaster.R;
import com.talvirix.dailyrewardsforcoinmaster.model.UsersPojo;

import java.util.Objects;

public class SplashActivity extends AppCompatActivity {

    private DatabaseReference reference;

    FirebaseDatabase database;

    private String androidId;

    public static final String MY_PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        database = FirebaseDatabase.getInstance();
        reference = database.getReference("users");
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Both values are stored as strings via toString; a record missing either field
                // makes requireNonNull throw.
                if (snapshot.child(androidId).exists()) {
                    String validFrom = Objects.requireNonNull(snapshot.child(androidId).child("valid_from").getValue()).toString();
                    String validTo = Objects.requireNonNull(snapshot.child(androidId).child("valid_to").getValue()).toString();
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("valid_from", validFrom);
                    editor.putString("valid_to", validTo);
                    editor.apply();
                } else if (!snapshot.child(androidId).exists()) {
                    // The new record is built from two "null" strings. The write changes the node,
                    // so the listener fires again and the first branch stores those strings, which
                    // LinkActivity treats as ads enabled.
                    UsersPojo user = new UsersPojo("null", "null");

                    reference.child(androidId).setValue(user);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The two-second delay does not wait for the database read, and finish() keeps the splash
        // screen out of the back stack.
        new Handler().postDelayed(() -> {
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }, 2000);

    }

}
