/*
 * Shows the first entry of CategoryPagerAdapter.list on a Google map, with a sliding details
 * panel. onCreate builds the location request, the Play Services client and the views, and asks
 * for the map asynchronously. onStart connects the client, onConnected starts fused location
 * updates, and each fix reaches updateUI. On the first fix after onMapReady, updateUI centres the
 * camera on the item, draws a circle and a current-location marker, then calls setMarker, which
 * installs MyInfoWindowAdapter. Drawing that info window fills the panel and wires its buttons.
 * Tapping the heart sends a PUT through HttpProcessor, and responseResult flips the stored like
 * flag.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.adapter.CategoryPagerAdapter;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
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

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class CategoryItemActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, HttpProcessor.HttpResponser {
    private static final String TAG = "InfoServiceActivity";
    private GoogleMap map;
    private SlidingUpPanelLayout mLayout;
    /**
     * Holds the activity itself; the dialogs, TextViews, Glide and HttpProcessor calls below use
     * it as their Context, and createDrawableFromView needs it to be an Activity.
     */
    private Context context = this;
    /**
     * Device position as decimal strings, refreshed by updateUI from every non-null fix.
     */
    String lat;
    String lng;
    /**
     * Latest fix from onLocationChanged; it stays null until the first one arrives, and while it
     * is null updateUI does nothing.
     */
    private Location CurrentLocation;
    private RequestBody requestBody;
    private LinearLayout linearLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Handed to HttpProcessor with the like request.
     */
    private SmoothProgressBar mProgressBar;
    /**
     * Identifier for keeping info like, favorite or not
     */
    private String SETFAVOURITE = "setfavourite";
    /**
     * Read once in onCreate from the session and sent as userId with every like request.
     */
    private String userId;
    private SessionManager sessionManager;
    /**
     * Snackbar for showing connection alerts
     */
    private Snackbar snackbar;
    private boolean checkGpsFlag = true;
    /**
     * Constants for updating location after connection
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;

    /**
     * This must run before the client connects, because onConnected passes locationRequest to
     * requestLocationUpdates. Fixes arrive every 10 s, and never faster than every 5 s.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules closing, so the rest of onCreate still runs;
        // isGooglePlayServicesAvailable has already shown the error dialog.
        if (!isGooglePlayServicesAvailable()) {
            finish();
        }
        createLocationRequest();
        // Built here but connected only in onStart and disconnected in onStop; both callback kinds
        // come back to this activity.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        // Must come before every findViewById below and before setActionBar, which look up views
        // in this layout.
        setContentView(R.layout.activity_info_service_area);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        linearLayout = (LinearLayout) findViewById(R.id.dynamicLinear);
        mProgressBar = (SmoothProgressBar) findViewById(R.id.progressbar);
        setActionBar();
        sessionManager = new SessionManager(context);
        userId = sessionManager.getUserId();
        // The map arrives later through onMapReady; until then map is null and updateUI skips the
        // map setup.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.afrik_details_map);
        mapFragment.getMapAsync(this);
        // Shows a settings dialog unless both the GPS and network providers are on.
        CheckGPS();// check if gps is enabled
        // mLayout has to be found here, before setBottomMessage, which calls mLayout.setEnabled.
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.afrik_details_sliding);
        setBottomMessage("Searching...", "no");
        // No fix can exist yet because the client connects only in onStart, so this call finds
        // CurrentLocation null and returns at once.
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

            // Expanding hides the summary strip with a slide-out animation; collapsing brings it
            // back with a slide-in.
            public void onPanelExpanded(View panel) {
                Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right);
                ((LinearLayout) findViewById(R.id.afrik_details_sliding_linear)).setAnimation(animFadeOut);
                ((LinearLayout) findViewById(R.id.afrik_details_sliding_linear)).setVisibility(View.GONE);
            }

            public void onPanelCollapsed(View panel) {
                Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
                ((LinearLayout) findViewById(R.id.afrik_details_sliding_linear)).setAnimation(animFadeIn);
                ((LinearLayout) findViewById(R.id.afrik_details_sliding_linear)).setVisibility(View.VISIBLE);
            }

            public void onPanelAnchored(View panel) {
            }

            public void onPanelHidden(View panel) {
            }
        });
    }

    private Toolbar toolbar;

    /**
     * Setting tool bar
     */
    private void setActionBar() {
        toolbar = (Toolbar) findViewById(R.id.afrik_details_toolbar);
        // An empty or null list makes get(0) throw, and the catch falls back to the app name, as a
        // null or empty item name does.
        try {
            String title = CategoryPagerAdapter.list.get(0).getInfoName();
            if (title != null && !title.equals("")) {
                toolbar.setTitle(title);
            } else {
                toolbar.setTitle(R.string.app_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toolbar.setTitle(R.string.app_name);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.accent));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_previous_item);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Once map is set, the next non-null fix lets updateUI run the one-time map setup.
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Tapping the item's info window expands the details panel.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            public void onInfoWindowClick(Marker marker) {
                mLayout.setPanelState(PanelState.EXPANDED);
            }
        });
    }

    /**
     * Uses neither argument; it only calls setMarker, and the circle itself is added in updateUI.
     */
    public void drawCircle(String lat, String lng) {
        setMarker();
    }

    /**
     * Renders a view that is not on screen into a bitmap for a marker icon: it lays the view out
     * over the screen size from the display metrics, then draws it onto an ARGB_8888 bitmap.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the view's measured size, not the full-screen bounds passed to layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Custom Info Window View Class
     */
    public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        MyInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here makes the Maps library keep its default frame and ask
            // getInfoContents for the inside.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // If inflation throws, this stays null and is returned, so the map falls back to its
            // default contents.
            View myContentsView = null;

            try {
                // Besides building the bubble, this method fills the activity's sliding panel and
                // attaches all of its click handlers, so each drawing of the info window sets them
                // again.
                myContentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
                TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.afrik_custom_info_txt_title));
                TextView tvPhone = ((TextView) myContentsView.findViewById(R.id.afrik_custom_info_txt_phone));
                tvTitle.setText(CategoryPagerAdapter.list.get(0).getInfoName());
                tvPhone.setText(CategoryPagerAdapter.list.get(0).getInfoPhone());
                // Enables the panel and shows the phone and title icons; the empty title is
                // replaced on the next line.
                setBottomMessage("", "yes");
                ((TextView) findViewById(R.id.afrik_details_sliding_txt_bottom_title)).setText(CategoryPagerAdapter.list.get(0).getInfoName());
                ((TextView) findViewById(R.id.afrik_details_sliding_txt_bottom_phone)).setText(CategoryPagerAdapter.list.get(0).getInfoPhone());
                ((TextView) findViewById(R.id.afrik_details_txt_services)).setText(CategoryPagerAdapter.list.get(0).getInfoName());
                ((TextView) findViewById(R.id.afrik_details_txt_street)).setText(CategoryPagerAdapter.list.get(0).getInfoLocation());
                ((TextView) findViewById(R.id.afrik_details_txt_call)).setText(CategoryPagerAdapter.list.get(0).getInfoPhone());

                // Errors in the website row are caught here, so the timings, banner and buttons
                // are still set up.
                try {
                    final String viewOnWebsite = CategoryPagerAdapter.list.get(0).getInfoWebsite();
                    final String viewOnWebsiteTitle = CategoryPagerAdapter.list.get(0).getInfoWebsiteTitle();
                    // A null or empty URL hides the website row; otherwise the row shows the site
                    // title.
                    if (viewOnWebsite != null && !viewOnWebsite.equals("")) {
                        ((RelativeLayout) findViewById(R.id.relViewWebsite)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.txtViewOnwebsite)).setText("" + viewOnWebsiteTitle);
                    } else {
                        ((RelativeLayout) findViewById(R.id.relViewWebsite)).setVisibility(View.GONE);
                    }
                    ((TextView) findViewById(R.id.txtViewOnwebsite)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL reaches WebViewActivity as the "url" extra.
                            startActivity(new Intent(CategoryItemActivity.this, WebViewActivity.class).putExtra("url", viewOnWebsite));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept final so the dialog listener can use it. If the timing list is null this
                // throws, and the outer catch skips everything after this point.
                final int count = CategoryPagerAdapter.list.get(0).getInfoServiceTiming().size();

                // Clears the previous header, so drawing the info window again does not stack
                // labels.
                if (linearLayout.getChildCount() > 0) {
                    linearLayout.removeAllViews();
                }
                // An empty timing list gets no label, and the rest of the panel is still set up.
                if (count > 0) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 0, 0, 0);
                    textView.setLayoutParams(params);
                    textView.setPadding(5, 5, 5, 5);
                    textView.setBackgroundColor(getResources().getColor(R.color.afrik_details_rel_chat_colour));
                    textView.setTextColor(getResources().getColor(android.R.color.white));
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    // The first timing entry decides the header: a day of "24x7" shows hour_services
                    // and makes the header tap do nothing.
                    final String day1 = CategoryPagerAdapter.list.get(0).getInfoServiceTiming().get(0).getDay();
                    String time = CategoryPagerAdapter.list.get(0).getInfoServiceTiming().get(0).getTime();
                    if (day1.equals("24x7")) {
                        textView.setText(R.string.hour_services);
                    } else {
                        textView.setText(R.string.know_services);
                    }
                    linearLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a non-24x7 first entry opens the dialog listing every timing
                            // entry.
                            if (!day1.equals("24x7")) {
                                Dialog dialog = new Dialog(CategoryItemActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_service_area);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setCancelable(true);
                                dialog.show();
                                // This local name hides the field; it is the dialog's own
                                // container, not the panel's.
                                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.dialog_service);
                                for (int i = 0; i < count; i++) {
                                    TextView textView = new TextView(context);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(10, 0, 0, 0);
                                    textView.setLayoutParams(params);
                                    textView.setPadding(5, 5, 5, 5);
                                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                    String day = CategoryPagerAdapter.list.get(0).getInfoServiceTiming().get(i).getDay();
                                    String time = CategoryPagerAdapter.list.get(0).getInfoServiceTiming().get(i).getTime();
                                    // A 24x7 entry shows hour_services; any other shows day, two
                                    // spaces, then time, so day "Mon" and time "9-5" give "Mon
                                    // 9-5".
                                    if (day.equals("24x7")) {
                                        textView.setText(R.string.hour_services);
                                    } else {
                                        textView.setText(day + "  " + time);
                                    }
                                    textView.setTextColor(getResources().getColor(android.R.color.black));
                                    linearLayout.addView(textView);
                                }
                            }
                        }
                    });
                }
                // The banner URL is a fixed prefix plus the item's banner image name; Glide caches
                // the source on disk and shows default_avatar while loading.
                String Imagepath = "http://images.example/source/items/" + CategoryPagerAdapter.list.get(0).getInfoBannerImage();
                Glide.with(context).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into((ImageView) findViewById(R.id.afrik_details_img_banner));
                // Redraws the heart from the item's current like flag.
                setFavouriteImg();
                ((RelativeLayout) findViewById(R.id.afrik_details_relative_call)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Spaces are removed before dialing, so "012 345" becomes "012345"; a null
                        // or empty number shows the toast instead.
                        String phone = CategoryPagerAdapter.list.get(0).getInfoPhone();
                        if (phone != null) {
                            phone = phone.replace(" ", "");
                        }
                        try {
                            if (phone != null && phone.length() > 0) {
                                // ACTION_CALL dials at once; any exception from startActivity,
                                // such as a SecurityException without the call permission, is
                                // caught and shows the same toast.
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + phone));
                                startActivity(callIntent);
                            } else {
                                Toast.makeText(CategoryItemActivity.this, "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CategoryItemActivity.this, "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // This is the container inside the bubble view, not the activity's timing list.
                LinearLayout linearLayout = (LinearLayout) myContentsView.findViewById(R.id.infoAdapter);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLayout.setPanelState(PanelState.EXPANDED);
                    }
                });
                ((ImageView) findViewById(R.id.afrik_details_img_like)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the opposite of the stored flag, "0" to "1" and "1" to "0", while
                        // any other value goes out unchanged. The stored flag is left alone here;
                        // responseResult flips it only after a success reply.
                        String id = CategoryPagerAdapter.list.get(0).getInfoLikedOrNot();
                        if (id.equals("0")) {
                            id = "1";
                        } else if (id.equals("1")) {
                            id = "0";
                        }
                        RequestBody requestBody = new FormBody.Builder()
                                .add("userId", "" + userId)
                                .add("infoId", "" + CategoryPagerAdapter.list.get(0).getInfoId())
                                .add("like", "" + id)
                                .build();
                        // Sends the form to the "add_infolike" endpoint with PUT, showing
                        // mProgressBar.
                        HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "add_infolike", "PUT", requestBody);
                        httpProcessor.setHttpResponserListener(CategoryItemActivity.this);
                        // The SETFAVOURITE tag comes back as TAG in responseResult.
                        httpProcessor.executeRequest(SETFAVOURITE);
                    }
                });
                ((TextView) findViewById(R.id.txtViewOnMap)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view2) {
                        // Collapses the panel only from the expanded or anchored state, so the map
                        // shows again; other states are left as they are.
                        if (mLayout != null && (mLayout.getPanelState() == PanelState.EXPANDED || mLayout.getPanelState() == PanelState.ANCHORED)) {
                            mLayout.setPanelState(PanelState.COLLAPSED);
                        }
                    }
                });
                ((RatingBar) findViewById(R.id.afrik_details_rating_services)).setRating(Float.parseFloat(CategoryPagerAdapter.list.get(0).getInfoRating()));
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return myContentsView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds menu_service_area's items to the toolbar.
        getMenuInflater().inflate(R.menu.menu_service_area, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart connects again, and onConnected requests updates again, so updates follow
        // the visible period set by onStart and onStop.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    private boolean isGooglePlayServicesAvailable() {
        // Any status other than SUCCESS shows the library's error dialog with request code 0 and
        // returns false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    /**
     * Declaring GoogleAPIClient, LocationRequest ,  LastUpdateTime
     */
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    String LastUpdateTime;

    protected void startLocationUpdates() {
        // Needs a connected client, so it is called only from onConnected; fixes come to
        // onLocationChanged because this activity is the listener.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Called when a new location update arrives
     *
     * @param location the new location
     */
    @Override
    public void onLocationChanged(final Location location) {
        CurrentLocation = location;
        // Local time of the latest fix, formatted with the default time format.
        LastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }

    /**
     * On the first location fix, focuses the map on the item, draws the circle and the markers
     */
    boolean isFlag = true;
    /**
     * Set by updateUI before it calls drawCircle, and setMarker places the item marker there, so
     * the parse must come first.
     */
    private double itemLat, itemLng;

    /**
     * The map setup runs once, on the first non-null fix after onMapReady has set map, guarded by
     * isFlag. A fix that comes before the map is passed over, and a later fix does the setup.
     * Later fixes only refresh lat and lng. An empty list, or item coordinates that are missing or
     * not decimal strings, show the empty-list message instead.
     */
    private void updateUI() {
        if (this.CurrentLocation != null) {
            lat = String.valueOf(this.CurrentLocation.getLatitude());
            lng = String.valueOf(this.CurrentLocation.getLongitude());
            // Writes the fix to standard output on every update.
            System.out.println("lat = " + lat + " lng = " + lng);
            if (isFlag && map != null) {
                // Cleared before parsing, so if the item coordinates fail to parse, later fixes do
                // not try again and the error message stays.
                isFlag = false;
                try {
                    // trim drops the spaces around the value, so " 6.5 " parses to 6.5; a null
                    // value throws and goes to the catch.
                    String Latitude = CategoryPagerAdapter.list.get(0).getInfoLatitude().trim();
                    String Longitude = CategoryPagerAdapter.list.get(0).getInfoLongitude().trim();
                    itemLat = Double.parseDouble(Latitude);
                    itemLng = Double.parseDouble(Longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shows the message and disables the panel, then skips the camera, circle and
                    // markers.
                    setBottomMessage("Check Internet Connection...", "no");
                    return;
                }

                // Centres the camera on the item, not on the device, at zoom 13.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(itemLat, itemLng)).zoom(13).build();
                // A 3000 m circle around the item, with a translucent white fill and an opaque
                // light-grey stroke 5 px wide.
                CircleOptions circleOptions = new CircleOptions().center(new LatLng(itemLat, itemLng)).radius(3000).
                        fillColor(0xbcffffff).strokeColor(0xffcccccc).strokeWidth(5);
                map.addCircle(circleOptions);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Marks the device's own fix with the current_marker icon, apart from the item
                // marker added next.
                map.addMarker(new MarkerOptions().position(new LatLng(CurrentLocation.getLatitude(), CurrentLocation.getLongitude())).title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.current_marker)));
                // Adds the item marker through setMarker, which reads the itemLat and itemLng
                // parsed above.
                drawCircle(lat, lng);
            }
        }
    }

    /**
     * Function to check GPS is on or off
     */
    private void CheckGPS() {
        // Checks each provider separately; a check that throws is logged and counts as disabled.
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
        // The dialog shows unless both providers are on; "Ok" opens the system location settings,
        // and cancelling just closes it.
        if (!gps_enabled || !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(R.string.location_not_enabled);
            dialog.setCancelable(true);
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Function to set custom info bottom when marker click
     *
     * @param Message set message as title
     * @param From    visibility for bottom info
     */
    private void setBottomMessage(String Message, String From) {
        // "no" disables the panel layout and hides the phone line and icons; "yes" enables and
        // shows them; any other string does nothing.
        if (From.equals("no")) {
            mLayout.setEnabled(false);
            ((TextView) findViewById(R.id.afrik_details_sliding_txt_bottom_title)).setText(Message);
            ((TextView) findViewById(R.id.afrik_details_sliding_txt_bottom_phone)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.afrik_details_sliding_img_bottom_phone)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.afrik_details_sliding_img_bottom_title)).setVisibility(View.GONE);
        } else if (From.equals("yes")) {
            mLayout.setEnabled(true);
            ((TextView) findViewById(R.id.afrik_details_sliding_txt_bottom_title)).setText(Message);
            ((TextView) findViewById(R.id.afrik_details_sliding_txt_bottom_phone)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.afrik_details_sliding_img_bottom_phone)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.afrik_details_sliding_img_bottom_title)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * After hit a URL from server it will response
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        try {
            // Only the like reply is handled; other tags are ignored.
            if (TAG.equals(SETFAVOURITE)) {
                // Parses with Jackson's streaming parser, reading tokens until the first
                // END_OBJECT.
                if (result != null && result.length() > 0) {
                    JsonFactory factory = new JsonFactory();
                    JsonParser jsonParser = factory.createJsonParser(result);
                    String status = null;
                    String message = null;
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jsonParser.getCurrentName();
                        // The reply must list status before msg, because the msg branch reads
                        // status; a missing status makes equalsIgnoreCase throw, and the outer
                        // catch only logs it.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                        } else if ("msg".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            message = jsonParser.getText();
                            // On failure the server's message is shown as a toast and parsing
                            // stops.
                            if (status.equalsIgnoreCase("failure")) {
                                Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (status.equalsIgnoreCase("success")) {
                                // On success the stored flag flips the same way the request did,
                                // so "0" becomes "1", and the heart is redrawn as liked.
                                String id = CategoryPagerAdapter.list.get(0).getInfoLikedOrNot();
                                if (id.equals("1")) {
                                    CategoryPagerAdapter.list.get(0).setInfoLikedOrNot("0");
                                } else if (id.equals("0")) {
                                    CategoryPagerAdapter.list.get(0).setInfoLikedOrNot("1");
                                }
                                setFavouriteImg();
                            }
                        }
                    }
                }
                else {
                    // An empty or null reply shows the snackbar only when there is no
                    // connectivity; otherwise it is silent. RETRY taps the heart again.
                    if (!networkConncectivity) {
                        // RETRY dismisses the snackbar and clicks the heart again, which builds a
                        // new request from the stored flag.
                        snackbar = Snackbar
                                .make(coordinatorLayout, "Check internet connection!", Snackbar.LENGTH_LONG)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        snackbar.dismiss();
                                        findViewById(R.id.afrik_details_img_like).performClick();
                                    }
                                });
                        // The action text is red and the message text yellow; snackbar_text is the
                        // message view's id in the design library.
                        snackbar.setActionTextColor(Color.RED);
                        View sbView = snackbar.getView();
                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a malformed reply, is only logged, and the stored flag
            // keeps its old value.
            e.printStackTrace();
        }
    }

    /**
     * Set info pic like or unlike
     */
    private void setFavouriteImg() {
        // "0" shows the like drawable and "1" the liked one; any other value leaves the image
        // unchanged.
        String id = CategoryPagerAdapter.list.get(0).getInfoLikedOrNot();
        if (id.equals("0")) {
            ((ImageView) findViewById(R.id.afrik_details_img_like)).setImageDrawable(getResources().getDrawable(R.drawable.info_details_like));
        } else if (id.equals("1")) {
            ((ImageView) findViewById(R.id.afrik_details_img_like)).setImageDrawable(getResources().getDrawable(R.drawable.info_details_liked));
        }
    }

    /**
     * Adds the item marker and shows its info window
     */
    private void setMarker() {
        try {
            // A null or empty list shows the connection message instead of a marker.
            if (CategoryPagerAdapter.list != null && CategoryPagerAdapter.list.size() > 0) {
                final int size = CategoryPagerAdapter.list.size();
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent and turned into a bitmap icon by
                // createDrawableFromView.
                View marker = inflater.inflate(R.layout.layout_marker, null);
                MarkerOptions markerOption = new MarkerOptions().position(new LatLng(itemLat, itemLng));
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, marker)));
                Marker currentMarker = map.addMarker(markerOption);
                // The adapter must be set before showInfoWindow, which then calls getInfoContents
                // to build the bubble and fill the panel.
                map.setInfoWindowAdapter(new MyInfoWindowAdapter());
                currentMarker.showInfoWindow();

                if (mLayout != null) {
                    // Opens the details panel right after the info window is shown.
                    mLayout.setPanelState(PanelState.EXPANDED);
                }
            } else {
                setBottomMessage("Check Internet Connection...", "no");
            }
        } catch (Exception e) {
            // Any exception while adding the marker is only logged, so no item marker appears.
            e.printStackTrace();
        }
    }
}
