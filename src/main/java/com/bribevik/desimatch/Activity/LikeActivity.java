/*
 * Shows, in a two-column grid, the users returned by a likes lookup for the current user. onCreate
 * sets up the views, starts the pulsing progress overlay and calls getLikes, which posts the user
 * id and stored coordinates as JSON through a Volley queue. The response string goes to datauser,
 * which rebuilds matchsArraylist from the "msg" array and binds a new DiscoverItem adapter. Both
 * the success and error callbacks stop the overlay.
 */
package com.bribevik.desimatch.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bribevik.desimatch.Constants.Constants;
import com.bribevik.desimatch.Item.DiscoverItem;
import com.bribevik.desimatch.Models.NearbyModels;
import com.bribevik.desimatch.Utils.NetworkUtils;
import com.bribevik.desimatch.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class LikeActivity extends AppCompatActivity {

    RecyclerView matchList;
    ArrayList<NearbyModels> matchsArraylist;
    DiscoverItem adapter;
    PulsatorLayout pulsator;
    RelativeLayout rlprogress;
    boolean isviewCreated = false;
    ImageView backbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);

        matchList = findViewById(R.id.listmatch);
        matchsArraylist = new ArrayList<NearbyModels>();

        rlprogress = findViewById(R.id.rlprogress);
        pulsator = findViewById(R.id.pulsatorprogress);
        // The pulsator keeps running until getLikes gets either a response or an error, since both
        // callbacks stop it.
        pulsator.start();

        backbtn = findViewById(R.id.back_btn);
        matchList.setHasFixedSize(true);
        matchList.setNestedScrollingEnabled(false);
        // Each grid row holds two profiles.
        matchList.setLayoutManager(new GridLayoutManager(LikeActivity.this,2));

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        isviewCreated = true;
        // The views must be found before this call, because the Volley callbacks touch rlprogress,
        // pulsator and matchList.
        getLikes();
    }

    public void getLikes(){
        JSONObject jsonObject = new JSONObject();
        try {

            // If any put throws, the exception is only printed and the request is still sent with
            // whatever fields were added before it.
            jsonObject.put("userid",MainActivity.getuserid);
            jsonObject.put("latitude", Constants.LATITUDE);
            jsonObject.put("longitude", Constants.LONGITUDE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("resp",jsonObject.toString());
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(LikeActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.LIKEUSER, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String res = response.toString();
                        Log.d("respon",res);
                        datauser(res);
                        // The progress overlay is hidden once a response arrives, or on an error.
                        rlprogress.setVisibility(View.GONE);
                        pulsator.stop();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res",error.toString());
                rlprogress.setVisibility(View.GONE);
                pulsator.stop();
                Toast.makeText(LikeActivity.this, "Failed to load, try again", Toast.LENGTH_SHORT).show();
            }
        });
        // The timeout is in milliseconds. Volley's default retry count and backoff multiplier
        // still apply to it.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        Cache cache = requestQueue.getCache();
        // This empties the whole cache of the queue returned by NetworkUtils, not only entries for
        // this URL.
        cache.clear();
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Nothing changes unless "code" is exactly "success". On any other code, the grid and the
     * no-data panel stay as they were, though onResponse still hides the progress overlay.
     */
    public void datauser(String response){

        try {

            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if(code.equals("success")){
                // The list is cleared first, so a repeated parse replaces the profiles instead of
                // appending duplicates.
                matchsArraylist.clear();
                // getJSONArray and getJSONObject throw when their key is missing. A missing "msg"
                // or "matchid_name" stops the parse at that point, leaving any profiles added so
                // far in the list but no adapter set.
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                for(int i =0;i<jsonArray.length();i++){
                    JSONObject jsobj = jsonArray.getJSONObject(i);
                    NearbyModels nearbyModels = new NearbyModels();
                    nearbyModels.setuserid(jsobj.optString("userid"));
                    JSONObject putjson = jsobj.getJSONObject("matchid_name");
                    nearbyModels.setId(putjson.optString("id"));
                    String images = putjson.optString("userimage");
                    nearbyModels.setImages(images);
                    nearbyModels.setfullname(putjson.optString("fullname"));
                    nearbyModels.setAge(putjson.optString("age"));
                    nearbyModels.setAddress(putjson.optString("address"));
                    // The server's "distance" value is stored through setLocation.
                    nearbyModels.setLocation(putjson.optString("distance"));
                    nearbyModels.setGender(putjson.optString("gender"));
                    nearbyModels.setPurchased(putjson.optString("purchased"));
                    matchsArraylist.add(nearbyModels);

                }

                // An empty "msg" array shows the rlnodata panel. The empty adapter is still
                // attached below.
                if(matchsArraylist.isEmpty()){
                    findViewById(R.id.rlnodata).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.rlnodata).setVisibility(View.GONE);
                }

                // A new adapter is built and set on every successful parse, rather than the
                // existing one being notified of changes.
                adapter = new DiscoverItem(LikeActivity.this,matchsArraylist,R.layout.item_discover);
                matchList.setAdapter(adapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
