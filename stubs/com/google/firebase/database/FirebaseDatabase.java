// Stand-in for the realtime database client: the tree lives in the backend stand-in
// (stubs/backend.py), reached over HTTP under <backend.url>db/.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
