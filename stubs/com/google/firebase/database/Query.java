// Stand-in for the realtime database client (see FirebaseDatabase). Every read and write of the
// app goes through one thread, so they reach the backend in the order they are made, and the call
// returns once the backend has answered; a read calls its listener before it returns. The app
// writes a like's pair while it posts UPDATEMATCH and then ISMATCH, and counts on the pair being
// stored first, as the hosted database's client does by keeping a local copy.
package com.google.firebase.database;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Query {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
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
            value = worker.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return new JSONTokener(Query.this.call("GET", null)).nextValue();
                }
            }).get();
        } catch (Exception e) {
            listener.onCancelled(new DatabaseError(String.valueOf(e.getCause())));
            return;
        }
        listener.onDataChange(new DataSnapshot(value));
    }

    void write(final String method, final JSONObject body) {
        try {
            worker.submit(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return Query.this.call(method, body);
                }
            }).get();
        } catch (Exception e) {
            android.util.Log.w("DatabaseReference", method + " " + path + ": " + e.getCause());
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
