/*
 * Shows nearby users in a two-column grid and reloads that grid from the one NEARBY endpoint for
 * four actions: the first load, a text search, a sort choice and the filter dialog. Each path
 * clears the shared listItem, builds a JSON POST body, clears the Volley cache and queues the
 * request. Every response string goes to getDataAll, which rebuilds the list and installs a new
 * adapter. The progress overlay is shown before each request and hidden by both the success and
 * error listeners. The filter dialog can open a location picker, whose result reopens the dialog
 * with the chosen place.
 */
package com.bribevik.desimatch.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.bribevik.desimatch.Activity.MainActivity;
import com.bribevik.desimatch.Activity.PicklocationActivity;
import com.bribevik.desimatch.Constants.Constants;
import com.bribevik.desimatch.Item.DiscoverItem;
import com.bribevik.desimatch.Models.NearbyModels;
import com.bribevik.desimatch.R;
import com.bribevik.desimatch.Utils.NetworkUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class DiscoverFragment extends Fragment {

    View rootView;
    Context context;
    /**
     * Backing list shared by every request path and by the current adapter; it is cleared before
     * each request and refilled only in getDataAll.
     */
    ArrayList<NearbyModels> listItem;
    RecyclerView listmatch;
    TextView btnvipmember;
    CircleImageView profileimage;
    EditText searchtext;
    LinearLayout llsearch;
    ImageView filter, sort;
    PulsatorLayout pulsator, pulsatorprogress;
    RelativeLayout vipmemberonly, rlnodata, rlprogress;
    /**
     * Replaced by a new instance on every response, so it is null until the first response
     * arrives; callers check for null before notifying it.
     */
    DiscoverItem adapter;
    /**
     * Remembers the last sort choice so the sheet can preselect it: 1 is all, 2 is age, 3 is
     * distance.
     */
    int save_sort = 1;

    /**
     * Request code for the location picker.
     */
    private static final int pick_location = 78;
    private LatLng destinationLocation;
    String picklocation;

    /**
     * Filter values shared between the dialog's listeners and its submit button. The value* fields
     * get the raw float text, for example "42.7", while agemin, agemax and distancemax get the
     * rounded text, for example "43", which is what submit passes on.
     */
    String valuedistance, valueagemin, valueagemax, distancemax, agemin, agemax, gender;

    private View bottom_sheet;
    /**
     * Behaviour of the bottom_sheet view in this fragment's layout; sort() only collapses it if it
     * is expanded.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * The sort sheet currently shown; set to null by its dismiss listener, so it is non-null only
     * while a sheet is open.
     */
    private BottomSheetDialog mBottomSheetDialog;

    String sortdata;

    public DiscoverFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle it attaches is empty, and param1 is not read.
     */
    public static DiscoverFragment newInstance(int param1) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the views, starts the progress pulse and sets up the grid, then wires search, sort and
     * filter to their request paths. It runs again whenever setUserVisibleHint rebuilds the
     * fragment, so the list and adapter start over each time.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        context = getContext();

        listItem = new ArrayList<>();

        bottom_sheet = rootView.findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        listmatch = rootView.findViewById(R.id.listmatch);
        profileimage = rootView.findViewById(R.id.profileimage);
        searchtext = rootView.findViewById(R.id.searchtext);
        llsearch = rootView.findViewById(R.id.llsearch);
        filter = rootView.findViewById(R.id.filter);
        sort = rootView.findViewById(R.id.sort);
        vipmemberonly = rootView.findViewById(R.id.vipmemberonly);
        btnvipmember = rootView.findViewById(R.id.btnvipmember);
        pulsator = rootView.findViewById(R.id.pulsator);
        pulsatorprogress = rootView.findViewById(R.id.pulsatorprogress);
        rlnodata = rootView.findViewById(R.id.rlnodata);
        rlprogress = rootView.findViewById(R.id.rlprogress);

        // The overlay is visible from the start and is hidden only when a request's listener runs.
        rlprogress.setVisibility(View.VISIBLE);
        pulsatorprogress.start();

        listmatch.setVisibility(View.VISIBLE);
        vipmemberonly.setVisibility(View.GONE);

        //setup list
        listmatch.setHasFixedSize(true);
        listmatch.setNestedScrollingEnabled(false);
        listmatch.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The first load starts only when this flag is "1"; otherwise no request starts here, and
        // the overlay stays until a search, sort or filter request ends.
        if (MainActivity.getpurchased.equals("1")) {
            getData();
        }

        //Get Search
        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Runs for any editor action. Text that is empty after trimming reloads the default
            // list through getData; any other text goes to search(), which sends the untrimmed
            // text.
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (TextUtils.isEmpty(searchtext.getText().toString().trim())) {
                    getData();
                    rlprogress.setVisibility(View.VISIBLE);
                    rlnodata.setVisibility(View.GONE);
                } else {
                    rlprogress.setVisibility(View.VISIBLE);
                    rlnodata.setVisibility(View.GONE);
                    search();
                }

                // Returning false lets the system's default handling of the editor action run as
                // well.
                return false;
            }
        });

        //Sort
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort();
            }
        });

        //Search Filter
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the location and coordinates currently held in Constants;
                // a location picked later reopens it with the picked place instead.
                searchFilter(Constants.LOCATION, Constants.LATITUDE, Constants.LONGITUDE);
            }
        });

        return rootView;
    }

    // refresh fragment
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, detaching and reattaching it tears down and
        // rebuilds its view, so onCreateView runs again and the list is fetched afresh.
        if (isVisibleToUser) {
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this).attach(this).commit();
        }
    }

    /**
     * Handles only the location picker's code. On RESULT_OK it stores the picked name and
     * coordinates and reopens the filter dialog with them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case pick_location:
                if (resultCode == Activity.RESULT_OK) {
                    String LocationName = data.getStringExtra("LocationName");
                    LatLng LocationLatLng = data.getParcelableExtra("LocationLatLng");
                    picklocation = LocationName;
                    destinationLocation = LocationLatLng;
                    // Reopening resets gender, age and distance to their defaults, because
                    // searchFilter sets those fields every time it runs.
                    searchFilter(picklocation, destinationLocation.latitude, destinationLocation.longitude);
                }
                break;
        }
    }

    //Search Filter Dialog
    private void searchFilter(String getlocation, Double getlatitude, Double getlongitude) {
        // Builds and shows the filter dialog. The location, latitude and longitude passed in are
        // captured by the submit listener and sent unchanged with the chosen gender, age range and
        // distance.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);
        dialog.setCancelable(true);
        // The window attributes are copied here and applied after show(), so the dialog fills the
        // screen width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final RangeSeekBar filterdistance = dialog.findViewById(R.id.filter_distance);
        final RangeSeekBar seekbarage = dialog.findViewById(R.id.seekbar_age);

        final TextView agerange = dialog.findViewById(R.id.agerange);
        final TextView distance = dialog.findViewById(R.id.distancekm);

        final LinearLayout lllocation = dialog.findViewById(R.id.lllocation);
        final TextView location = dialog.findViewById(R.id.location);

        Button submit = dialog.findViewById(R.id.submit);
        final Button bottombtnbg1 = dialog.findViewById(R.id.bt_both);
        final Button bottombtnbg2 = dialog.findViewById(R.id.bt_male);
        final Button bottombtnbg3 = dialog.findViewById(R.id.bt_female);

        ImageView btclose = dialog.findViewById(R.id.bt_close);
        btclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each opening starts on the "all" button, whatever was chosen the last time the dialog
        // was open.
        bottombtnbg1.setSelected(true);
        gender = "all";

        location.setText(getlocation);
        lllocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed once the picker starts; onActivityResult builds a new
                // one when a place comes back.
                Intent i = new Intent(getContext(), PicklocationActivity.class);
                startActivityForResult(i, pick_location);
                dialog.dismiss();
            }
        });

        // The three gender buttons act as one choice: each sets gender and marks only itself
        // selected, giving "all", "Male" or "Female".
        bottombtnbg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "all";
                bottombtnbg1.setSelected(true);
                bottombtnbg2.setSelected(false);
                bottombtnbg3.setSelected(false);
            }
        });
        bottombtnbg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "Male";
                bottombtnbg1.setSelected(false);
                bottombtnbg2.setSelected(true);
                bottombtnbg3.setSelected(false);
            }
        });
        bottombtnbg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "Female";
                bottombtnbg1.setSelected(false);
                bottombtnbg2.setSelected(false);
                bottombtnbg3.setSelected(true);
            }
        });

        // Defaults shown and sent if the age bar is never moved: its whole range, where its
        // thumbs start.
        valueagemin = "18";
        valueagemax = "75";

        agemin = "18";
        agemax = "75";

        agerange.setText(agemin + " - " + agemax);

        // Both thumbs report here; the label and the fields follow the bar as it moves.
        seekbarage.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // The "0" pattern rounds to a whole number, so a thumb at 42.7 shows and sends
                // "43".
                DecimalFormat formatter = new DecimalFormat("0");

                agemin = formatter.format(min);
                agemax = formatter.format(max);

                agerange.setText(agemin + " - " + agemax);

                valueagemin = String.valueOf(min);
                valueagemax = String.valueOf(max);

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // If the distance bar is never moved, its max, where its thumb starts, is what submit
        // sends as the distance.
        valuedistance = "500";
        distancemax = "500";

        distance.setText(distancemax + " km");

        filterdistance.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                DecimalFormat formatter = new DecimalFormat("0");

                // The bar's min value is read as the distance, rounded the same way: 120.4 becomes
                // "120", shown as "120 km".
                distancemax = formatter.format(min);
                distance.setText(distancemax + " km");
                valuedistance = String.valueOf(min);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Shows the overlay, hides the no-data panel and closes the dialog before the request
        // starts.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlprogress.setVisibility(View.VISIBLE);
                rlnodata.setVisibility(View.GONE);
                dialog.dismiss();
                // String.valueOf on the captured coordinates turns 12.5 into "12.5". The gender,
                // age and distance strings are read from the fields when submit is tapped, so the
                // last values the buttons and bars set are what is sent.
                setFilter(String.valueOf(getlatitude), String.valueOf(getlongitude), getlocation, gender, agemin, agemax, distancemax);
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Opens the sort sheet. Picking an option empties the grid at once, then reloads it sorted by
     * distance or by age, or through getData for "all".
     */
    private void sort() {

        // The layout's own bottom sheet is collapsed so it does not sit open under the dialog.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.sheet_list, null);

        final RadioGroup myRadioGroup = view.findViewById(R.id.myRadioGroup);
        final RadioButton sort_distance = view.findViewById(R.id.sort_distance);
        final RadioButton sort_age = view.findViewById(R.id.sort_age);
        final RadioButton sort_all = view.findViewById(R.id.sort_all);

        // The saved choice is checked before the listener is attached, so this preselection does
        // not send a request.
        if (save_sort == 1) {
            sort_all.setChecked(true);
        } else if (save_sort == 2) {
            sort_age.setChecked(true);
        } else if (save_sort == 3) {
            sort_distance.setChecked(true);
        }

        sortdata = "DESC";

        // Every change first empties the list and, if an adapter exists, tells it, so old results
        // vanish before the sheet closes and the new request starts.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listItem.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Records 3 for the next opening of the sheet. The body matches search() with one
                // extra key, "sortdistance", which asks for distance order.
                if (checkedId == R.id.sort_distance) {
                    mBottomSheetDialog.dismiss();
                    rlprogress.setVisibility(View.VISIBLE);
                    rlnodata.setVisibility(View.GONE);
                    save_sort = 3;
                    // With no connection nothing is sent, and the list stays empty with the
                    // overlay shown.
                    if (NetworkUtils.isConnected(context)) {
                        listItem.clear();
                        final String mylatitude = String.valueOf(Constants.LATITUDE);
                        final String mylongitude = String.valueOf(Constants.LONGITUDE);
                        final String mylocation = String.valueOf(Constants.LOCATION);

                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("userid", MainActivity.getuserid);
                            jsonObj.put("latitude", mylatitude);
                            jsonObj.put("longitude", mylongitude);
                            jsonObj.put("location", mylocation);
                            jsonObj.put("limit", "");
                            jsonObj.put("sortdistance", "distance");
                            jsonObj.put("search", searchtext.getText().toString());
                            jsonObj.put("gender", MainActivity.sharedPreferences.getString(Constants.SHOWME, "all"));
                            jsonObj.put("age_min", "" + MainActivity.sharedPreferences.getInt(Constants.min_age, 0));
                            jsonObj.put("age_max", "" + MainActivity.sharedPreferences.getInt(Constants.max_age, 75));
                            // The stored filter preferences fill in gender, ages and distance. The
                            // defaults apply when a key was never saved: "all", 0, 75 and
                            // 999999999.
                            jsonObj.put("distance", "" + MainActivity.sharedPreferences.getInt(Constants.max_distance, 999999999));
                            jsonObj.put("version", Constants.versionname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("resp", jsonObj.toString());
                        RequestQueue queue = NetworkUtils.getRequestQueue(context);
                        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.POST, Constants.NEARBY, jsonObj, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String res = response.toString();
                                Log.d("respon", res);
                                getDataAll(res);

                                rlprogress.setVisibility(View.GONE);

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("res", error.toString());
                                rlprogress.setVisibility(View.GONE);
                                Toast.makeText(context, "Failed to load, try again", Toast.LENGTH_SHORT).show();
                            }
                        });


                        // Each attempt may take 30000 ms before timing out; retries and backoff
                        // use Volley's defaults.
                        jsArray.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // The cache is cleared first, so the list is fetched from the server rather
                        // than served from disk.
                        queue.getCache().clear();
                        queue.add(jsArray);
                    }
                } else if (checkedId == R.id.sort_age) {
                    mBottomSheetDialog.dismiss();
                    rlprogress.setVisibility(View.VISIBLE);
                    rlnodata.setVisibility(View.GONE);
                    save_sort = 2;
                    if (NetworkUtils.isConnected(context)) {
                        listItem.clear();
                        final String mylatitude = String.valueOf(Constants.LATITUDE);
                        final String mylongitude = String.valueOf(Constants.LONGITUDE);
                        final String mylocation = String.valueOf(Constants.LOCATION);

                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("userid", MainActivity.getuserid);
                            jsonObj.put("latitude", mylatitude);
                            jsonObj.put("longitude", mylongitude);
                            jsonObj.put("location", mylocation);
                            jsonObj.put("limit", "");
                            jsonObj.put("sortage", "age");
                            jsonObj.put("search", searchtext.getText().toString());
                            jsonObj.put("gender", MainActivity.sharedPreferences.getString(Constants.SHOWME, "all"));
                            jsonObj.put("age_min", "" + MainActivity.sharedPreferences.getInt(Constants.min_age, 0));
                            jsonObj.put("age_max", "" + MainActivity.sharedPreferences.getInt(Constants.max_age, 75));
                            jsonObj.put("distance", "" + MainActivity.sharedPreferences.getInt(Constants.max_distance, 999999999));
                            jsonObj.put("version", Constants.versionname);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("resp", jsonObj.toString());
                        RequestQueue queue = NetworkUtils.getRequestQueue(context);
                        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.POST, Constants.NEARBY, jsonObj, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String res = response.toString();
                                Log.d("respon", res);
                                getDataAll(res);

                                rlprogress.setVisibility(View.GONE);

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("res", error.toString());
                                rlprogress.setVisibility(View.GONE);
                                Toast.makeText(context, "Failed to load, try again", Toast.LENGTH_SHORT).show();
                            }
                        });


                        jsArray.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        queue.getCache().clear();
                        queue.add(jsArray);

                    }
                } else if (checkedId == R.id.sort_all) {
                    // Records 1 and reloads through getData, which sends "all" as the search text
                    // instead of the typed text.
                    mBottomSheetDialog.dismiss();
                    rlprogress.setVisibility(View.VISIBLE);
                    rlnodata.setVisibility(View.GONE);
                    save_sort = 1;
                    sortdata = "Sort All";
                    if (NetworkUtils.isConnected(context)) {
                        getData();
                    }
                }

            }
        });


        // The sheet is built after the radio listener is attached but can only be used after
        // show(), so mBottomSheetDialog is set before any check change can dismiss it.
        mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(view);

        // On API 21 and later the sheet's window gets a translucent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mBottomSheetDialog.show();
        // Clearing the field on dismiss stops a later call from using a sheet that has already
        // closed.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Reloads the list for the typed text, with gender, age and distance taken from the stored
     * preferences rather than from the filter dialog.
     */
    private void search() {
        listItem.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        final String mylatitude = String.valueOf(Constants.LATITUDE);
        final String mylongitude = String.valueOf(Constants.LONGITUDE);
        final String mylocation = String.valueOf(Constants.LOCATION);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userid", MainActivity.getuserid);
            jsonObj.put("latitude", mylatitude);
            jsonObj.put("longitude", mylongitude);
            jsonObj.put("location", mylocation);
            jsonObj.put("limit", "");
            // The raw text is sent, so leading and trailing spaces reach the server.
            jsonObj.put("search", searchtext.getText().toString());
            jsonObj.put("gender", MainActivity.sharedPreferences.getString(Constants.SHOWME, "all"));
            jsonObj.put("age_min", "" + MainActivity.sharedPreferences.getInt(Constants.min_age, 0));
            jsonObj.put("age_max", "" + MainActivity.sharedPreferences.getInt(Constants.max_age, 75));
            jsonObj.put("distance", "" + MainActivity.sharedPreferences.getInt(Constants.max_distance, 999999999));
            jsonObj.put("version", Constants.versionname);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("resp", jsonObj.toString());
        RequestQueue queue = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.POST, Constants.NEARBY, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon", res);
                getDataAll(res);

                rlprogress.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
                rlprogress.setVisibility(View.GONE);
                Toast.makeText(context, "Failed to load, try again", Toast.LENGTH_SHORT).show();
            }
        });


        jsArray.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.getCache().clear();
        queue.add(jsArray);
    }

    /**
     * The parameters shadow the gender, agemin, agemax and distancemax fields, so the body uses
     * the values passed in. Unlike the other paths it sends no "search" key and reads no stored
     * preferences.
     */
    private void setFilter(String latitude, String longitude, String location, String gender, String agemin, String agemax, String distancemax) {
        listItem.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userid", MainActivity.getuserid);
            jsonObj.put("latitude", latitude);
            jsonObj.put("longitude", longitude);
            jsonObj.put("location", location);
            jsonObj.put("limit", "");
            jsonObj.put("gender", gender);
            jsonObj.put("age_min", agemin);
            jsonObj.put("age_max", agemax);
            jsonObj.put("distance", distancemax);
            jsonObj.put("version", Constants.versionname);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("resp", jsonObj.toString());
        RequestQueue queue = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.POST, Constants.NEARBY, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon", res);
                getDataAll(res);

                rlprogress.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
                rlprogress.setVisibility(View.GONE);
                Toast.makeText(context, "Failed to load, try again", Toast.LENGTH_SHORT).show();
            }
        });


        jsArray.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.getCache().clear();
        queue.add(jsArray);
    }


    /**
     * Default load: the current location from Constants, the stored preferences, and "all" as the
     * search text.
     */
    private void getData() {
        listItem.clear();
        // The attached adapter shows this list, so it hears of the clear at once.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        final String mylatitude = String.valueOf(Constants.LATITUDE);
        final String mylongitude = String.valueOf(Constants.LONGITUDE);
        final String mylocation = String.valueOf(Constants.LOCATION);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userid", MainActivity.getuserid);
            jsonObj.put("latitude", mylatitude);
            jsonObj.put("longitude", mylongitude);
            jsonObj.put("location", mylocation);
            jsonObj.put("limit", "");
            jsonObj.put("search", "all");
            jsonObj.put("gender", MainActivity.sharedPreferences.getString(Constants.SHOWME, "all"));
            jsonObj.put("age_min", "" + MainActivity.sharedPreferences.getInt(Constants.min_age, 0));
            jsonObj.put("age_max", "" + MainActivity.sharedPreferences.getInt(Constants.max_age, 75));
            jsonObj.put("distance", "" + MainActivity.sharedPreferences.getInt(Constants.max_distance, 999999999));
            jsonObj.put("version", Constants.versionname);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("resp", jsonObj.toString());
        RequestQueue queue = NetworkUtils.getRequestQueue(context);
        JsonObjectRequest jsArray = new JsonObjectRequest(Request.Method.POST, Constants.NEARBY, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String res = response.toString();
                Log.d("respon", res);
                getDataAll(res);

                rlprogress.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("res", error.toString());
                rlprogress.setVisibility(View.GONE);
                Toast.makeText(context, "Failed to load, try again", Toast.LENGTH_SHORT).show();
            }
        });


        jsArray.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.getCache().clear();
        queue.add(jsArray);
    }

    /**
     * Parses one response and rebuilds the grid from it. It clears the list, adds one NearbyModels
     * per element of "msg" when "code" is "success", then always installs a new adapter on the
     * grid, even if parsing fails.
     */
    public void getDataAll(String res) {

        listItem.clear();
        try {
            JSONObject jsonRootObject = new JSONObject(res);
            String code = jsonRootObject.optString("code");
            // Any other code leaves the list empty and does not touch the no-data panel, so it
            // keeps whatever visibility it had before.
            if (code.equals("success")) {

                // A missing or non-array "msg" throws JSONException here, leaving an empty list; a
                // bad element later stops the loop, keeping the items already added.
                JSONArray jsonArray = jsonRootObject.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    NearbyModels item = new NearbyModels();

                    //set item from Models
                    item.setId(jsonObject.optString("id"));
                    item.setuserid(jsonObject.optString("userid"));
                    item.setfullname(jsonObject.optString("fullname"));
                    item.setAge(jsonObject.optString("age"));
                    item.setPurchased(jsonObject.optString("purchased"));
                    item.setLike(jsonObject.optString("like"));
                    item.setJob(jsonObject.optString("jobwork"));
                    item.setAddress(jsonObject.optString("address"));
                    item.setCompany(jsonObject.optString("company"));
                    item.setSchool(jsonObject.optString("school"));
                    item.setAbout(jsonObject.optString("about"));
                    // The response's "distance" value is stored through setLocation.
                    item.setLocation(jsonObject.optString("distance"));
                    item.setGender(jsonObject.optString("gender"));
                    item.setSwipe(jsonObject.optString("swipe"));
                    item.setImages(jsonObject.optString("userimage"));

                    listItem.add(item);
                }
                // The no-data panel shows only for a successful response with zero items.
                if (listItem.isEmpty()) {
                    rlnodata.setVisibility(View.VISIBLE);
                } else {
                    rlnodata.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each response gets a fresh adapter on the same listItem, so later clears in the request
        // paths reach the adapter now on screen.
        adapter = new DiscoverItem(context, listItem, R.layout.item_discover);

        listmatch.setAdapter(adapter);
    }


    /**
     * A Runnable whose run() loops forever, sleeping one second per pass.
     */
    public Runnable NameOfRunnable = new Runnable() {
        public void run() {
            while (true) {
                try {
                    // An interrupt only prints its stack trace; the loop has no exit, so run()
                    // never returns.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
