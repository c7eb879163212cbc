package com.bribevik.desimatch.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {
    // The same pattern that NearbyFragment.getexpired parses.
    public static String getFormattedDateSimple(Long dateTime) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateTime));
    }
}
