// Stand-in for the realtime database client (see FirebaseDatabase). Every read and write of the
// app goes through one thread, so they reach the backend in the order they are made; listeners
// are called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Query {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());
    final String path;

    Query(String path) {
        this.path = path;
    }

    public void keepSynced(boolean keepSynced) {
        // Nothing is cached here: every read asks the backend.
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object value = new JSONTokener(call("GET", null)).nextValue();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(new DataSnapshot(value));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(new DatabaseError(String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        });
    }

    void write(final String method, final JSONObject body) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call(method, body);
                } catch (IOException e) {
                    android.util.Log.w("DatabaseReference", method + " " + path + ": " + e);
                }
            }
        });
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
