/*
 * A swipeable card stack of nearby users, fetched from the app's server, where each swipe records
 * a like or dislike. The swipe is written to paired Firebase nodes under "Match" and starts a
 * server chain (update, match check, then a match dialog and push). onCreateView starts the card,
 * own-profile, settings and billing requests in parallel, and Volley delivers their responses
 * later on the main thread. Subscription state lives in shared preferences, in MainActivity's
 * static fields and in the static profile values of Constants, which Getuser overwrites.
 * Subscribers get swipe reversal and no interstitial ads, and a purchase through BillingProcessor
 * marks the account active on the server.
 */
package com.bribevik.desimatch.Fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;
import com.bribevik.desimatch.Activity.BlockActivity;
import com.bribevik.desimatch.Activity.ChatActivity;
import com.bribevik.desimatch.Activity.DetailUserActivity;
import com.bribevik.desimatch.Activity.IntroActivity;
import com.bribevik.desimatch.Activity.MainActivity;
import com.bribevik.desimatch.Item.ItemNearby;
import com.bribevik.desimatch.Models.AboutModels;
import com.bribevik.desimatch.Models.NearbyModels;
import com.bribevik.desimatch.R;
import com.bribevik.desimatch.Utils.Ads;
import com.bribevik.desimatch.Utils.DatabaseHelper;
import com.bribevik.desimatch.Utils.NetworkUtils;
import com.bribevik.desimatch.Utils.Tools;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;
import com.yuyakaido.android.cardstackview.internal.CardContainerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import static com.bribevik.desimatch.Activity.MainActivity.getfullname;
import static com.bribevik.desimatch.Activity.MainActivity.getpurchased;
import static com.bribevik.desimatch.Activity.MainActivity.getuserid;
import static com.bribevik.desimatch.Constants.Constants.ABOUT;
import static com.bribevik.desimatch.Constants.Constants.AGE;
import static com.bribevik.desimatch.Constants.Constants.BIRTHDAY;
import static com.bribevik.desimatch.Constants.Constants.COMPANY;
import static com.bribevik.desimatch.Constants.Constants.CONNECTION;
import static com.bribevik.desimatch.Constants.Constants.EXPIRED;
import static com.bribevik.desimatch.Constants.Constants.FULLNAME;
import static com.bribevik.desimatch.Constants.Constants.GENDER;
import static com.bribevik.desimatch.Constants.Constants.HEIGHT;
import static com.bribevik.desimatch.Constants.Constants.IMAGE;
import static com.bribevik.desimatch.Constants.Constants.INTERESTING;
import static com.bribevik.desimatch.Constants.Constants.ISLOGIN;
import static com.bribevik.desimatch.Constants.Constants.ISMATCH;
import static com.bribevik.desimatch.Constants.Constants.LATITUDE;
import static com.bribevik.desimatch.Constants.Constants.LIKE;
import static com.bribevik.desimatch.Constants.Constants.LOCATION;
import static com.bribevik.desimatch.Constants.Constants.LONGITUDE;
import static com.bribevik.desimatch.Constants.Constants.MATCHED;
import static com.bribevik.desimatch.Constants.Constants.MYLOCATION;
import static com.bribevik.desimatch.Constants.Constants.NATION;
import static com.bribevik.desimatch.Constants.Constants.OCCUPATION;
import static com.bribevik.desimatch.Constants.Constants.PREF_NAME;
import static com.bribevik.desimatch.Constants.Constants.PURCHASED;
import static com.bribevik.desimatch.Constants.Constants.PURCHASEPRO;
import static com.bribevik.desimatch.Constants.Constants.RELATIONSHIP;
import static com.bribevik.desimatch.Constants.Constants.SETTINGAPP;
import static com.bribevik.desimatch.Constants.Constants.SHOWME;
import static com.bribevik.desimatch.Constants.Constants.UNMATCH;
import static com.bribevik.desimatch.Constants.Constants.UPDATEMATCH;
import static com.bribevik.desimatch.Constants.Constants.UPDATEPURCHASEACTIVE;
import static com.bribevik.desimatch.Constants.Constants.UPDATEPURCHASENONACTIVE;
import static com.bribevik.desimatch.Constants.Constants.USERDATA;
import static com.bribevik.desimatch.Constants.Constants.USERID;
import static com.bribevik.desimatch.Constants.Constants.VISITOR;
import static com.bribevik.desimatch.Constants.Constants.WEIGHT;
import static com.bribevik.desimatch.Constants.Constants.permission_Read_data;
import static com.bribevik.desimatch.Constants.Constants.versionname;

/**
 * Shows nearby users as swipeable cards and also acts as the in-app billing callback receiver, so
 * billing results arrive in this fragment's methods.
 */
