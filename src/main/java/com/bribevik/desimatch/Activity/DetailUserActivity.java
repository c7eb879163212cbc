/*
 * Shows another user's profile and handles the like, dislike, unmatch and chat actions on it.
 * onCreate reads the profile id from the launching intent and binds the views. It then sends three
 * independent POSTs on the shared Volley queue: GetUser fills the profile through userinfo,
 * getMatch fills the horizontal match strip through datauser, and clickview records the visit. A
 * confirmed like or dislike writes a mirrored pair of records under the Firebase "Match" node and
 * posts updatematch; a "success" reply runs ismatch, which re-reads the match state and rewires
 * the buttons. The shown id and the static MainActivity.getuserid are the two ids every request is
 * built from.
 */
package com.bribevik.desimatch.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.bribevik.desimatch.Constants.Constants;
import com.bribevik.desimatch.Item.InterestingItem;
import com.bribevik.desimatch.Item.MatchItem;
import com.bribevik.desimatch.Item.SliderItem;
import com.bribevik.desimatch.Models.NearbyModels;
import com.bribevik.desimatch.R;
import com.bribevik.desimatch.Utils.Ads;
import com.bribevik.desimatch.Utils.DatabaseHelper;
import com.bribevik.desimatch.Utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * One instance shows one profile, chosen by the "id" extra; every view field is bound in onCreate
 * before any request is sent, so the callbacks can use them.
 */
public class DetailUserActivity extends AppCompatActivity{
    TextView username,useraddress, userage,distance,aboutdescription,showmore_btn,matchtext,interestingtext,abouttext;
    TextView userheight,userweight,userbirthday,userstatus,usernation,useroccupation,usercompany,userjoined;
    RecyclerView userinterest,roundmatches;
    ImageView usergender,btn_close,like_btn,dislike_btn,fav_btn;
    ViewPager mViewPager;
    /**
     * Match entries parsed by datauser are appended here; getMatch runs once per onCreate, so the
     * list holds a single reply.
     */
    ArrayList<NearbyModels> matchsArraylist;
    /**
     * addgallery collects slider image URLs, with the profile picture first and then gallery
     * entries; mInteresting holds the comma-split interests and starts empty, so the chip list has
     * an empty adapter when none arrive.
     */
    ArrayList<String> addgallery,mInteresting;
    SliderItem sliderItem;
    InterestingItem interestItem;
    MatchItem adapter;
    /**
     * The shown profile's user id from the "id" extra. It is null if the extra is absent, and
     * Android's JSONObject.put removes a key whose value is null, so the request bodies would then
     * lack that key.
     */
    String id;

