package com.bribevik.desimatch.Constants;

/**
 * Backend endpoints, preference keys and the signed-in user's profile. The profile fields start
 * as their preference keys and take the values that NearbyFragment's USERDATA reply gives them.
 */
public class Constants {
    // The one setting that points the app at its backend; it must end in "/".
    public static final String CONNECTION = System.getProperty("backend.url", "http://localhost:8080/");

    public static final String NEARBY = CONNECTION + "nearby";
    public static final String LIKEUSER = CONNECTION + "likeuser";
    public static final String USERDETAIL = CONNECTION + "userdetail";
    public static final String MATCHES = CONNECTION + "matches";
    public static final String ISMATCH = CONNECTION + "ismatch";
    public static final String UPDATEMATCH = CONNECTION + "updatematch";
    public static final String UNMATCH = CONNECTION + "unmatch";
    public static final String CLICKVIEW = CONNECTION + "clickview";
    public static final String USERDATA = CONNECTION + "userdata";
    public static final String SETTINGAPP = CONNECTION + "settingapp";
    public static final String UPDATEPURCHASEACTIVE = CONNECTION + "updatepurchaseactive";
    public static final String UPDATEPURCHASENONACTIVE = CONNECTION + "updatepurchasenonactive";

    public static final String PREF_NAME = "desimatch";
    public static final String ISLOGIN = "islogin";
    public static final String USERID = "userid";
    public static final String PURCHASED = "purchased";
    public static final String PURCHASEPRO = "purchasepro";
    public static final String min_age = "min_age";
    public static final String max_age = "max_age";
    public static final String max_distance = "max_distance";

    public static String IMAGE = "userimage";
    public static String FULLNAME = "fullname";
    public static String SHOWME = "showme";
    public static String AGE = "age";
    public static String LIKE = "like";
    public static String GENDER = "gender";
    public static String VISITOR = "visitor";
    public static String MATCHED = "matches";
    public static String MYLOCATION = "address";
    public static String HEIGHT = "height";
    public static String WEIGHT = "weight";
    public static String RELATIONSHIP = "relationship";
    public static String NATION = "nation";
    public static String OCCUPATION = "occupation";
    public static String COMPANY = "company";
    public static String ABOUT = "about";
    public static String BIRTHDAY = "birthday";
    public static String INTERESTING = "interesting";
    public static String EXPIRED = "expired";

    // The device's last known position, set by MainActivity; null until it has one.
    public static Double LATITUDE;
    public static Double LONGITUDE;
    public static String LOCATION = "";

    public static final int permission_Read_data = 1;
    public static final String versionname = "1.0";
}
