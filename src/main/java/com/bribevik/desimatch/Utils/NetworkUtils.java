/*
 * Gives a connectivity check and a single Volley request queue shared by the app.
 */
package com.bribevik.desimatch.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkUtils {
    private static RequestQueue requestQueue;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // One queue for the whole app: each queue starts dispatcher threads that run until stopped.
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built on the application context, so the long-lived queue does not hold on to the
            // activity that first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
