// Stand-in for the realtime database client (see FirebaseDatabase). Every read and write is made
// on the caller's thread and returns once the backend has answered, so they reach the backend in
// the order they are made; a read calls its listener before it returns. The app writes a like's
// pair while it posts UPDATEMATCH and then ISMATCH, and counts on the pair being stored first, as
// the hosted database's client does by keeping a local copy.
package com.google.firebase.database;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Query {
    final String path;

    Query(String path) {
        this.path = path;
    }

    public void keepSynced(boolean keepSynced) {
        // Nothing is cached here: every read asks the backend.
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        try {
            value = new JSONTokener(call("GET", null)).nextValue();
        } catch (Exception e) {
            listener.onCancelled(new DatabaseError(String.valueOf(e.getMessage())));
            return;
        }
        listener.onDataChange(new DataSnapshot(value));
    }

    void write(String method, JSONObject body) {
        try {
            call(method, body);
        } catch (IOException e) {
            android.util.Log.w("DatabaseReference", method + " " + path + ": " + e);
        }
    }

    private String call(String method, JSONObject body) throws IOException {
        String base = System.getProperty("backend.url", "http://localhost:8080/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "db" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
