/*
 * Shows one service item from the shared CategoryListActivity.list on a map next to the device's
 * own position, with the item's details in a sliding bottom panel. onCreate works out which list
 * entry to show from the launching Intent, requests the map asynchronously and builds a Play
 * services client. onStart connects that client, onConnected starts fused location updates, and
 * each update reaches updateUI through onLocationChanged. On the first update whose setup
 * succeeds, updateUI draws a circle and markers. The item marker's info window makes the map call
 * MyInfoWindowAdapter.getInfoContents, which fills the bottom panel with the name, phone, website,
 * timings, banner and rating. The fields position, itemLat, itemLng, lat and lng are shared by
 * these steps and by the click handlers that open directions, calls and the web page.
 */
package com.obbetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.splunk.mint.Mint;

import java.text.DateFormat;
import java.util.Date;

import okhttp3.RequestBody;

/**
 * Acts as its own map-ready callback, fused-location listener and Play services connection
 * listener, so all of those callbacks arrive on this instance and read and write the same fields.
 */
public class InfoServiceAreaActivity extends AppCompatActivity implements OnMapReadyCallback, com.google.android.gms.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, HttpProcessor.HttpResponser {
    private static final String TAG = "InfoServiceActivity";

    private Context context = this;
    private SessionManager sessionManager;
    private Toolbar toolbar;
    private GoogleMap map;
    /**
     * Guards the one-time map setup in updateUI. It is cleared when setup begins and set back to
     * true if setup throws, so the next location update tries again.
     */
    boolean isFlag = true;
    // service items

    private double itemLat;
    /**
     * Item coordinates that updateUI parses from the list entry at position. setMarker and both
     * directions handlers read them, so they stay 0.0 until the first setup parses them.
     */
    private double itemLng;

    private String catId;
    private String catName;
    private String userId;
    /**
     * Index into CategoryListActivity.list of the item being shown. Every detail that
     * getInfoContents and the call handler read is taken from this entry.
     */
    private int position;
    private boolean checkGpsFlag = true;

    private View view;

    private SlidingUpPanelLayout mLayout;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    private SmoothProgressBar mProgressBar;

    // service dynamic timings values
    private LinearLayout linearLayout;
    private RequestBody requestBody;

    ////////////////// Location parameters
    private Location CurrentLocation;
    /**
     * Timing for the location request in milliseconds: updates are asked for every 10,000 ms and
     * accepted no faster than every 5,000 ms.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    /**
     * lat and lng hold the latest fix as text from String.valueOf, so 51.5 becomes "51.5". They
     * stay null until the first update, and the directions handlers do nothing while lat is null
     * or "0.0".
     */
    String LastUpdateTime, lat, lng;

    /**
     * Creating location request for every 10 seconds
     */
    protected void createLocationRequest() {
        // This must run before googleApiClient.connect() in onStart, because onConnected passes
        // this request to the fused provider.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the check fails, the Play services error dialog is shown and the activity is asked
        // to close.
        if(!isGooglePlayServicesAvailable()){
            finish();
        }
        createLocationRequest();
        // The client delivers onConnected and onConnectionFailed to this activity. It is connected
        // in onStart and disconnected in onStop, not here.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Mint's environment label is set before its session starts.
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_info_service_area);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        linearLayout = (LinearLayout) findViewById(R.id.dynamicLinear);
        mProgressBar = (SmoothProgressBar) findViewById(R.id.progressbar);

        Intent intent = getIntent();

        if (intent != null) {

            catId = intent.getStringExtra("catId");
            catName = intent.getStringExtra("catName");
            // Resolves position. When a "position" extra is present, the list is searched for the
            // entry whose info id equals catId, and the extra's own value is not used. For
            // example, catId "7" matching the entry at index 2 gives position 2. With no match,
            // position keeps its default of 0.
            String pos = intent.getStringExtra("position");
            if(pos != null) {
                for (int i = 0; i < CategoryListActivity.list.size(); i++) {
                    String id = CategoryListActivity.list.get(i).getInfoId();
                    if (catId.equals(id)) {
                        position = i;
                        break;
                    }
                }
            }
            else {
                // Without a "position" extra, the first list entry is shown.
                position = 0;
            }
        }