    CardView cvlike,cvdislike;
    RelativeLayout rlslider,rlprogress;
    LinearLayout llheight,llweight,llbirthday,llrelation,llnation,lloccupation,llcompany,lljoin;
    PulsatorLayout pulsator;
    /**
     * Local store that userinfo's star button reads and writes.
     */
    DatabaseHelper databaseHelper;
    /**
     * Root of the Firebase Realtime Database; like and dislike build every "Match" path from it.
     */
    DatabaseReference rootref;
    CircleIndicator circleIndicator;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_user);

        LinearLayout linAd = findViewById(R.id.adView);
        // Banner ads appear unless the static purchase flag is exactly "1". equals is called on
        // that flag, so MainActivity.getpurchased must be non-null before this screen opens.
        if (!MainActivity.getpurchased.equals("1")) {
            Ads.ShowBannerAds(getApplicationContext(),linAd);
        }
        // Read before any request is built, because GetUser, getMatch, clickview, ismatch and
        // unmatch all send this id.
        id = getIntent().getStringExtra("id");
        addgallery = new ArrayList<>();
        databaseHelper = new DatabaseHelper(getApplicationContext());
        mViewPager = findViewById(R.id.viewPager);
        rootref = FirebaseDatabase.getInstance().getReference();
        mInteresting = new ArrayList<>();

        matchsArraylist = new ArrayList<>();
        btn_close = findViewById(R.id.btn_close);
        like_btn = findViewById(R.id.like_btn);
        fav_btn = findViewById(R.id.fav_btn);
        dislike_btn = findViewById(R.id.dislike_btn);
        rlslider = findViewById(R.id.rlslider);
        fab = findViewById(R.id.fab);
        username = findViewById(R.id.username);
        useraddress = findViewById(R.id.useraddress);
        usergender = findViewById(R.id.usergender);
        userage = findViewById(R.id.userage);
        distance = findViewById(R.id.distance);
        aboutdescription = findViewById(R.id.aboutdescription);
        showmore_btn = findViewById(R.id.showmore_btn);
        userheight = findViewById(R.id.userheight);
        userweight = findViewById(R.id.userweight);
        userbirthday = findViewById(R.id.userbirthday);
        userstatus = findViewById(R.id.userstatus);
        usernation = findViewById(R.id.usernation);
        useroccupation = findViewById(R.id.useroccupation);
        usercompany = findViewById(R.id.usercompany);
        userjoined = findViewById(R.id.userjoined);
        userinterest = findViewById(R.id.userinterest);
        roundmatches = findViewById(R.id.roundmatches);
        circleIndicator = findViewById(R.id.indicator_unselected_background);
        cvlike = findViewById(R.id.cvlike);
        cvdislike = findViewById(R.id.cvdislike);
        rlprogress = findViewById(R.id.rlprogress);
        pulsator = findViewById(R.id.pulsatorprogress);

        llheight = findViewById(R.id.llheight);
        llweight = findViewById(R.id.llweight);
        llbirthday = findViewById(R.id.llbirthday);
        llrelation = findViewById(R.id.llrelationship);
        llnation = findViewById(R.id.llnation);
        lloccupation = findViewById(R.id.lloccupation);
        llcompany = findViewById(R.id.llcompany);
        lljoin = findViewById(R.id.lljoin);

        matchtext = findViewById(R.id.matchtext);
        interestingtext = findViewById(R.id.interestingtext);
        abouttext = findViewById(R.id.abouttext);

        // Starts the pulse animation inside the loading overlay; the overlay's visibility is set
        // through rlprogress, not through the pulsator.
        pulsator.start();

        // Rows that wrap and start at the left, so interest chips flow onto as many lines as they
        // need.
        FlexboxLayoutManager flex = new FlexboxLayoutManager(DetailUserActivity.this);
        flex.setFlexDirection(FlexDirection.ROW);
        flex.setJustifyContent(JustifyContent.FLEX_START);
        userinterest.setLayoutManager(flex);

        roundmatches.setHasFixedSize(true);
        roundmatches.setNestedScrollingEnabled(false);
        roundmatches.setLayoutManager(new LinearLayoutManager(DetailUserActivity.this, LinearLayoutManager.HORIZONTAL, false));

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These three POSTs are queued together and their replies can come back in any order. Each
        // reply fills its own views, and only GetUser turns on the overlay.
        GetUser();
        getMatch();
        clickview();
    }
    /**
     * Posts only the current user's id. A reply whose code is "success" leads to ismatch, which
     * reloads the match state for the shown profile. It is called after a confirmed like or
     * dislike.
     */
    private void updatematch() {
        JSONObject jsdata = new JSONObject();
        try {
            jsdata.put("userid", MainActivity.getuserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", jsdata.toString());

        // All requests here go through this one queue, so clearing its cache below affects every
        // request on it.
        final RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.UPDATEMATCH, jsdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp = response.toString();
                Log.d("respon", resp);
                try {
                    JSONObject obj = new JSONObject(resp);
                    // Any other code, or a missing one (optString gives ""), does nothing further.
                    if (obj.optString("code").equals("success")) {
                        ismatch();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respoeee", error.toString());
                // Hides the overlay that clicklike turned on, so a failed request does not leave
                // the screen blocked.
                rlprogress.setVisibility(View.GONE);

            }
        });
        // Allows 30 s for the first try. Volley's defaults give one retry and a backoff multiplier
        // of 1, so the retry gets 30000 + 30000 × 1 = 60000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Empties the whole response cache of the shared queue before queueing, not just this
        // request's entry.
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Asks the server for the current relation between the shown profile and the current user.
     * Each entry in the reply's "msg" array goes through swipe, which opens the match dialog and
     * sends a push only on "match", and then sets the like and dislike buttons the same way
     * userinfo does.
     */
    private void ismatch() {
        // Both coordinates are sent as strings here and in GetUser, while getMatch puts the raw
        // values.
        String latitude = String.valueOf(Constants.LATITUDE);
        String longitude = String.valueOf(Constants.LONGITUDE);
        JSONObject jsdata = new JSONObject();
        try {
            jsdata.put("userid", id);
            jsdata.put("myid", MainActivity.getuserid);
            jsdata.put("latitude", latitude);
            jsdata.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", jsdata.toString());

        final RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.ISMATCH, jsdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp = response.toString();
                Log.d("respon", resp);
                try {
                    JSONObject obj = new JSONObject(resp);
                    if (obj.optString("code").equals("success")) {
                        // As in userinfo(), the overlay is hidden on "success", or on an error.
                        rlprogress.setVisibility(View.GONE);
                        // getJSONArray throws if "msg" is missing; the catch below then only logs,
                        // and the overlay is already hidden.
                        JSONArray jsonArray = obj.getJSONArray("msg");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            final NearbyModels item = new NearbyModels();
                            item.setSwipe(jsonObj.optString("matchstatus"));
                            item.setuserid(jsonObj.optString("userid"));
                            item.setfullname(jsonObj.optString("fullname"));
                            item.setAddress(jsonObj.optString("address"));
                            item.setAge(jsonObj.optString("age"));
                            item.setGender(jsonObj.optString("gender"));
                            item.setLocation(jsonObj.optString("distance"));
                            item.setImages(jsonObj.optString("userimage"));
                            // Runs before the button changes, so on "match" the dialog and the
                            // push request are started for each matching entry in the reply.
                            swipe(item.getSwipe(),item.getuserid(), item.getfullname(), item.getAddress(), item.getGender(), item.getAge(), item.getLocation(), item.getImages());
                            // A recorded like or dislike greys both buttons and makes them
                            // unclickable, so the user cannot vote twice from this screen.
                            if (item.getSwipe().equals("like")) {
                                dislike_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                                like_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                                like_btn.setClickable(false);
                                dislike_btn.setClickable(false);
                            } else if (item.getSwipe().equals("dislike")) {
                                dislike_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                                like_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                                like_btn.setClickable(false);
                                dislike_btn.setClickable(false);
                            } else if (item.getSwipe().equals("match")) {
                                like_btn.setImageResource(R.drawable.ic_broken);
                                like_btn.setColorFilter(getResources().getColor(R.color.colorPrimary));
                                like_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clickunmatch();
                                    }
                                });
                                dislike_btn.setImageResource(R.drawable.ic_chat);
                                dislike_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                                dislike_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Without read-storage permission, the first tap only
                                        // requests it and returns; the chat opens on a later tap
                                        // once the permission is granted.
                                        if (checkReadStoragepermission()) {
                                            Intent i = new Intent(DetailUserActivity.this, ChatActivity.class);
                                            i.putExtra("senderid", MainActivity.getuserid);
                                            i.putExtra("receiverid", item.getuserid());
                                            i.putExtra("name", item.getfullname());
                                            i.putExtra("pic", item.getImages());
                                            startActivity(i);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respoeee", error.toString());
                rlprogress.setVisibility(View.GONE);

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * system permission request, which completes later, and returns false at once, so callers must
     * not treat false as a denial.
     */
    private boolean checkReadStoragepermission()
    {
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        try {
            // Activity.requestPermissions exists from API 23; the request code from Constants
            // identifies this request in the permission result.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},Constants.permission_Read_data);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged and passed on to the caller. No throws clause is needed
            // because only unchecked exceptions can reach this catch.
            throw e;
        }
        return false;
    }
    /**
     * Loads the full profile of the shown user. The overlay goes up first and comes down either in
     * userinfo on a "success" reply or here on an error, which also shows a toast.
     */
    private void GetUser() {
        rlprogress.setVisibility(View.VISIBLE);
        String latitude = String.valueOf(Constants.LATITUDE);
        String longitude = String.valueOf(Constants.LONGITUDE);
        JSONObject jsdata = new JSONObject();
        try {
            jsdata.put("userid",id);
            jsdata.put("myid", MainActivity.getuserid);
            jsdata.put("latitude", latitude);
            jsdata.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", jsdata.toString());

        final RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.USERDETAIL, jsdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp = response.toString();
                Log.d("respon", resp);
                // The reply is handed over as a string, so userinfo parses it again from text.
                userinfo(resp);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respoeee", error.toString());
                rlprogress.setVisibility(View.GONE);
                Toast.makeText(DetailUserActivity.this, "Failed to load, try again", Toast.LENGTH_SHORT).show();

            }
        });
        // Same 30 s timeout and single 60 s retry as the other requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);

    }
    /**
     * Binds the profile from the reply's "msg" array. Only a "success" code hides the overlay, and
     * a JSONException anywhere stops the binding at that point. optString returns "" for absent
     * keys, so the isEmpty checks below also hide rows whose field is missing. The slider and chip
     * adapters are set only after the loop finishes.
     */
    public void userinfo(String results){
        try {
            JSONObject jsonObj = new JSONObject(results);
            if (jsonObj.optString("code").equals("success")) {
                rlprogress.setVisibility(View.GONE);
                // getJSONArray throws when "msg" is missing, which skips all binding, including
                // the adapters set after the loop.
                JSONArray jsonArray = jsonObj.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj2 = jsonArray.getJSONObject(i);
                    final NearbyModels item = new NearbyModels();
                    item.setId(jsonObj2.optString("id"));
                    item.setuserid(jsonObj2.optString("userid"));
                    item.setfullname(jsonObj2.optString("fullname"));
                    item.setBirthday(jsonObj2.optString("birthday"));
                    item.setGender(jsonObj2.optString("gender"));
                    item.setAbout(jsonObj2.optString("about"));
                    item.setLatitude(jsonObj2.optString("latitude"));
                    item.setLongitude(jsonObj2.optString("longitude"));
                    item.setAddress(jsonObj2.optString("address"));
                    item.setJob(jsonObj2.optString("jobwork"));
                    item.setCompany(jsonObj2.optString("company"));
                    item.setHeight(jsonObj2.optString("height"));
                    item.setWeight(jsonObj2.optString("weight"));
                    item.setSchool(jsonObj2.optString("school"));
                    item.setNation(jsonObj2.optString("nation"));
                    item.setRelationship(jsonObj2.optString("relationship"));
                    item.setImages(jsonObj2.optString("userimage"));
                    item.setLike(jsonObj2.optString("likeuser"));
                    item.setPurchased(jsonObj2.optString("purchased"));
                    item.setCreated(jsonObj2.optString("created"));
                    item.setInteresting(jsonObj2.optString("interesting"));
                    item.setAge(jsonObj2.optString("age"));
                    item.setSwipe(jsonObj2.optString("matchstatus"));
                    item.setLocation(jsonObj2.optString("distance"));

                    // The profile picture is added before the gallery entries so that it is the
                    // first slider page.
                    if (!item.getImages().isEmpty()) {
                        addgallery.add(jsonObj2.optString("userimage"));
                    }
                    // "galleryimage" must be present as an array; if it is missing, the exception
                    // skips the rest of this user's binding and both adapters.
                    JSONArray jsonArray3 = jsonObj2.getJSONArray("galleryimage");
                    for (int j = 0; j < jsonArray3.length(); j++) {
                        JSONObject jsonObj3 = jsonArray3.getJSONObject(j);
                        // Entries carrying a "success" key are not added as images.
                        if (!jsonObj3.has("success")) {
                            addgallery.add(jsonObj3.optString("gallery"));
                        }
                    }
                    // The bindings below run once per user, with any number of gallery entries.
                    if (item.getPurchased().equals("1")){
                        fab.setVisibility(View.VISIBLE);
                    }else{
                        fab.setVisibility(View.GONE);
                    }
                    // Any gender value other than exactly "Male", including "", shows the female
                    // icon.
                    if (item.getGender().equals("Male")){
                        Picasso.with(DetailUserActivity.this).load(R.drawable.ic_male).placeholder(R.drawable.ic_male).into(usergender);
                    }else{
                        Picasso.with(DetailUserActivity.this).load(R.drawable.ic_female).placeholder(R.drawable.ic_female).into(usergender);
                    }
                    // Same button states as ismatch applies. The last branch covers an empty or
                    // unknown status, which leaves the profile open to a like or dislike through
                    // the confirm dialogs.
                    if (item.getSwipe().equals("like")) {
                        dislike_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                        like_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                        like_btn.setClickable(false);
                        dislike_btn.setClickable(false);
                    } else if (item.getSwipe().equals("dislike")) {
                        dislike_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                        like_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                        like_btn.setClickable(false);
                        dislike_btn.setClickable(false);
                    } else if (item.getSwipe().equals("match")) {
                        like_btn.setImageResource(R.drawable.ic_broken);
                        like_btn.setColorFilter(getResources().getColor(R.color.colorPrimary));
                        like_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickunmatch();
                            }
                        });
                        dislike_btn.setImageResource(R.drawable.ic_chat);
                        dislike_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                        dislike_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkReadStoragepermission()) {
                                    Intent i = new Intent(DetailUserActivity.this, ChatActivity.class);
                                    i.putExtra("senderid", MainActivity.getuserid);
                                    i.putExtra("receiverid", item.getuserid());
                                    i.putExtra("name", item.getfullname());
                                    i.putExtra("pic", item.getImages());
                                    startActivity(i);
                                }
                            }
                        });
                    } else {
                        // The listener captures this item, so a later tap sends the values parsed
                        // here.
                        like_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clicklike(item.getuserid(),item.getfullname(), item.getAddress(),item.getGender(),item.getAge(),item.getLocation(), item.getImages());
                            }
                        });
                        dislike_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickdislike(item.getuserid(),item.getfullname());
                            }
                        });
                    }
                    // Each empty field hides its view or whole row. Nothing in this class makes
                    // those views visible again, which is consistent with one load per screen.
                    if (item.getfullname().isEmpty()) {
                        username.setVisibility(View.GONE);
                    } else {
                        username.setText(item.getfullname());
                    }
                    if (item.getAddress().isEmpty()) {
                        useraddress.setVisibility(View.GONE);
                    } else {
                        useraddress.setText(item.getAddress());
                    }
                    if (item.getAge().isEmpty()) {
                        userage.setVisibility(View.GONE);
                    } else {
                        userage.setText(item.getAge());
                    }
                    if (item.getLocation().isEmpty()) {
                        distance.setVisibility(View.GONE);
                    }else{
                        distance.setText(item.getLocation());
                    }
                    // For the detail rows the whole LinearLayout is hidden, removing the label as
                    // well as the empty value.
                    if (item.getHeight().isEmpty()) {
                        llheight.setVisibility(View.GONE);
                    }else{
                        userheight.setText(item.getHeight());
                    }
                    if (item.getWeight().isEmpty()) {
                        llweight.setVisibility(View.GONE);
                    }else{
                        userweight.setText(item.getWeight());
                    }
                    if (item.getBirthday().isEmpty()) {
                        llbirthday.setVisibility(View.GONE);
                    }else{
                        userbirthday.setText(item.getBirthday());
                    }
                    if (item.getRelationship().isEmpty()) {
                        llrelation.setVisibility(View.GONE);
                    }else{
                        userstatus.setText(item.getRelationship());
                    }
                    if (item.getNation().isEmpty()) {
                        llnation.setVisibility(View.GONE);
                    }else{
                        usernation.setText(item.getNation());
                    }
                    if (item.getJob().isEmpty()) {
                        lloccupation.setVisibility(View.GONE);
                    }else{
                        useroccupation.setText(item.getJob());
                    }
                    if (item.getCompany().isEmpty()) {
                        llcompany.setVisibility(View.GONE);
                    }else{
                        usercompany.setText(item.getCompany());
                    }
                    if (item.getCreated().isEmpty()) {
                        lljoin.setVisibility(View.GONE);
                    }else{
                        userjoined.setText(item.getCreated());
                    }
                    // An empty about text hides the text, its heading and the toggle button.
                    if (item.getAbout().equals("")){
                        aboutdescription.setVisibility(View.GONE);
                        abouttext.setVisibility(View.GONE);
                        showmore_btn.setVisibility(View.GONE);
                    }else{
                        aboutdescription.setText(item.getAbout());
                    }
                    // Counts the characters shown in the TextView. For example, a 350-character
                    // about keeps the button as "Show More", while a 150-character one hides it.
                    // After an empty about, whatever text the layout gave the view is what gets
                    // counted.
                    if (aboutdescription.length() > 200) {
                        showmore_btn.setText("Show More");
                    }else{
                        showmore_btn.setVisibility(View.GONE);
                    }
                    // The button's own text holds the state. Expanding lifts the line limit to
                    // Integer.MAX_VALUE, and collapsing sets 4 lines; the starting limit comes
                    // from the layout.
                    showmore_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (showmore_btn.getText().toString().equalsIgnoreCase("Show More")) {
                                aboutdescription.setMaxLines(Integer.MAX_VALUE);
                                showmore_btn.setText("Show Less");
                            } else {
                                aboutdescription.setMaxLines(4);
                                showmore_btn.setText("Show More");
                            }
                        }
                    });
                    // Adds the shown user to the local favourites once. Repeat taps are caught by
                    // the lookup and only show a toast.
                    fav_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentValues cv = new ContentValues();
                            boolean isFavourite;
                            // The lookup uses the row id from "id", not the "userid" that the
                            // requests use; the same value is stored below as "uid".
                            isFavourite = databaseHelper.getFavouriteById(item.getId());
                            if (isFavourite){
                                Toast.makeText(DetailUserActivity.this, "Has Been Added", Toast.LENGTH_SHORT).show();
                            }else{
                                cv.put("uid", item.getId());
                                cv.put("userid", item.getuserid());
                                cv.put("myid", MainActivity.getuserid);
                                cv.put("fullname", item.getfullname());
                                cv.put("userimage", item.getImages());
                                cv.put("address", item.getAddress());
                                cv.put("gender", item.getGender());
                                cv.put("age", item.getAge());
                                cv.put("distance", item.getLocation());
                                cv.put("purchased", item.getPurchased());
                                // The star turns yellow only after an insert; on load it is not
                                // tinted from the stored state.
                                databaseHelper.addFavourite("favourite", cv, null);
                                fav_btn.setColorFilter(getResources().getColor(R.color.yellow));
                                Toast.makeText(DetailUserActivity.this, "Add To Favourite", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    // Splits on commas with no trimming. For example, "music,travel" gives
                    // ["music","travel"], "music, travel" gives ["music"," travel"], and a
                    // trailing comma as in "music," gives ["music"] because split drops trailing
                    // empty strings.
                    if (!item.getInteresting().isEmpty()){
                        mInteresting = new ArrayList<>(Arrays.asList(item.getInteresting().split(",")));
                    }else{
                        userinterest.setVisibility(View.GONE);
                        interestingtext.setVisibility(View.GONE);
                    }
                }
                // Built once from everything gathered in the loop, so with several entries in
                // "msg" all their images share one slider.
                sliderItem = new SliderItem(DetailUserActivity.this,addgallery);
                mViewPager.setAdapter(sliderItem);
                circleIndicator.setViewPager(mViewPager);

                // Uses whichever interest list the last entry produced. With no interests the
                // adapter still gets the empty list created in onCreate, while the list itself is
                // hidden.
                interestItem = new InterestingItem(DetailUserActivity.this,mInteresting);
                userinterest.setAdapter(interestItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the shown user's matches for the strip at the bottom. An error is only logged,
     * which leaves the strip without an adapter and its heading visible.
     */
    public void getMatch() {
        JSONObject jsdata = new JSONObject();
        try {
            jsdata.put("userid", id);
            // Unlike GetUser and ismatch, the coordinates go in as raw values rather than strings,
            // so they are serialised as JSON numbers.
            jsdata.put("latitude", Constants.LATITUDE);
            jsdata.put("longitude", Constants.LONGITUDE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", jsdata.toString());

        final RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.MATCHES, jsdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp = response.toString();
                Log.d("respon", resp);
                datauser(resp);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Parses the match list. The user id comes from each entry itself and the display fields come
     * from its nested "matchid_name" object. Only a "success" code builds the adapter.
     */
    public void datauser(String results) {
        try {
            JSONObject jsonObj = new JSONObject(results);
            if (jsonObj.optString("code").equals("success")) {
                JSONArray jsonArray = jsonObj.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj1 = jsonArray.getJSONObject(i);
                    NearbyModels updates = new NearbyModels();
                    updates.setuserid(jsonObj1.optString("userid"));
                    // getJSONObject throws when "matchid_name" is missing. The catch then skips
                    // the remaining entries and the adapter, and entries already added stay in the
                    // list without being shown.
                    JSONObject MessageArray = jsonObj1.getJSONObject("matchid_name");
                    updates.setImages(MessageArray.optString("userimage"));
                    updates.setfullname(MessageArray.optString("fullname"));
                    updates.setAge(MessageArray.optString("age"));
                    updates.setAddress(MessageArray.optString("address"));
                    updates.setLocation(MessageArray.optString("distance"));
                    updates.setGender(MessageArray.optString("gender"));
                    updates.setPurchased(MessageArray.optString("purchased"));
                    matchsArraylist.add(updates);
                }
                // An empty result hides both the strip and its heading, but the adapter below is
                // still set.
                if (matchsArraylist.isEmpty()){
                    roundmatches.setVisibility(View.GONE);
                    matchtext.setVisibility(View.GONE);
                }
                adapter = new MatchItem(DetailUserActivity.this, matchsArraylist,R.layout.item_match);
                roundmatches.setAdapter(adapter);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a yes/no confirmation. Only "yes" writes the like to Firebase and notifies the server.
     */
    public void clicklike(String userid, String fullname, String address, String gender, String age, String location, String images){
        new AlertDialog.Builder(this,R.style.DialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.notiflike))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the overlay appears, so the overlay is not
                        // hidden behind it.
                        dialog.dismiss();
                        // The overlay is hidden by a "success" reply in ismatch(), or when
                        // either request fails.
                        rlprogress.setVisibility(View.VISIBLE);
                        // like() writes to Firebase asynchronously and updatematch() posts to the
                        // server straight away. Neither waits for the other, so the order in which
                        // they complete is not fixed.
                        like(userid,fullname,address,gender,age,location,images);
                        updatematch();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Records a like from the current user for matchid under two mirrored paths:
     * Match/{me}/{matchid} carries the other user's name, and Match/{matchid}/{me} carries the
     * current user's name. A single read of the mirrored path decides between merging into
     * existing records and creating new ones.
     */
    public void like(String matchid, String namamatch, String address, String gender, String age, String location, String foto) {
        final Date currentTime = Calendar.getInstance().getTime();
        // The full date and 24-hour time, so the stored times sort in order.
        final String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);

        // The check is done on the other user's side of the pair, the path that holds the current
        // user's name.
        Query matchref = rootref.child("Match").child(matchid).child(MainActivity.getuserid);
        // Keeps this path synced in the local cache, so the single read below can be answered from
        // local data.
        matchref.keepSynced(true);
        matchref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the mirrored record exists, updateChildren merges these keys and keeps any
                // others already stored there, such as "effect".
                if (dataSnapshot.exists()) {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("match", "false");
                    map1.put("type", "like");
                    map1.put("status", "0");
                    map1.put("time", formattedDate);
                    map1.put("name", namamatch);

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("match", "false");
                    map2.put("type", "like");
                    map2.put("status", "0");
                    map2.put("time", formattedDate);
                    map2.put("name", MainActivity.getfullname);


                    // child() accepts a slash-joined string as a nested path, so this writes Match
                    // → current user id → matchid.
                    rootref.child("Match").child(MainActivity.getuserid + "/" + matchid).updateChildren(map1);
                    rootref.child("Match").child(matchid + "/" + MainActivity.getuserid).updateChildren(map2);
                } else {
                    // A new pair starts with effect "true" on the current user's side and "false"
                    // on the other side, and both have "match" set to "false".
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("match", "false");
                    map1.put("type", "like");
                    map1.put("status", "0");
                    map1.put("time", formattedDate);
                    map1.put("name", namamatch);
                    map1.put("effect","true");


                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("match", "false");
                    map2.put("type", "like");
                    map2.put("status", "0");
                    map2.put("time", formattedDate);
                    map2.put("name", MainActivity.getfullname);
                    map2.put("effect","false");

                    // setValue replaces the whole node, unlike the updateChildren merge in the
                    // branch above.
                    rootref.child("Match").child(MainActivity.getuserid + "/" + matchid).setValue(map1);
                    rootref.child("Match").child(matchid + "/" + MainActivity.getuserid).setValue(map2);

                }
            }

            // A failed or cancelled read writes nothing, and nothing here reports it.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Acts only when the status is "match". In that case it opens the match dialog and asks the
     * server to push a notification to the other user; any other status ignores all the arguments.
     */
    public void swipe(String match, String userid, String nama, String address, String gender, String age, String location, String foto) {
        if (match.equals("match")) {
            match(userid,nama, address, gender, age, location, foto);
            // The push text is built from Constants.FULLNAME, while the Firebase records use
            // MainActivity.getfullname for the current user's name.
            sendpushmatch(userid,"Congratulations your match with "+ Constants.FULLNAME,"It's a match!");
        }
    }
    /**
     * Confirms a dislike. Unlike clicklike there is no overlay, and the buttons are greyed and
     * locked at once instead of waiting for the server.
     */
    public void clickdislike(String userid, String fullname){
        new AlertDialog.Builder(this,R.style.DialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.notifdislike))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The Firebase write and the server post start together and finish in no
                        // fixed order.
                        dislike(userid,fullname);
                        updatematch();
                        // The buttons are locked locally even if updatematch fails; ismatch
                        // applies the same state again after a "success" reply.
                        dislike_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                        like_btn.setColorFilter(getResources().getColor(R.color.dark_gray));
                        like_btn.setClickable(false);
                        dislike_btn.setClickable(false);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Same mirrored write as like, with type "dislike": it merges into an existing pair or creates
     * one with "effect" set to "true" on the current user's side and "false" on the other.
     */
    public void dislike(String matchid, String namamatch) {
        final Date currentTime = Calendar.getInstance().getTime();
        final String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);

        // This path is not marked keepSynced, unlike in like, so the read is not held in the local
        // cache by this call.
        rootref.child("Match").child(matchid).child(MainActivity.getuserid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("match", "false");
                    map1.put("type", "dislike");
                    map1.put("status", "0");
                    map1.put("time", formattedDate);
                    map1.put("name", namamatch);

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("match", "false");
                    map2.put("type", "dislike");
                    map2.put("status", "0");
                    map2.put("time", formattedDate);
                    map2.put("name", MainActivity.getfullname);

                    rootref.child("Match").child(MainActivity.getuserid + "/" + matchid).updateChildren(map1);
                    rootref.child("Match").child(matchid + "/" + MainActivity.getuserid).updateChildren(map2);
                } else {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("match", "false");
                    map1.put("type", "dislike");
                    map1.put("status", "0");
                    map1.put("time", formattedDate);
                    map1.put("name", namamatch);
                    map1.put("effect","true");

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("match", "false");
                    map2.put("type", "dislike");
                    map2.put("status", "0");
                    map2.put("time", formattedDate);
                    map2.put("name", MainActivity.getfullname);
                    map2.put("effect","false");

                    rootref.child("Match").child(MainActivity.getuserid + "/" + matchid).setValue(map1);
                    rootref.child("Match").child(matchid + "/" + MainActivity.getuserid).setValue(map2);

                }
            }

            // As in like, a cancelled read leaves both paths unchanged.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Builds and shows the mutual-match dialog for one user. It offers a chat button, gated by the
     * same permission check as elsewhere, and a button that only closes the dialog. The dialog can
     * also be cancelled with back.
     */
    private void match(final String userid, final String nama, String address, final String gender, String age, String location, final String foto) {
        final Dialog match_dialog = new Dialog(this);
        match_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        match_dialog.setContentView(R.layout.dialog_match);
        match_dialog.setCancelable(true);

        // lp copies the window's current attributes, then sets both dimensions to wrap-content so
        // the dialog takes the size of its layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = match_dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageView ivprofile = match_dialog.findViewById(R.id.profileimage);
        TextView nama_user = match_dialog.findViewById(R.id.username);
        TextView user_address = match_dialog.findViewById(R.id.useraddress);
        TextView user_age = match_dialog.findViewById(R.id.age);
        TextView user_distance = match_dialog.findViewById(R.id.distance);
        TextView keepplaying = match_dialog.findViewById(R.id.keepplaying_btn);
        Button sendmsg = match_dialog.findViewById(R.id.sendmsg_btn);
        ImageView usergender = match_dialog.findViewById(R.id.gender);

        nama_user.setText(nama);
        user_address.setText(address);
        user_age.setText(age);
        user_distance.setText(location);
        // An empty photo URL loads the local placeholder at 200×200; any other value is loaded
        // from the URL, with the placeholder shown meanwhile.
        if (foto.equals("")){
            Picasso.with(this).load(R.drawable.image_placeholder).placeholder(R.drawable.image_placeholder).resize(200,200).into(ivprofile);
        }else{
            Picasso.with(this).load(foto).placeholder(R.drawable.image_placeholder).into(ivprofile);
        }
        // As on the profile, only "Male" gives the male icon; every other value shows the female
        // one.
        if (gender.equals("Male")){
            Picasso.with(this).load(R.drawable.ic_male).placeholder(R.drawable.image_placeholder).resize(200,200).into(usergender);
        }else{
            Picasso.with(this).load(R.drawable.ic_female).placeholder(R.drawable.image_placeholder).resize(200,200).into(usergender);
        }

        sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without read-storage permission, this tap only requests it; the chat opens on a
                // later tap once granted.
                if (checkReadStoragepermission()) {
                    Intent i = new Intent(DetailUserActivity.this, ChatActivity.class);
                    i.putExtra("senderid", MainActivity.getuserid);
                    i.putExtra("receiverid", userid);
                    i.putExtra("name", nama);
                    i.putExtra("pic", foto);
                    startActivity(i);
                }
            }
        });
        keepplaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                match_dialog.dismiss();
            }
        });

        match_dialog.show();
        // The wrap-content size is applied to the window after show().
        match_dialog.getWindow().setAttributes(lp);
    }
    /**
     * Confirms an unmatch. On "yes" the overlay goes up and unmatch sends the request; the overlay
     * is cleared either by leaving the screen or by a failed request.
     */
    public void clickunmatch(){
        new AlertDialog.Builder(this,R.style.DialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.notifunmatch))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rlprogress.setVisibility(View.VISIBLE);
                        unmatch();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Posts this user's id together with the shown profile's id. Any reply, whatever its code,
     * clears the task back to MainActivity and closes this screen. An error hides the overlay
     * from clickunmatch().
     */
    public void unmatch(){
        JSONObject jsdata = new JSONObject();
        try {
            jsdata.put("userid", MainActivity.getuserid);
            // The shown profile's id goes under "otherid", and the current user's id under
            // "userid".
            jsdata.put("otherid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", jsdata.toString());

        final RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.UNMATCH, jsdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("res", response.toString());
                Intent i = new Intent(DetailUserActivity.this, MainActivity.class);
                // CLEAR_TASK with NEW_TASK empties the task and starts a fresh MainActivity as its
                // root, so back cannot return to this profile.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                // Ends this screen as well; the task clear above also removes it.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
                rlprogress.setVisibility(View.GONE);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Reports that the current user opened this profile. Its reply and error are only logged, and
     * no other request waits for it.
     */
    public void clickview() {
        JSONObject jsdata = new JSONObject();
        try {
            // viuserid carries the current user's id and vimyid the shown profile's id.
            jsdata.put("viuserid", MainActivity.getuserid);
            jsdata.put("vimyid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", jsdata.toString());

        final RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.CLICKVIEW, jsdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("res", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Asks the server to send a push notification for a new match to matchid, with the given title
     * and message. The result is only logged.
     */
    private void sendpushmatch(String matchid,String message, String title) {
        JSONObject jsdata = new JSONObject();
        try {
            jsdata.put("matchid", matchid);
            jsdata.put("myid", MainActivity.getuserid);
            jsdata.put("message", message);
            jsdata.put("notification_title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        // The endpoint is formed by appending "sendpushmatch" to Constants.CONNECTION, unlike the
        // other requests, which use ready-made endpoint constants.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.CONNECTION + "sendpushmatch", jsdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("respon", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });

        // The initial timeout is 99999999 ms, about 27.8 hours, against 30000 ms in the other
        // requests. A retry with backoff multiplier 1 doubles it.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(99999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }
}
