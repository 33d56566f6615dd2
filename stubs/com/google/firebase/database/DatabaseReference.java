/*
 * Stand-in for the Realtime Database's DatabaseReference (see FirebaseDatabase): a path in the
 * in-memory tree, with its writes.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.join(this.path, path));
    }

    /** Replaces the value here: a map, a String, number or Boolean, or an object's public fields and getters; null removes it. */
    public Task<Void> setValue(Object value) {
        database.write(path, Collections.singletonMap("", value));
        // Already complete; the real task completes once the server accepts the write.
        return Tasks.forResult(null);
    }

    /** Sets each child path to its value in one write. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        database.write(path, update);
        return Tasks.forResult(null);
    }
}