public class NearbyFragment extends Fragment implements View.OnClickListener, BillingProcessor.IBillingHandler {
    CardStackView cardViewStack;
    RelativeLayout userList, progress;
    ImageView detailBtn, refreshBtn, unlikeBtn, likeBtn, favorite;
    ItemNearby adapter;
    /**
     * The position argument is ignored; every instance gets an empty arguments bundle.
     */
    public static NearbyFragment newInstance(int position) {
        NearbyFragment f = new NearbyFragment();
        f.setArguments(new Bundle());
        return f;
    }
    Context context;
    /**
     * Holds the "block" flag of the last card entry parsed by userinfo; it stays "0" until a
     * response carries one, and "1" sends the user to BlockActivity.
     */
    String block = "0";
    SharedPreferences sharedPreferences;
    PulsatorLayout pulsator;
    View rootView;
    DatabaseHelper databaseHelper;
    LinearLayout llbtn;
    AboutModels modelAbout;
    /**
     * Created in init_billing and released in onDestroy; onActivityResult relies on it being
     * non-null.
     */
    BillingProcessor bp;
    /**
     * Root of the Firebase database; like, dislike and updatereverse build "Match/<a>/<b>" paths
     * from it.
     */
    DatabaseReference rootref;
    /**
     * Builds the view, starts the nearby-card, own-profile and settings requests plus billing
     * setup, then wires the card stack. The requests only enqueue work and their responses come
     * back on the main thread after this method returns, so the adapter is attached before any
     * card is added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        context = getContext();
        adapter = new ItemNearby(context);
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        modelAbout = new AboutModels();
        databaseHelper = new DatabaseHelper(FacebookSdk.getApplicationContext());
        rootref = FirebaseDatabase.getInstance().getReference();
        cardViewStack = rootView.findViewById(R.id.cardviewstack);
        detailBtn = rootView.findViewById(R.id.btndetail);
        userList = rootView.findViewById(R.id.rlusers);
        progress = rootView.findViewById(R.id.rlprogress);
        refreshBtn = rootView.findViewById(R.id.refresh_btn);
        unlikeBtn = rootView.findViewById(R.id.swipeagain);
        likeBtn = rootView.findViewById(R.id.btnlike);
        favorite = rootView.findViewById(R.id.favourite);
        pulsator = rootView.findViewById(R.id.pulsator);
        llbtn = rootView.findViewById(R.id.llbtn);
        pulsator.start();
        refreshBtn.setOnClickListener(this);
        unlikeBtn.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        favorite.setOnClickListener(this);
        // The progress panel with the pulsing animation shows until userinfo gets at least one
        // card.
        progress.setVisibility(View.VISIBLE);
        GetNearby();
        Getuser();
        getSetting();
        // getSetting only enqueues its request, so modelAbout still lacks the server's license key
        // at this point; init_billing reads whatever AboutModels holds now.
        init_billing();
        cardViewStack.setAdapter(adapter);
        // At most five cards are drawn stacked at once, whatever the adapter holds.
        cardViewStack.setVisibleCount(5);
        cardViewStack.setCardEventListener(new CardStackView.CardEventListener() {
            @Override
            public void onCardDragging(float percentX, float percentY) {
            }

            @Override
            public void onCardSwiped(SwipeDirection direction) {
                // By the time this fires the stack has already advanced, so the swiped card is one
                // below the top index: swiping the first card makes the top index 1 and the index
                // 0.
                final int index = cardViewStack.getTopIndex() - 1;
                // Guards getItem against an index past the adapter's end.
                if (index < adapter.getCount()) {
                    final NearbyModels model = adapter.getItem(index);
                    if (direction.equals(SwipeDirection.Left)){
                        // A left swipe, by drag or by the swipeagain button, records a dislike; a
                        // right swipe records a like.
                        dislike(model);
                    }else if (direction.equals(SwipeDirection.Right)){
                        like(model);
                    }
                    // The top index equals the count only when the last card has gone, for example
                    // 10 cards and top index 10; then the list hides, the pulsing progress returns
                    // and a new fetch is scheduled.
                    if (cardViewStack.getTopIndex() == adapter.getCount()) {
                        // Subscribers ("1") skip the interstitial ad; both branches otherwise do
                        // the same reload.
                        if (getpurchased.equals("1")) {
                            userList.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            pulsator.start();
                            reloaduser();
                        } else {
                            Ads.ShowInterstitialAds(context);
                            userList.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            pulsator.start();
                            reloaduser();
                        }
                    }
                }
            }

            @Override
            public void onCardReversed() {
                // After a reverse the top index points back at the restored card itself, so no
                // minus one is needed here.
                int index = cardViewStack.getTopIndex();
                if (index<adapter.getCount()){
                    final NearbyModels model = adapter.getItem(index);
                    // Undoes the Firebase and server records of the restored card's earlier swipe.
                    updatereverse(model);
                }
            }

            @Override
            public void onCardMovedToOrigin() {
            }

            @Override
            public void onCardClicked(int index) {
            }
        });
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the details of the card on top, passing its user id as the "id" extra.
                NearbyModels model =adapter.getItem(cardViewStack.getTopIndex());
                Intent intent = new Intent(getActivity(), DetailUserActivity.class);
                intent.putExtra("id", model.getuserid());
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Tells the server the subscription is active, with an expiry one month ahead, then refetches
     * the profile so the new expiry flows through Getuser and getexpired.
     */
    private void purchase() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // The year and day offsets are each a value minus itself, which is zero, so only the
        // one-month step moves the date: run on the 15th of one month, the expiry is the 15th of
        // the next.
        c.add(Calendar.YEAR, mYear-mYear);
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, +mDay-mDay);
        String expired = Tools.getFormattedDateSimple(c.getTimeInMillis());
        JSONObject object = new JSONObject();
        try {
            object.put("userid", getuserid);
            object.put("expired", expired);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UPDATEPURCHASEACTIVE, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon", res);
                Getuser();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        // A 30-second timeout with one retry and backoff multiplier 1.0, so the retry also waits
        // 30 seconds and a failing request gives up after about a minute; the other requests here
        // mostly use the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches the signed-in user's own profile and copies its fields into the shared static values
     * of Constants, which vip and ismatch read later.
     */
    private void Getuser() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", getuserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses getActivity(), so the fragment must still be attached when this runs.
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, USERDATA, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon",res);
                try {
                    JSONObject object1 = new JSONObject(res);
                    String code = object1.optString("code");
                    // Only "success" and "error" codes act; any other code, or none, leaves every
                    // stored value unchanged.
                    switch (code){
                        case "success":
                            JSONArray jsonArray = object1.getJSONArray("msg");
                            // Only the first profile in "msg" is used; an empty array throws
                            // JSONException, caught below, before any field is set.
                            JSONObject profile = jsonArray.getJSONObject(0);
                            IMAGE = profile.optString("userimage");
                            FULLNAME = profile.optString("fullname");
                            SHOWME = profile.optString("showme");
                            AGE = profile.optString("age");
                            LIKE = profile.optString("like");
                            GENDER = profile.optString("gender");
                            VISITOR = profile.optString("visitor");
                            MATCHED = profile.optString("matches");
                            MYLOCATION = profile.optString("address");
                            HEIGHT = profile.optString("height");
                            WEIGHT = profile.optString("weight");
                            RELATIONSHIP = profile.optString("relationship");
                            NATION = profile.optString("nation");
                            OCCUPATION = profile.optString("occupation");
                            COMPANY = profile.optString("company");
                            ABOUT = profile.optString("about");
                            BIRTHDAY = profile.optString("birthday");
                            INTERESTING = profile.optString("interesting");
                            // EXPIRED must be a "yyyy-MM-dd" date for getexpired, which throws
                            // ParseException on anything else, including an empty value from a
                            // missing field.
                            EXPIRED = profile.optString("expired");
                            try {
                                getexpired();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            break;
                        // The server rejected the user id, so the session is dropped and the user
                        // is sent back to the intro screen.
                        case "error":
                            // Calling clear() on the editor makes commit remove every stored
                            // preference first and then write the puts, so after commit only the
                            // login flag and the blanked values remain.
                            SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
                            editor.putBoolean(ISLOGIN, false);
                            editor.putString(FULLNAME,"").clear();
                            editor.putString(BIRTHDAY,"").clear();
                            editor.putString(IMAGE,"").clear();
                            editor.putString(USERID,"").clear();
                            editor.commit();
                            OneSignal.sendTag("userID", "USERID");
                            Intent intent = new Intent(getActivity(), IntroActivity.class);
                            startActivity(intent);
                            // finish() ends the hosting activity so back navigation cannot return
                            // to the card stack.
                            getActivity().finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Records a dislike: it starts the server match chain through updatematch and writes the
     * paired Firebase nodes once it knows whether the other user's node exists.
     */
    public void dislike(NearbyModels model) {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp is taken now, at swipe time, and captured for the asynchronous callback,
        // so a slow database read does not shift it.
        final String formattedDate = simpleDateFormat.format(currentTime);
        // updatematch runs independently of the Firebase write below; its response can lead to a
        // match dialog even on this dislike path.
        updatematch(model.getuserid(),model.getfullname(),model.getAddress(),model.getGender(),model.getAge(),model.getLocation(),model.getImages());
        // Reads the other user's record of this user, Match/<other>/<me>, once; its existence
        // picks merge or overwrite below.
        rootref.child("Match").child(model.getuserid()).child(getuserid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                    // map1 goes under this user's own node and names the other user, with effect
                    // "true"; map2 goes under the other user's node, carries this user's name,
                    // with effect "false".
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("match", "false");
                    map1.put("type", "dislike");
                    map1.put("status", "0");
                    map1.put("time", formattedDate);
                    map1.put("name", model.getfullname());
                    map1.put("effect", "true");
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("match", "false");
                    map2.put("type", "dislike");
                    map2.put("status", "0");
                    map2.put("time", formattedDate);
                    map2.put("name", getfullname);
                    map2.put("effect", "false");
                    // Where the other user's node exists, both nodes are merged, so their "effect"
                    // stays; otherwise both are written whole.
                    if (dataSnapshot.exists()) {
                        map1.remove("effect");
                        map2.remove("effect");
                        rootref.child("Match").child(getuserid+"/"+model.getuserid()).updateChildren(map1);
                        rootref.child("Match").child(model.getuserid()+"/"+getuserid).updateChildren(map2);
                    } else {
                        rootref.child("Match").child(getuserid+"/"+model.getuserid()).setValue(map1);
                        rootref.child("Match").child(model.getuserid()+"/"+getuserid).setValue(map2);
                    }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Records a like the same way dislike records a dislike, writing "like" as the type; the match
     * decision itself comes from the server through updatematch and ismatch.
     */
    public void like(final NearbyModels model) {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String formattedDate = simpleDateFormat.format(currentTime);
        updatematch(model.getuserid(),model.getfullname(),model.getAddress(),model.getGender(),model.getAge(),model.getLocation(),model.getImages());
        Query onlineQuery  = rootref.child("Match").child(model.getuserid()).child(getuserid);
        // keepSynced keeps this path's local Firebase cache updated, so the single read reflects
        // the latest stored record of the other user.
        onlineQuery.keepSynced(true);
        onlineQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("match", "false");
                    map1.put("type", "like");
                    map1.put("status", "0");
                    map1.put("time", formattedDate);
                    map1.put("name", model.getfullname());
                    map1.put("effect", "true");
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("match", "false");
                    map2.put("type", "like");
                    map2.put("status", "0");
                    map2.put("time", formattedDate);
                    map2.put("name", getfullname);
                    map2.put("effect", "false");
                    // Where the other user's node exists, both nodes are merged, so their "effect"
                    // stays; otherwise both are written whole.
                    if (dataSnapshot.exists()) {
                        map1.remove("effect");
                        map2.remove("effect");
                        rootref.child("Match").child(getuserid+"/"+model.getuserid()).updateChildren(map1);
                        rootref.child("Match").child(model.getuserid()+"/"+getuserid).updateChildren(map2);
                    } else {
                        rootref.child("Match").child(getuserid+"/"+model.getuserid()).setValue(map1);
                        rootref.child("Match").child(model.getuserid()+"/"+getuserid).setValue(map2);
                    }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Undoes the Firebase state of a reversed card: a confirmed match is downgraded to no match,
     * any other stored record is deleted, and when no record has a "match" field the server is
     * asked to unmatch.
     */
    public void updatereverse(final NearbyModels model){
        Query onlineQuery  = rootref.child("Match").child(model.getuserid()).child(getuserid);
        onlineQuery.keepSynced(true);
        onlineQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Checks Match/<other>/<me>; a missing node also has no "match" child and takes
                // the unmatch branch.
                if (dataSnapshot.child("match").exists()) {
                    // The value is compared as a string because like and dislike store "true" and
                    // "false" as text.
                    if(dataSnapshot.child("match").getValue().equals("true")){
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("match", "false");
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("match", "false");
                        rootref.child("Match").child(getuserid + "/" + model.getuserid()).updateChildren(map1);
                        rootref.child("Match").child(model.getuserid() + "/" + getuserid).updateChildren(map2);
                    }else {
                        rootref.child("Match").child(getuserid+"/"+model.getuserid()).removeValue();
                        rootref.child("Match").child(model.getuserid()+"/"+getuserid).removeValue();
                    }
                }else {
                    // Without a Firebase record, only the server's record of the pair is undone.
                    unmatch(model.getuserid());
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Sends this user's id and the other id to the server's unmatch endpoint; the reply is only
     * logged.
     */
    public void unmatch(final String id){
        JSONObject object = new JSONObject();
        try {
            object.put("userid", getuserid);
            object.put("otherid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", object.toString());
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UNMATCH, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("res", res);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Called by the pager as pages change visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a page already showing is rebuilt: rebuilding the first page as it is added would
        // load its cards twice into the one adapter.
        if (isVisibleToUser && isResumed()) {
            // Detaching and reattaching destroys and rebuilds the fragment's view, so onCreateView
            // runs again with a fresh adapter and new requests.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * Handles the refresh, dislike, like and favourite buttons; the two swipe buttons animate the
     * top card and fire the same listener as a drag would.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refresh_btn:
                // Reversal is kept for subscribers; others see the subscription dialog instead.
                if (getpurchased.equals("1")){
                    cardViewStack.reverse();
                }else {
                    vip();
                }
                break;
            case R.id.swipeagain:
                // Both swipe buttons use the top card view, so they assume at least one card
                // remains.
                CardContainerView leftTopView = cardViewStack.getTopView();
                ViewGroup overlayContainerleft = cardViewStack.getTopView().getOverlayContainer();
                // The card tilts to -10 degrees over 200 ms, then after a 400 ms delay slides 2000
                // px left and 500 px down over 500 ms, which takes it off screen.
                ValueAnimator rotationAnimatorleft = ObjectAnimator.ofPropertyValuesHolder(leftTopView, PropertyValuesHolder.ofFloat("rotation", -10f));
                rotationAnimatorleft.setDuration(200);
                ValueAnimator leftmoveAnimator = ObjectAnimator.ofPropertyValuesHolder(leftTopView, PropertyValuesHolder.ofFloat("translationX", 0f, -2000f));
                ValueAnimator leftmoveAnimatory = ObjectAnimator.ofPropertyValuesHolder(leftTopView, PropertyValuesHolder.ofFloat("translationY", 0f, 500f));
                leftmoveAnimator.setStartDelay(400);
                leftmoveAnimatory.setStartDelay(400);
                leftmoveAnimator.setDuration(500);
                leftmoveAnimatory.setDuration(500);
                AnimatorSet lefttransitionSet = new AnimatorSet();
                lefttransitionSet.playTogether(rotationAnimatorleft, leftmoveAnimator, leftmoveAnimatory);

                // The overlay fades from invisible to fully visible over 200 ms while the card
                // moves.
                ObjectAnimator leftANon = ObjectAnimator.ofFloat(overlayContainerleft, "alpha", 0f, 1f);
                leftANon.setDuration(200);
                AnimatorSet lefttransitionSetoverlay = new AnimatorSet();
                lefttransitionSetoverlay.playTogether(leftANon);
                // swipe runs both animator sets and then calls onCardSwiped with Left, which leads
                // to dislike.
                cardViewStack.swipe(SwipeDirection.Left, lefttransitionSet, lefttransitionSetoverlay);
                break;
            case R.id.btnlike:
                // Mirror of the left swipe: +10 degrees of rotation and 2000 px to the right,
                // ending in onCardSwiped with Right and so in like.
                CardContainerView rightTopView = cardViewStack.getTopView();
                ViewGroup overlayContainer = cardViewStack.getTopView().getOverlayContainer();
                ValueAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(rightTopView, PropertyValuesHolder.ofFloat("rotation", 10f));
                rotationAnimator.setDuration(200);
                ValueAnimator rightmoveAnimator = ObjectAnimator.ofPropertyValuesHolder(rightTopView, PropertyValuesHolder.ofFloat("translationX", 0f, 2000f));
                ValueAnimator rightmoveAnimatory = ObjectAnimator.ofPropertyValuesHolder(rightTopView, PropertyValuesHolder.ofFloat("translationY", 0f, 500f));
                rightmoveAnimator.setStartDelay(400);
                rightmoveAnimatory.setStartDelay(400);
                rightmoveAnimator.setDuration(500);
                rightmoveAnimatory.setDuration(500);
                AnimatorSet transitionSet = new AnimatorSet();
                transitionSet.playTogether(rotationAnimator, rightmoveAnimator, rightmoveAnimatory);
                ObjectAnimator ANon = ObjectAnimator.ofFloat(overlayContainer, "alpha", 0f, 1f);
                ANon.setDuration(200);
                AnimatorSet transitionSetoverlay = new AnimatorSet();
                transitionSetoverlay.playTogether(ANon);
                cardViewStack.swipe(SwipeDirection.Right, transitionSet, transitionSetoverlay);
                break;
            case R.id.favourite:
                // The favourite is taken from the card on top of the stack and checked by its
                // "id", not its user id.
                NearbyModels model = adapter.getItem(cardViewStack.getTopIndex());
                String id = model.getId();
                ContentValues values = new ContentValues();
                // An id already stored only shows a toast, so a card is never saved twice.
                boolean getfavourite = databaseHelper.getFavouriteById(id);
                if (getfavourite){
                    Toast.makeText(getActivity(), "Has Been Added", Toast.LENGTH_SHORT).show();
                }else {
                    values.put("uid", model.getId());
                    values.put("userid", model.getuserid());
                    values.put("myid", getuserid);
                    values.put("fullname", model.getfullname());
                    values.put("userimage", model.getImages());
                    values.put("address", model.getAddress());
                    values.put("gender", model.getGender());
                    values.put("age", model.getAge());
                    values.put("distance", model.getLocation());
                    values.put("purchased", model.getPurchased());
                    // Saves a snapshot of the card's fields into the local "favourite" table,
                    // keyed to this user's id as "myid".
                    databaseHelper.addFavourite("favourite", values,null);
                    // The star turns yellow here and this method never resets its color.
                    favorite.setColorFilter(getResources().getColor(R.color.yellow));
                    Toast.makeText(getActivity(), "Add To Favourite", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Requests cards around the stored coordinates and passes the reply to userinfo; reloaduser
     * calls it again once the stack is exhausted.
     */
    private void GetNearby() {
        String Lat = String.valueOf(LATITUDE);
        String Lont = String.valueOf(LONGITUDE);
        String locate = LOCATION;
        JSONObject object = new JSONObject();
        try {
            object.put("userid", getuserid);
            object.put("latitude", Lat);
            object.put("longitude", Lont);
            object.put("location", locate);
            // The filters are fixed, not user settings: ages 0 to 75 and a distance value of
            // 10000.
            object.put("age_min","0");
            object.put("age_max","75");
            object.put("distance","10000");
            object.put("version", versionname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp", object.toString());
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CONNECTION + "card", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp = response.toString();
                Log.d("respon", resp);
                userinfo(resp);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respoeee", error.toString());
            }
        });
        // The timeout is 999999999 ms, roughly 11.6 days, so in practice this request waits until
        // the connection itself fails; one retry follows.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(999999999, 1, 1.0f));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses the card list, appends each entry to the adapter without clearing it, and switches
     * between the card list and the pulsing progress panel.
     */
    public void userinfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optString("code").equals("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                // Each entry becomes one card in server order; fields missing from an entry become
                // empty strings through optString.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    NearbyModels item = new NearbyModels();
                    item.setId(c.optString("id"));
                    item.setuserid(c.optString("userid"));
                    item.setfullname(c.optString("fullname"));
                    item.setAge(c.optString("age"));
                    item.setPurchased(c.optString("purchased"));
                    item.setLike(c.optString("like"));
                    item.setJob(c.optString("jobwork"));
                    item.setAddress(c.optString("address"));
                    item.setCompany(c.optString("company"));
                    item.setSchool(c.optString("school"));
                    item.setAbout(c.optString("about"));
                    item.setLocation(c.optString("distance"));
                    item.setGender(c.optString("gender"));
                    item.setSwipe(c.optString("swipe"));
                    item.setImages(c.optString("userimage"));
                    adapter.add(item);
                    // Overwritten on every entry, so only the last entry's block flag counts; an
                    // empty list keeps the earlier value.
                    block = c.optString("block");
                }
                // An empty list keeps the progress panel and pulsing animation showing instead of
                // an empty stack.
                if (jsonArray.length()<=0){
                    userList.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    pulsator.start();
                }else {
                    pulsator.stop();
                    userList.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // A blocked account leaves this screen after the cards are loaded, and finish()
                // closes the host activity.
                if (block.equals("1")) {
                    Intent blockintent = new Intent(getActivity(),BlockActivity.class);
                    startActivity(blockintent);
                    getActivity().finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the subscription offer with the user's own photo from the IMAGE value that Getuser
     * set; its button starts the purchase.
     */
    private void vip(){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_vipsubscribe);
        dialog.setCancelable(true);
        // The layout params copy the window's current attributes, widened to full width, and are
        // applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ImageView close = dialog.findViewById(R.id.bt_close);
        CircleImageView circleImageView = dialog.findViewById(R.id.profileimage);
        TextView btnvip = dialog.findViewById(R.id.btnvip);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Picasso.with(getActivity()).load(IMAGE)
                .placeholder(R.drawable.image_placeholder)
                .resize(200,200)
                .into(circleImageView);
        btnvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Purchase_item();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Creates and initializes the billing processor with the license key from modelAbout; results
     * come back through the IBillingHandler methods below.
     */
    public void init_billing(){
        String inapplicense = modelAbout.getInappLicense();
        bp = new BillingProcessor(context,inapplicense,this);
        bp.initialize();
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
    }

    /**
     * After a purchase the subscription is marked active locally, in MainActivity and on the
     * server, and the main screen is restarted so every page rereads that state.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        sharedPreferences.edit().putBoolean(PURCHASEPRO,true).commit();
        MainActivity.purchaseproduct = true;
        // purchase() sends the one-month expiry to the server and then refreshes the profile.
        purchase();
        SharedPreferences.Editor purchased = sharedPreferences.edit();
        purchased.putString(PURCHASED, "1");
        purchased.commit();
        // The clear flags ask for a fresh MainActivity in place of the current screens.
        Intent inte = new Intent(context, MainActivity.class);
        inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(inte);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * Once billing is ready, the owned purchases are refreshed from Google Play, and
     * MainActivity.purchaseproduct is set only if that load succeeds and the product id is an
     * active subscription.
     */
    @Override
    public void onBillingInitialized() {
        if(bp.loadOwnedPurchasesFromGoogle()){
            if(bp.isSubscribed(modelAbout.getInappProductID())){
                MainActivity.purchaseproduct = true;
            }
        }
    }

    /**
     * Compares the stored expiry with the clock: an expiry in the past tells the server the
     * subscription is inactive and stores PURCHASED "0"; otherwise "1".
     */
    private void getexpired() throws ParseException {
        String date_ = EXPIRED;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The date parses to midnight at the start of that day in the default time zone, so an
        // expiry equal to today counts as past from midnight on.
        Date mDate = sdf.parse(date_);
        long timeInMilliseconds = mDate.getTime();
        long currentTime = System.currentTimeMillis();
       if (currentTime>timeInMilliseconds){
            purchasenonactive();
           SharedPreferences.Editor editor = sharedPreferences.edit();
           editor.putString(PURCHASED,"0");
           editor.commit();
        }else {
           SharedPreferences.Editor editor = sharedPreferences.edit();
           editor.putString(PURCHASED,"1");
           editor.commit();
       }
    }
    /**
     * Starts the subscription flow for the product id from the settings response; when the billing
     * service is unavailable nothing happens and no message is shown.
     */
    public void Purchase_item(){
        String iteminapp = modelAbout.getInappProductID();
        if(BillingProcessor.isIabServiceAvailable(getActivity())){
            bp.subscribe(getActivity(),iteminapp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("respon", "onActivity Result Code : " + resultCode);
        // The billing processor gets first claim on the result; only results it does not handle
        // reach the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases the billing service connection before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    /**
     * Posts an empty body to the settings endpoint; getData keeps the in-app license key and
     * product id from the reply.
     */
    private void getSetting() {
        JSONObject object1 = new JSONObject();
        RequestQueue requestQueue1 = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, SETTINGAPP, object1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon", res);
                getData(res);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        requestQueue1.getCache().clear();
        requestQueue1.add(jsonObjectRequest1);
    }

    /**
     * getString, unlike optString, throws when a key is missing, so a reply without either key
     * leaves modelAbout unchanged; if only the product id is missing, the license key is still
     * set.
     */
    public void getData(String json){
        try {
            JSONObject jsonObject=new JSONObject(json);
            if (jsonObject.optString("code").equals("success")){
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                JSONObject object = jsonArray.getJSONObject(0);
                modelAbout.setInappLicense(object.getString("inapp_licensekey"));
                modelAbout.setInappProductID(object.getString("inapp_productid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the "match" dialog for the swiped card; its message button opens a chat with that user
     * once storage reading is allowed.
     */
    private void match(final String id, final String nama, String address, String gender, String age, String distance, final String foto){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_match);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageView profileimage = dialog.findViewById(R.id.profileimage);
        TextView usernama = dialog.findViewById(R.id.username);
        TextView useraddress = dialog.findViewById(R.id.useraddress);
        TextView userage = dialog.findViewById(R.id.age);
        TextView userdistance = dialog.findViewById(R.id.distance);
        TextView close = dialog.findViewById(R.id.keepplaying_btn);
        Button btnmessage = dialog.findViewById(R.id.sendmsg_btn);
        ImageView usergender = dialog.findViewById(R.id.gender);

        usernama.setText(nama);
        useraddress.setText(address);
        userage.setText(age);
        userdistance.setText(distance);
        // An empty photo URL loads the placeholder resource instead of a remote image.
        if (foto.equals("")) {
            Picasso.with(getActivity())
                    .load(R.drawable.image_placeholder)
                    .placeholder(R.drawable.image_placeholder)
                    .resize(200,200)
                    .into(profileimage);
        } else {
            Picasso.with(getActivity())
                    .load(foto)
                    .placeholder(R.drawable.image_placeholder)
                    .resize(200,200)
                    .into(profileimage);
        }
        // Only the exact text "Male" picks the male icon; any other value, including empty, shows
        // the female icon.
        if (gender.equals("Male")){
            Picasso.with(getActivity())
                    .load(R.drawable.ic_male)
                    .placeholder(R.drawable.image_placeholder)
                    .resize(200,200)
                    .into(usergender);
        }else {
            Picasso.with(getActivity())
                    .load(R.drawable.ic_female)
                    .placeholder(R.drawable.image_placeholder)
                    .resize(200,200)
                    .into(usergender);
        }
        btnmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first tap without the permission the request dialog opens and nothing
                // else happens; the chat opens on a later tap once access is granted.
                if (checkReadStoragepermission()){
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("senderid", getuserid);
                    intent.putExtra("receiverid", id);
                    intent.putExtra("name", nama);
                    intent.putExtra("pic", foto);
                    getActivity().startActivity(intent);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    //permission
    private boolean checkReadStoragepermission() {
        // Returns true only if reading external storage is already granted; otherwise it asks for
        // it with the permission_Read_data request code and returns false at once.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            try {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},permission_Read_data);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure from the permission request is logged and then passed on to the
                // caller.
                throw e;
            }
        }
    }

    /**
     * Tells the server the subscription has lapsed; getexpired calls it when the expiry is past,
     * and the reply is only logged.
     */
    private void purchasenonactive() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", getuserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UPDATEPURCHASENONACTIVE, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp = response.toString();
                Log.d("respon", resp);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Asks the server to send a match push to matchid, with this user's id, the message and a
     * title; the reply is only logged.
     */
    private void sendpushmatch(String matchid, String message, String title){
        JSONObject params = new JSONObject();
        try {
            params.put("matchid",matchid);
            params.put("myid",getuserid);
            params.put("message",message);
            params.put("notification_title",title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue2 = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, CONNECTION +"sendpushmatch", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon", res);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        // Timeout of 99999999 ms, about 27.8 hours, with one retry.
        jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(99999999,1,1.0f));
        requestQueue2.getCache().clear();
        requestQueue2.add(jsonObjectRequest1);
    }

    /**
     * First step of the server match chain after a swipe: posts only this user's id, and on
     * "success" hands the swiped card's details on to ismatch.
     */
    private void updatematch(final String getid, final String getfullname, final String getadress, final String getgender, final String getage, final String getlocation, final String getimage){
        JSONObject object = new JSONObject();
        try {
            object.put("userid",getuserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp",object.toString());
        RequestQueue requestQueue1 = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, UPDATEMATCH, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String code = jsonObject.optString("code");
                    // Any reply code other than "success" ends the chain here with no dialog and
                    // no push.
                    if(code.equals("success")){
                        ismatch(getid,getfullname,getadress,getgender,getage,getlocation,getimage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respoeee", error.toString());
            }
        });
        jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        requestQueue1.getCache().clear();
        requestQueue1.add(jsonObjectRequest1);
    }

    /**
     * Asks the server whether this user and the swiped user match, sending both ids and this
     * user's coordinates.
     */
    private void ismatch(final String getid, final String getfullname, final String getadress, final String getgender, final String getage, final String getlocation, final String getimage){
        String Lat = String.valueOf(LATITUDE);
        String Lont = String.valueOf(LONGITUDE);
        JSONObject object = new JSONObject();
        try {
            object.put("userid",getid);
            object.put("myid",getuserid);
            object.put("latitude",Lat);
            object.put("longitude",Lont);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp",object.toString());
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ISMATCH, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon", res);
                // Fires on every reply before parsing, whatever its code, so each swipe that
                // reaches this step also posts a setdouble request.
                getdouble();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String code = jsonObject.optString("code");
                    if (code.equals("success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            NearbyModels models = new NearbyModels();
                            models.setSwipe(c.optString("matchstatus"));
                            models.setuserid(c.optString("userid"));
                            models.setfullname(c.optString("fullname"));
                            models.setAddress(c.optString("address"));
                            models.setGender(c.optString("gender"));
                            models.setAge(c.optString("age"));
                            models.setLocation(c.optString("distance"));
                            models.setImages(c.optString("userimage"));
                            // Each entry whose matchstatus is "match" opens a dialog, so a reply
                            // with two such entries shows two dialogs.
                            if (models.getSwipe().equals("match")) {
                                // The dialog shows the swiped card's details passed along from the
                                // swipe, not the fields of the reply entry.
                                match(getid,getfullname,getadress,getgender,getage,getlocation,getimage);
                                // The push goes to the user id in the reply entry and names this
                                // user through FULLNAME, the value Getuser stored.
                                sendpushmatch(models.getuserid(),"Congratulations your match with " + FULLNAME, "It's a match!");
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
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Waits 30 seconds, then fetches cards again; GetNearby appends them to the same adapter.
     */
    private void reloaduser(){
        Handler handler = new Handler();
        // The Handler is bound to the thread that created it, the main thread in the swipe
        // callback, so the fetch is enqueued from there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GetNearby();
            }
        }, 30000);
    }

    /**
     * Posts this user's id and an expiry one month ahead to the setdouble endpoint; the reply is
     * only logged.
     */
    private void getdouble() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.YEAR, mYear-mYear);
        c.add(Calendar.MONTH, 1);
        // As in purchase, the year and day offsets are zero, so the date moves by one month only.
        c.add(Calendar.DAY_OF_MONTH, +mDay-mDay);
        String expired = Tools.getFormattedDateSimple(c.getTimeInMillis());
        JSONObject object = new JSONObject();
        try {
            object.put("userid", getuserid);
            object.put("expired", expired);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CONNECTION + "setdouble", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp = response.toString();
                Log.d("respon", resp);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }
}