        // setActionBar reads catName, so it must run after the extras are read.
        setActionBar();
        sessionManager = new SessionManager(context);
        userId = sessionManager.getUserId();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.afrik_details_map);
        // getMapAsync returns at once, and map stays null until onMapReady runs. If a location
        // arrives first, updateUI relies on its catch blocks to retry.
        mapFragment.getMapAsync(this);
        // Prompts for location settings when either provider is off. It does not wait for the
        // user's choice.
        CheckGPS();

        mLayout = (SlidingUpPanelLayout)findViewById(R.id.afrik_details_sliding);
        // Until the item details load, the panel is disabled and shows only the searching text.
        setBottomMessage("Searching...", "no");
        // CurrentLocation is still null at this point, so this call returns without drawing
        // anything. The map setup happens on later location updates.
        updateUI();

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            // The panel reports state changes in one callback; it hands them to the methods below.
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) onPanelExpanded(panel);
                else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) onPanelCollapsed(panel);
                else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) onPanelAnchored(panel);
                else if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) onPanelHidden(panel);
            }

            // Full expansion hides the collapsed-state strip with a slide-out, and
            // onPanelCollapsed slides it back in.
            public void onPanelExpanded(View panel) {
                Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),  android.R.anim.slide_out_right );
                ((LinearLayout) findViewById(R.id.afrik_details_sliding_linear)).setAnimation(animFadeOut);
                ((LinearLayout) findViewById(R.id.afrik_details_sliding_linear)).setVisibility(View.GONE);
            }

            public void onPanelCollapsed(View panel) {
                Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),  android.R.anim.slide_in_left );
                ((LinearLayout) findViewById(R.id.afrik_details_sliding_linear)).setAnimation(animFadeIn);
                ((LinearLayout) findViewById(R.id.afrik_details_sliding_linear)).setVisibility(View.VISIBLE);
            }

            public void onPanelAnchored(View panel) {
            }

            public void onPanelHidden(View panel) {

            }
        });

    }

    private void setActionBar() {
        toolbar = (Toolbar) findViewById(R.id.afrik_details_toolbar);
        // The title is the category name taken from the launching Intent.
        toolbar.setTitle(catName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.accent));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_previous_item);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for updateUI and setMarker, which can only draw once this has run.
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Opens directions from the current fix to the item only when the device is online
                // and a latitude other than "0.0" is known. With no fix, the click does nothing.
                if(isConnected()) {
                    if(lat != null && !lat.equals("0.0"))
                    {
                        // Open Google Maps directions from the current location to the item
                        String uri = "http://maps.google.com/maps?saddr=" + lat + "," + lng + "&daddr=" + itemLat + "," + itemLng   ;
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(uri));
                        // Targets the Google Maps app directly instead of letting the system pick
                        // a handler for the URL.
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }}else{
                    Toast.makeText(InfoServiceAreaActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Places the item marker by delegating to setMarker, which reads itemLat and itemLng.
     */
    public  void drawCircle(String lat, String lng) {
        setMarker();
    }

    //VIEW TO BITMAP
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 keeps an alpha channel, so transparent parts of the marker layout stay
        // transparent on the map.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_service_area, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back. The item is still passed on to the superclass
            // afterwards.
            case android.R.id.home: {
                onBackPressed();
            }
            break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here pairs with the disconnect in onStop, so location updates stop while the
        // activity is not visible.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            // Shows the Play services resolution dialog for this status, with request code 0.
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    /**
     * Starting the location updates
     */
    protected void startLocationUpdates() {

        // Results arrive in onLocationChanged on this activity. The client must already be
        // connected, and onConnected is the only caller.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);

    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Once connected with google api, get the location
        startLocationUpdates();

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Location Listener
     */
    @Override
    public void onLocationChanged(Location location) {

        // Only the newest fix is kept, and LastUpdateTime records the local time it arrived.
        CurrentLocation = location;

        LastUpdateTime  = DateFormat.getTimeInstance().format(new Date());

        updateUI();

    }

    /**
     * Update the map ui with current location details
     */
    private void updateUI() {

        // Nothing happens before the first fix.
        if(CurrentLocation != null){

            lat = String.valueOf(CurrentLocation.getLatitude());
            lng = String.valueOf(CurrentLocation.getLongitude());
            System.out.println("lat = "+lat+" lng = "+lng);

            // lat and lng refresh on every update, but the map drawing below runs only until one
            // attempt gets through without throwing.
            if(isFlag) {
                isFlag = false;

                try {
                    // Coordinates are stored as text in the list entry; for example " 12.34 "
                    // trims to "12.34" and parses to 12.34. Text that is not a number throws, and
                    // like a null map, this sends control to the catch blocks.
                    String Latitude = CategoryListActivity.list.get(position).getInfoLatitude().trim();
                    String Longitude = CategoryListActivity.list.get(position).getInfoLongitude().trim();

                    itemLat = Double.parseDouble(Latitude);
                    itemLng = Double.parseDouble(Longitude);



                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(itemLat, itemLng))
                            .zoom(13)
                            .build();
                    // Draws a 3000 m circle around the item with fill 0xBBE6E3E1. The top byte
                    // 0xBB is the alpha, so the map shows through the fill.
                    CircleOptions circleOptions = new CircleOptions()
                            .center(new LatLng(itemLat, itemLng))
                            .radius(3000) //  radius in meters
                            .fillColor(0xBBE6E3E1)
                            .strokeColor(0xFFCCCCCC)
                            .strokeWidth(5);
                    map.addCircle(circleOptions);
                    // Centres the camera on the item at zoom 13, not on the device, so the
                    // current-location marker may lie off screen.
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    /********** Current Marker *************/
                    map.addMarker(new MarkerOptions()
                            .position(new LatLng(CurrentLocation.getLatitude(), CurrentLocation.getLongitude()))
                            .title("Current Location")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.current_marker)));

                    // Adds the item marker and opens its info window, which leads to
                    // getInfoContents filling the panel.
                    drawCircle(lat, lng);

                }catch (NullPointerException e) {
                    e.printStackTrace();
                    // Resetting the guard makes the next location update retry the whole setup.
                    isFlag=true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    isFlag=true;
                }
            }
        }
    }



    /**
     * A provider whose check throws counts as disabled. The dialog therefore appears when either
     * GPS or network location is off or cannot be read.
     */
    private void CheckGPS() {

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gps_enabled || !network_enabled) {

            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(R.string.location_not_enabled);
            dialog.setCancelable(true);
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the user to the system location-source settings screen.
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);

                }
            });

            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {

    }


    /**
     * With From "no", panel dragging is disabled and the phone and icons are hidden. With "yes",
     * they are enabled and shown. Any other value changes nothing, and a null From throws.
     */
    private void setBottomMessage(String Message, String From) {

        if (From.equals("no")) {
            mLayout.setEnabled(false);
            ((TextView)findViewById(R.id.afrik_details_sliding_txt_bottom_title)).setText(Message);
            ((TextView)findViewById(R.id.afrik_details_sliding_txt_bottom_phone)).setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.afrik_details_sliding_img_bottom_phone)).setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.afrik_details_sliding_img_bottom_title)).setVisibility(View.GONE);


        } else if (From.equals("yes")) {
            mLayout.setEnabled(true);
            ((TextView)findViewById(R.id.afrik_details_sliding_txt_bottom_title)).setText(Message);
            ((TextView)findViewById(R.id.afrik_details_sliding_txt_bottom_phone)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.afrik_details_sliding_img_bottom_phone)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.afrik_details_sliding_img_bottom_title)).setVisibility(View.VISIBLE);
        }
    }

    ///////////////////// Set item marker
    private void setMarker() {

        try {
            // A marker needs a non-empty list. Otherwise the panel shows a connectivity message
            // instead.
            if (CategoryListActivity.list != null&& CategoryListActivity.list.size()>0) {
                int count = CategoryListActivity.list.size();

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // The marker icon is an inflated layout turned into a bitmap by
                    // createDrawableFromView.
                    View markerView = inflater.inflate(R.layout.layout_marker, null);

                    MarkerOptions markerOption = new MarkerOptions()
                            .position(new LatLng(itemLat, itemLng));
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerView)));

                    Marker currentMarker = map.addMarker(markerOption);

                    // Setting the adapter before showInfoWindow makes the map call
                    // MyInfoWindowAdapter.getInfoContents, which also fills the bottom panel.
                    map.setInfoWindowAdapter(new MyInfoWindowAdapter()); //InfoWindowAdapter
                    currentMarker.showInfoWindow();

            } else {

                setBottomMessage("Check Internet Connection...", "no");
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

    ///////////////////////// Inner Class for Info Window
    public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{

        MyInfoWindowAdapter(){
        }

        @Override
        public View getInfoWindow(Marker newMarker) {
            // Returning null keeps the map's default window frame and makes the map ask
            // getInfoContents for the inner view.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returns the inflated contents view. If inflation fails, the view stays null and the
            // map uses its default contents. Later exceptions are caught, so a bad field leaves
            // the remaining panel fields unset but the view is still returned.
            View myContentsView = null;
            try{
                System.out.println(""+position);
                myContentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

                // Switches the panel to its loaded state before the title and phone are filled in.
                setBottomMessage("", "yes");
                ((TextView)findViewById(R.id.afrik_details_sliding_txt_bottom_title)).setText(CategoryListActivity.list.get(position).getInfoName());
                ((TextView)findViewById(R.id.afrik_details_sliding_txt_bottom_phone)).setText(CategoryListActivity.list.get(position).getInfoPhone());
                ((TextView)findViewById(R.id.afrik_details_txt_services)).setText(CategoryListActivity.list.get(position).getInfoName());
                ((TextView)findViewById(R.id.afrik_details_txt_street)).setText(CategoryListActivity.list.get(position).getInfoLocation());
                ((TextView)findViewById(R.id.afrik_details_txt_call)).setText(CategoryListActivity.list.get(position).getInfoPhone());

                try {
                    final String viewOnWebsite = CategoryListActivity.list.get(position).getInfoWebsite();
                    String viewOnWebsiteTitle = CategoryListActivity.list.get(position).getInfoWebsiteTitle();


                    // A null or empty website hides the row. The click listener below is attached
                    // either way.
                    if(viewOnWebsite != null && !viewOnWebsite.equals("")){
                        ((RelativeLayout)findViewById(R.id.relViewWebsite)).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.txtViewOnwebsite)).setText(""+viewOnWebsiteTitle);
                    }else{
                        ((RelativeLayout)findViewById(R.id.relViewWebsite)).setVisibility(View.GONE );
                    }
                    ((TextView)findViewById(R.id.txtViewOnwebsite)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the in-app web page with the item's website as the "url"
                            // extra.
                            startActivity(new Intent(InfoServiceAreaActivity.this,WebViewActivity.class).putExtra("url",viewOnWebsite));
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }

                final int count = CategoryListActivity.list.get(position).getInfoServiceTiming().size();
                // Clears labels from an earlier call so that repeated renders of the window do not
                // stack them.
                if (linearLayout.getChildCount() > 0) {
                    linearLayout.removeAllViews();
                }
                // An empty timing list gets no label, and the rest of the panel is still set up.
                if (count > 0) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 0, 0, 0);
                    textView.setLayoutParams(params);
                    textView.setPadding(5, 5, 5, 5);
                    textView.setBackgroundColor(getResources().getColor(R.color.afrik_details_rel_chat_colour));
                    textView.setTextColor(getResources().getColor(android.R.color.white));
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    // Only the first timing entry decides the label text.
                    final String day = CategoryListActivity.list.get(position).getInfoServiceTiming().get(0).getDay();
                    final String time = CategoryListActivity.list.get(position).getInfoServiceTiming().get(0).getTime();

                    // A first entry of "24x7" shows the round-the-clock label, and clicking it
                    // opens nothing. Any other day shows a label that opens the full timetable.
                    if( day.equals("24x7")){
                        textView.setText(R.string.hour_services);
                    }else{
                         textView.setText(R.string.know_services);
                    }

                    linearLayout.addView(textView);

                    // Show the full timetable in a dialog unless the service is open 24x7
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(!day.equals("24x7")) {
                                final Dialog dialog = new Dialog(InfoServiceAreaActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_service_area);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setCancelable(true);
                                dialog.show();
                                LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.dialog_service);
                                // Adds one row per timing entry. An entry with day "Mon" and time
                                // "9-5" shows as "Mon  9-5", with two spaces.
                                for (int i = 0; i < count; i++) {
                                    TextView textView = new TextView(context);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(10, 0, 0, 0);
                                    textView.setLayoutParams(params);
                                    textView.setPadding(5, 5, 5, 5);
                                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

                                    final String day = CategoryListActivity.list.get(position).getInfoServiceTiming().get(i).getDay();
                                    final String time = CategoryListActivity.list.get(position).getInfoServiceTiming().get(i).getTime();

                                    if (day.equals("24x7")) {
                                        textView.setText(R.string.hour_services);

                                    } else {
                                        textView.setText(day + "  " + time);
                                    }

                                    textView.setTextColor(getResources().getColor(android.R.color.black));
                                    ll.addView(textView);
                                }
                            }
                        }
                    });
                }



                // The banner URL is the host's items path followed by the entry's image name.
                // Glide shows default_avatar until the image loads and caches the original source
                // on disk.
                String Imagepath= "http://app-host.example/source/items/"+CategoryListActivity.list.get(position).getInfoBannerImage();
                Glide.with(context).load(Imagepath)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder( R.drawable.default_avatar)
                        .into(((ImageView)findViewById(R.id.afrik_details_img_banner)));

                ((RelativeLayout)findViewById(R.id.afrik_details_relative_call)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Spaces are removed before dialling, so "012 345" becomes "tel:012345".
                        // An empty result shows the invalid-number toast.
                        String phone = CategoryListActivity.list.get(position).getInfoPhone().replace(" ", "");
                        try {
                            if (phone != null && phone.length() > 0) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + phone));
                                startActivity(callIntent);
                            } else {
                                Toast.makeText(InfoServiceAreaActivity.this, "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Any failure to start the call, such as ACTION_CALL without the call
                            // permission, ends in the same toast.
                            e.printStackTrace();
                            Toast.makeText(InfoServiceAreaActivity.this, "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // infoLayout belongs to the info window's contents view, not to the activity
                // layout, so it is looked up on myContentsView.
                LinearLayout infoLayout = (LinearLayout)myContentsView.findViewById(R.id.infoAdapter);
                infoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(isConnected()) {
                            if(lat != null && !lat.equals("0.0"))
                            {
                                // Builds the same directions request as the info-window click,
                                // plus parameters for language, map type and driving mode.
                                String uri = "http://maps.google.com/maps?saddr=" + lat + "," + lng + "&daddr=" + itemLat + "," + itemLng + "&hl=zh&t=m&dirflg=d";
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse(uri));
                                intent.setClassName("com.google.android.apps.maps",
                                        "com.google.android.maps.MapsActivity");
                                startActivity(intent);
                            }
                        }else{
                            Toast.makeText(InfoServiceAreaActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();

                        }

                    }
                });

                ((TextView)findViewById(R.id.txtViewOnMap)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collapses the panel back to the map only when it is expanded or
                        // anchored. In any other state the tap does nothing.
                        if (mLayout != null &&
                                (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                    }
                });

                // The rating may be whole or decimal, such as "3" or "3.5". Text that is not a
                // number throws NumberFormatException, which is caught, and the rating bar is left
                // as it was.
                String avgRating = CategoryListActivity.list.get(position).getInfoRating();
                ((RatingBar)findViewById(R.id.afrik_details_rating_services)).setRating(Float.parseFloat(avgRating));

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return myContentsView;
        }

    }

    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Counts the device as online only when an active network exists and reports itself
        // connected. Both directions handlers check this before opening Maps.
        return (networkInfo != null && networkInfo.isConnected());
    }
}
