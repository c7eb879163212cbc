// Stand-in for the realtime database client (see FirebaseDatabase). A child path may hold
// several keys separated by "/". setValue replaces the node, updateChildren merges into it.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public void setValue(Object value) {
        write("PUT", new JSONObject((Map<?, ?>) value));
    }

    public void updateChildren(Map<String, Object> update) {
        write("POST", new JSONObject(update));
    }

    public void removeValue() {
        write("DELETE", null);
    }
}
