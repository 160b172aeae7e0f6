/*
 * Shows a two-column grid of info categories and a rotating pager of slides, both filled from one
 * GET response handled in responseResult. onCreate asks for location permissions, builds the
 * toolbar and starts the fetch through init. The response is streamed with Jackson into the static
 * infoDetails, then parsed again with org.json to get the slide array, and a Handler re-posts
 * mRunnable every 5 seconds to move the pager until onDestroy removes it. Tapping the toolbar or
 * the search item opens a field that filters the grid by category name. A tap on a cell opens
 * NewsCategoryActivity, CategoryListActivity or LightInfoSubCategoriesActivity, depending on the
 * adapter and the category's submodule value.
 */
package com.obbetro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.adapter.CategoryPagerAdapter;
import com.obbetro.adapter.InfoAdapter;
import com.obbetro.adapter.InfoAdapterNew;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.model.InfoCategories;
import com.obbetro.model.InfoDetails;
import com.obbetro.utils.HttpProcessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for three callbacks: HttpResponser delivers the category response, and the
 * two adapter listeners report taps on grid cells from InfoAdapter and InfoAdapterNew.
 */
public class LightInfoCategoriesActivity extends AppCompatActivity implements
        HttpProcessor.HttpResponser, InfoAdapter.InfoAdapterListener,InfoAdapterNew.InfoNewAdapterListener {
    private static final int REQUEST_CODE = 0x11;
    /**
     * Name of the last tapped category, written just before CategoryListActivity or
     * LightInfoSubCategoriesActivity is started; being static, it outlives this instance.
     */
    public static String SubCategory="";
    private Toolbar toolbar;
    private Context context;
    private RecyclerView categoryList;
    private ViewPager viewPager;
    private CategoryPagerAdapter categoryPagerAdapter;
    private InfoAdapter infoAdapter;
    private boolean typeView = true;
    /**
     * Request code sent with the permission request in verifyLocationPermissions and matched again
     * in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;
    private Snackbar snackbar;
    private CoordinatorLayout coordinatorLayout;
    private SmoothProgressBar mProgressBar;
    /**
     * Tag passed to executeRequest; responseResult compares the incoming tag against it to pick
     * out this response.
     */
    private static final String GET_INFO_CATEGORIES = "get_info_categories";
    private RequestBody requestBody;
    /**
     * The slide array from the response; mRunnable reads its length to know when to wrap back to
     * the first slide.
     */
    private JSONArray jsonArray;
    /**
     * Stays null until a non-empty response arrives, which is why onDestroy checks it before
     * removing callbacks.
     */
    private Handler handler;
    private int position;
    // Location permissions
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Parsed categories shared by the grid, the search filter and the tap handler; every
     * successful parse replaces it.
     */
    public static InfoDetails infoDetails;
    /**
     * Captured in onPrepareOptionsMenu so handleMenuSearch can set the search icon.
     */
    private MenuItem mSearchAction;
    /**
     * Created each time search opens; the close branch reads it again to get the window token for
     * hiding the keyboard.
     */
    private EditText edtSeach;
    /**
     * Decides which branch handleMenuSearch takes; each call flips it.
     */
    private boolean isSearchOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated, so failures from here on can be
        // reported.
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_info_light);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // Asked at every creation; if the permissions are already granted, no request is made.
        verifyLocationPermissions(this);
        // Must run before the click listener below, because it assigns toolbar.
        setActionBar();
        // Looked up before init, since getInfoDetails passes the progress bar to HttpProcessor.
        mProgressBar = (SmoothProgressBar) findViewById(R.id.progressbar);
        init();
        // responseResult sets the pager adapter on this view, so it must be assigned before that
        // callback runs.
        viewPager = (ViewPager) findViewById(R.id.categoryViewPager);
        // Tapping anywhere on the toolbar toggles search, the same as the search menu item.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleMenuSearch();
            }
        });
    }

    /**
     * sets action bar
     */
    private void setActionBar() {
        toolbar = (Toolbar) findViewById(R.id.afrik_info_header_toolbar);
        toolbar.setTitle(R.string.info_category);
        toolbar.setTitleTextColor(getResources().getColor(R.color.accent));
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        // Not null here because setSupportActionBar ran on the line above.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_previous_item);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void init() {
        // Assigned before getInfoDetails, which hands context to HttpProcessor.
        context = LightInfoCategoriesActivity.this;
        categoryList = (RecyclerView) findViewById(R.id.afrik_light_info_recyclerview);
        categoryList.setVisibility(View.VISIBLE);
        // Two columns; each cell is one InfoCategories entry bound by InfoAdapter.
        categoryList.setLayoutManager(new GridLayoutManager(LightInfoCategoriesActivity.this, 2));
        /*
        Add http call to get info categories json
         */
        getInfoDetails();
    }

    private void getInfoDetails() {
        // A GET carries no body. The RETRY action calls this method again, and each call builds a
        // new HttpProcessor.
        requestBody = null;
        HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar,
                "http://service.example/api/info_categories", "GET", requestBody);
        // Registering this activity is what routes the result back to responseResult with the
        // GET_INFO_CATEGORIES tag.
        httpProcessor.setHttpResponserListener(LightInfoCategoriesActivity.this);
        httpProcessor.executeRequest(GET_INFO_CATEGORIES);
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        // Responses with any other tag are ignored.
        if (TAG.equals(GET_INFO_CATEGORIES)) {
            try {
                // A null or empty result falls to the branch below. It only acts when
                // networkConncectivity is false, so an empty reply while online changes nothing on
                // screen.
                if (result != null && result.length() > 0) {
                    /*Using Jackson streaming API to parse json*/
                    JsonFactory factory = new JsonFactory();
                    JsonParser jsonParser = factory.createJsonParser(result);
                    // Walks the top-level tokens until the root END_OBJECT. The first token,
                    // START_OBJECT, has a null name and matches no branch.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jsonParser.getCurrentName();
                        // status, message and code are only logged; none of them changes what is
                        // shown.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String status = jsonParser.getText();
                            Log.i(">>>STATUS", "" + status);
                        } else if ("message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String message = jsonParser.getText();
                            Log.i(">>>MESSAGE", "" + message);
                        } else if ("code".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String code = jsonParser.getText();
                            Log.i(">>>CODE", "" + code);
                        } else if ("result".equalsIgnoreCase(objectName)) {
                            // Moves onto the START_ARRAY of result; infoDetailsParser then
                            // consumes tokens up to and including the matching END_ARRAY.
                            jsonParser.nextToken();
                            infoDetails = infoDetailsParser(jsonParser);
                            System.out.println("" + infoDetails);
                            // Builds a new adapter for each response and passes it the full
                            // category list through setFilter, the same call the search box later
                            // makes with a narrowed list.
                            infoAdapter = new InfoAdapter(LightInfoCategoriesActivity.this, infoDetails);
                            categoryList.setAdapter(infoAdapter);
                            infoAdapter.setInfoAdapterListener(this);
                            infoAdapter.setFilter(infoDetails.getInfoCategories());
                        } else if (objectName != null) {
                            // Any other value (such as the slide array) is skipped whole, so its
                            // inner END_OBJECT cannot end this loop before "result" is read.
                            jsonParser.skipChildren();
                        }
                    }
                    //parse data from string jsonobject
                    JSONObject jsonObject = new JSONObject(result);
                    // optJSONArray gives null when slide is absent. mRunnable then throws at
                    // jsonArray.length() before it re-posts, and its catch ends the cycle.
                    jsonArray = jsonObject.optJSONArray("slide");
                    categoryPagerAdapter = new CategoryPagerAdapter(LightInfoCategoriesActivity.this, jsonArray);
                    viewPager.setAdapter(categoryPagerAdapter);
                /*
                calls slides for every 5 sec
                 */
                    handler = new Handler();
                    handler.postDelayed(mRunnable, 5000);
                } else if (!networkConncectivity) {
                    // The indefinite Snackbar stays until RETRY is pressed; RETRY dismisses it and
                    // sends the same request again.
                    snackbar = Snackbar
                            .make(coordinatorLayout, "Check internet connection!", Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                    getInfoDetails();
                                }
                            });
                    snackbar.setActionTextColor(Color.RED);
                    View sbView = snackbar.getView();
                    // snackbar_text is the design library's id for the Snackbar message view,
                    // looked up here to change its colour.
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LightInfoCategoriesActivity.this, "Problem occurs..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
    parse info details json
     */
    private InfoDetails infoDetailsParser(JsonParser jsonParser) {
        List<InfoCategories> infoCategoriesList = new ArrayList<InfoCategories>();
        InfoDetails infoDetails = null;
        try {
            infoDetails = new InfoDetails();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                InfoCategories infoCategories = new InfoCategories();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("categoryName".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryName(jsonParser.getText());
                    } else if ("categoryImage".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryImage(jsonParser.getText());
                    } else if ("categoryId".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryId(jsonParser.getText());
                    } else if ("views".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryTypeofView(jsonParser.getText());
                    } else if ("reference_link_title1".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle1(jsonParser.getText());
                    } else if ("reference_link1".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl1(jsonParser.getText());
                    } else if ("reference_link_title2".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle2(jsonParser.getText());
                    } else if ("reference_link2".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl2(jsonParser.getText());
                    } else if ("reference_link_title3".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle3(jsonParser.getText());
                    } else if ("reference_link3".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl3(jsonParser.getText());
                    } else if ("reference_link_title4".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle4(jsonParser.getText());
                    } else if ("reference_link4".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl4(jsonParser.getText());
                    } else if ("reference_link_title5".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle5(jsonParser.getText());
                    } else if ("reference_link5".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl5(jsonParser.getText());
                    } else if ("submodule".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategorySubModuele(jsonParser.getText());
                    } else {
                        jsonParser.skipChildren();
                    }
                }
                // The same list object is set again after each element, so infoDetails ends up
                // holding every parsed category. An empty array never calls setInfoCategories.
                infoCategoriesList.add(infoCategories);
                infoDetails.setInfoCategories(infoCategoriesList);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoDetails;
    }

    @Override
    public void setInfoAdapterListener(View v, String catId, String catname, String typeofview, int position) {
        // Only taps on the cell's root view are handled.
        if (v.getId() == R.id.afrik_info_adapter_rel) {
            // position is the row in the filtered list; find the category in the full list by its id.
            for (int i = 0; i < infoDetails.getInfoCategories().size(); i++) {
                if (infoDetails.getInfoCategories().get(i).getCategoryId().equals(catId)) position = i;
            }
            String submodule = infoDetails.getInfoCategories().get(position).getCategorySubModuele();
            // Submodule "1" opens NewsCategoryActivity with no extras. Any other value, including
            // null, goes to CategoryListActivity.
            if (submodule!=null && submodule.equals("1")) {
                if (isConnected()) {
                    startActivity(new Intent(LightInfoCategoriesActivity.this, NewsCategoryActivity.class));
                } else {
                    Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isConnected()) {
                    // Only this branch records the category name; the NewsCategoryActivity branch
                    // leaves SubCategory unchanged.
                    SubCategory=catname;
                    boolean flag;
                    try {
                        String url1=infoDetails.getInfoCategories().get(position).getCategoryReferenceUrl1();
                        String url2=infoDetails.getInfoCategories().get(position).getCategoryReferenceUrl2();
                        String url3=infoDetails.getInfoCategories().get(position).getCategoryReferenceUrl3();
                        String url4=infoDetails.getInfoCategories().get(position).getCategoryReferenceUrl4();
                        String url5=infoDetails.getInfoCategories().get(position).getCategoryReferenceUrl5();
                        // flag is true when any of the five reference URLs is non-empty. Because
                        // of short-circuiting, a non-empty url1 gives true even if later URLs are
                        // null. A null URL that does get reached throws, and the catch sets flag
                        // to false.
                        if(url1.equals("") && url2.equals("") && url3.equals("") && url4.equals("") && url5.equals("") ){
                            flag=false;
                        }else{
                            flag =true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        flag=false;
                    }
                    // position is passed as the category's index in the full list, not its row in
                    // the filtered grid.
                    startActivity(new Intent(LightInfoCategoriesActivity.this, CategoryListActivity.class)
                            .putExtra("catId", catId)
                            .putExtra("typeofview", typeofview)
                            .putExtra("flag", flag)
                            .putExtra("position", position)
                            .putExtra("catName", catname));
                } else {
                    Toast.makeText(this, "Your Internet Connection is Unstatble. Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * The counter i belongs to this one Runnable instance, so it keeps its value between posts.
     * With 3 slides it shows 0, 1, 2, 0 and so on, one every 5 s. After item 2, i becomes 3, which
     * is greater than 3 - 1, so it resets to 0. With an empty array it keeps setting item 0.
     */
    private Runnable mRunnable = new Runnable() {
        int i = 0;
        @Override
        public void run() {
            try {
                viewPager.setCurrentItem(i);
                i++;
                if (i > jsonArray.length() - 1) {
                    i = 0;
                }
                // Re-posts itself. This is what keeps the cycle going, so an exception caught
                // above stops it for good.
                handler.postDelayed(mRunnable, 5000);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the slide cycle, which would otherwise re-post itself for good.
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_new, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs when the menu is prepared; handleMenuSearch needs this item to set its icon.
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.action_search:
                // search action
                handleMenuSearch();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggles between the title and a search_bar custom view in the action bar. Closing hides the
     * keyboard but does not call setFilter, so the grid keeps the last filtered list.
     */
    protected void handleMenuSearch() {
        ActionBar action =  getSupportActionBar(); //get the actionbar
        if(isSearchOpened){ //test if the search is open
            action.setDisplayShowCustomEnabled(false); //disable a custom view inside the actionbar
            action.setDisplayShowTitleEnabled(true); //show the title in the action bar
            //hides the keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtSeach.getWindowToken(), 0);
            //add the search icon in the action bar
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_action_action_search));
            isSearchOpened = false;
        } else { //open the search entry
            action.setDisplayShowCustomEnabled(true); //enable it to display a 	custom view in the action bar.
            // Each time search opens, a new search_bar is inflated and gets a new TextWatcher, so
            // only the current field drives filtering.
            action.setCustomView(R.layout.search_bar);//add the custom view
            action.setDisplayShowTitleEnabled(false); //hide the title
            edtSeach = (EditText)action.getCustomView().findViewById(R.id.edtSearch); //the text editor
            edtSeach.setHint("Search Category");
            edtSeach.setTextColor(getResources().getColor(R.color.afrik_details_rel_chat_colour));
            edtSeach.setHintTextColor(getResources().getColor(R.color.afrik_details_rel_chat_colour));
            edtSeach.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each keystroke filters the full static list again, so deleting characters
                    // widens the results. If no response has arrived yet, infoDetails is null and
                    // the catch shows the "Exception" toast.
                    try {
                        if (infoDetails.getInfoCategories().size() > 0) {
                            List<InfoCategories> infoCategoriesList = filter(infoDetails.getInfoCategories(), charSequence.toString());
                            infoAdapter.setFilter(infoCategoriesList);
                        } else {
                            Toast.makeText(LightInfoCategoriesActivity.this, "You dont have the services to search", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(LightInfoCategoriesActivity.this, "Exception ", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            edtSeach.requestFocus();
            //open the keyboard focussed in the edtSearch
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtSeach, InputMethodManager.SHOW_IMPLICIT);
            //add the search icon
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_action_action_search));
            isSearchOpened = true;
        }
    }

    /**
     * Keeps the models whose name contains the query, ignoring case, in their original order. An
     * empty query keeps every model. Example: "NE" becomes "ne", which matches "News" and
     * "Finance" but not "Health".
     */
    private List<InfoCategories> filter(List<InfoCategories> models, String query) {
        query = query.toLowerCase();
        final List<InfoCategories> filteredModelList = new ArrayList<>();
        for (InfoCategories model : models) {
            // A category with a null name throws here; that exception reaches the catch in
            // onTextChanged.
            final String text = model.getCategoryName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void setNewInfoAdapterListener(View v, String catId, String catname, int position) {
        if(v.getId()==R.id.afrik_info_adapter_rel) {
            SubCategory=catname;
            startActivity(new Intent(LightInfoCategoriesActivity.this, LightInfoSubCategoriesActivity.class)
                    .putExtra("catId", catId)
                    .putExtra("catName", catname));
        }
    }
    /**
     * checks if network is connected
     */
    public boolean isConnected() {
        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // here.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Checks the two location permissions. It asks for both in one request under REQUEST_LOCATION
     * when either one is missing.
     */
    public static void verifyLocationPermissions(Activity activity) {
        // Check if we have location permissions
        int finePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        // Both permissions are checked. Being static, this method sends the result to the given
        // activity's own onRequestPermissionsResult.
        int coarsePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (finePermission != PackageManager.PERMISSION_GRANTED || coarsePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_LOCATION, REQUEST_LOCATION);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the REQUEST_LOCATION results of verifyLocationPermissions get a toast. Every other
            // request code falls through to the empty default.
            case REQUEST_LOCATION:
                // Only grantResults[0], the fine-location result, is checked. An empty array,
                // which comes back when the request is cancelled, shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();
                }
                break;
            default:

        }
    }
}
