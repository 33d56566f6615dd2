/*
 * Stand-in for the Realtime Database's DatabaseError (see FirebaseDatabase). The in-memory tree has
 * no rules or connection to fail, so nothing makes one; the listeners' onCancelled takes it.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
