// Stand-in for the push service's client, which is not served; a device's push tags are not
// rebuilt, so a tag is only logged.
package com.onesignal;

import android.util.Log;

public class OneSignal {
    public static void sendTag(String key, String value) {
        Log.d("OneSignal", "sendTag " + key + "=" + value);
    }
}
