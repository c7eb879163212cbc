/*
 * Shared helper for the Robolectric tests: it runs a local Python backend process, talks to it
 * over HTTP, stores a signed-in user in shared preferences, and pumps the main looper while
 * waiting for asynchronous results. restart must run before each test, since it sets the
 * backend.url property and clears the stored position. call, post, state and swipe read or change
 * the backend's data directly, while startMain and nextStarted drive and observe the app. The one
 * static Process is shared across tests and is replaced on each restart.
 */
package com.bribevik.desimatch;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.bribevik.desimatch.Activity.MainActivity;
import com.bribevik.desimatch.Constants.Constants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in (stubs/backend.py) afresh from its seed for each test, always on
 * the port that the first start took, since Constants reads backend.url once.
 */
public class Backend {
    /**
     * The running backend, or null before the first restart and after stop; restart stops the
     * previous one first, so at most one runs.
     */
    private static Process process;

    public static void restart() throws Exception {
        stop();
        // Passes "0" until a port has been stored; after that, every restart asks for the same
        // port.
        String port = System.getProperty("backend.port", "0");
        process = new ProcessBuilder("python3", "stubs/backend.py", port)
                .redirectError(ProcessBuilder.Redirect.appendTo(new File("target/backend.log"))).start();
        // Blocks until the script prints its first line; a null line means the process ended
        // without printing, and its stderr in target/backend.log holds the reason.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null) {
            fail("the backend did not start; see target/backend.log");
        }
        // Expects a line such as "listening on port 5000", which leaves "5000" once the prefix is
        // removed; that port becomes both backend.port and the base URL.
        port = line.replace("listening on port ", "");
        System.setProperty("backend.port", port);
        System.setProperty("backend.url", "http://localhost:" + port + "/");
        // Constants reads backend.url as it loads, so only now: each test starts with no position.
        Constants.LATITUDE = null;
        Constants.LONGITUDE = null;
    }

    public static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            // Waiting for the exit lets the next restart reuse the port only after the old process
            // has let go of it.
            process.waitFor();
            process = null;
        }
    }

    /** The Volley dispatcher threads running in this JVM. */
    public static long volleyThreads() {
        // Tests compare this count before and after loads; a second request queue would show up as
        // extra dispatcher threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Signs in as userid, VIP or not, as IntroActivity and a purchase would leave it. */
    public static void signIn(String userid, boolean vip) {
        // commit writes synchronously, so the preferences already hold when the activity is built
        // right after.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.ISLOGIN, true).putString(Constants.USERID, userid)
                .putString(Constants.PURCHASED, vip ? "1" : "0").commit();
    }

    public static MainActivity startMain(String userid, boolean vip) {
        signIn(userid, vip);
        // setup drives the activity through creation to resumed and visible before returning.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static Intent nextStarted() {
        // Each call takes the next queued started intent, so repeated calls walk through them in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static JSONObject post(String endpoint, String json) throws Exception {
        return new JSONObject(call("POST", endpoint, json));
    }

    public static JSONObject state() throws Exception {
        return new JSONObject(call("GET", "state", null));
    }

    /** The swipe of a toward b that the backend holds, or "". */
    public static String swipe(String a, String b) throws Exception {
        // Each swipe is an array read as actor, target and type at indexes 0, 1 and 2; the first
        // entry that matches a and b wins.
        org.json.JSONArray swipes = state().getJSONArray("swipes");
        for (int i = 0; i < swipes.length(); i++) {
            if (swipes.getJSONArray(i).getString(0).equals(a) && swipes.getJSONArray(i).getString(1).equals(b)) {
                return swipes.getJSONArray(i).getString(2);
            }
        }
        return "";
    }

    public static String call(String method, String endpoint, String json) throws Exception {
        // backend.url ends in a slash, so endpoints are paths such as "db/Match/1001/1003" with no
        // leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + endpoint).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
        }
        // getInputStream throws for an error status, so a failing request fails the test instead
        // of returning an error body.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /** Runs the main looper, with the clock, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms of looper time plus a 20 ms real sleep allow about 10 s before
        // failing; the sleep gives Volley's background threads time to post their replies to the
        // looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
