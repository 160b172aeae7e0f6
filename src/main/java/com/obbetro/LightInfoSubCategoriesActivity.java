/*
 * Shows the subcategories of one info category as a two-column grid or a one-column list, with an
 * auto-cycling slide pager above them. onCreate reads the "catId" and "typeofview" extras, sets up
 * the toolbar and calls init, which prepares the RecyclerView and posts the category and user id
 * through HttpProcessor. The response comes back in responseResult: Jackson streams the top-level
 * fields to build the subcategory adapter, then org.json reparses the same text for the "slide"
 * array. The Handler and mRunnable share jsonArray and viewPager to advance slides, and onDestroy
 * stops them.
 */
package com.obbetro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.adapter.InfoSubAdapter;
import com.obbetro.adapter.InfoSubAdapterList;
import com.obbetro.adapter.SubCategoryPagerAdapter;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoSubCategories;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the HTTP callback for its own request and as the click listener for both the grid
 * adapter and the list adapter.
 */
public class LightInfoSubCategoriesActivity extends AppCompatActivity implements HttpProcessor.HttpResponser, InfoSubAdapter.InfoSubAdapterListener, InfoSubAdapterList.InfoSubAdapterListener {

    private CoordinatorLayout coordinatorLayout;
    /**
     * Passed to executeRequest and compared in responseResult, so only the response to this
     * request is handled.
     */
    private static final String GET_INFO_CATEGORIES = "get_info_categories";
    private Toolbar toolbar;
    private RequestBody requestBody;
    private SmoothProgressBar mProgressBar;
    private Snackbar snackbar;
    private RecyclerView categoryList;
    private InfoSubAdapter infoAdapter;
    /**
     * catId is sent as "infoCategoryId". typeOfView picks the adapter: "grid" or "list".
     */
    private String catId,typeOfView;
    private Context context;
    private ViewPager viewPager;
    private SubCategoryPagerAdapter categoryPagerAdapter;
    /**
     * Holds the slide array. mRunnable reads its length to wrap back to the first page.
     */
    private JSONArray jsonArray;
    /**
     * Created only when there are slides. It stays null otherwise, which onDestroy checks.
     */
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_sub_cat);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        Intent intent=getIntent();
        catId=intent.getStringExtra("catId");
        typeOfView=intent.getStringExtra("typeofview");
        // The extras are read first because init sends catId at once. The progress bar is found
        // before init because HttpProcessor receives it.
        setActionBar();
        mProgressBar = (SmoothProgressBar) findViewById(R.id.progressbar);
        init();
        viewPager=(ViewPager)findViewById(R.id.categoryViewPager);
    }
    private void setActionBar() {
        toolbar = (Toolbar)findViewById(R.id.afrik_info_header_toolbar);
        // The title comes from a static field of LightInfoCategoriesActivity, not from the intent.
        toolbar.setTitle(LightInfoCategoriesActivity.SubCategory);
        toolbar.setTitleTextColor(getResources().getColor(R.color.accent));
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_previous_item);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Also runs from the RETRY action. It shows the list again, hides "no records", puts back the
     * two-column grid (list mode swaps it out), and sends the request again.
     */
    private void init(){
        context=this;
        categoryList=(RecyclerView)findViewById(R.id.afrik_light_info_recyclerview);
        categoryList.setVisibility(View.VISIBLE);
        TextView textView=(TextView)findViewById(R.id.txtNoRecords);
        textView.setVisibility(View.GONE);
        GridLayoutManager layoutManager=new GridLayoutManager(this,2);
        categoryList.setLayoutManager(layoutManager);
        getInfoDetails();
    }
    private void getInfoDetails(){
        SessionManager sessionManager=new SessionManager(this);
        String userId=sessionManager.getUserId();
        // userId comes from SessionManager and is sent with the category id as form fields.
        requestBody=new FormBody.Builder().add("infoCategoryId",catId).add("userId",userId).build();
        HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "info_subcategory", "POST", requestBody);
        httpProcessor.setHttpResponserListener(this);
        httpProcessor.executeRequest(GET_INFO_CATEGORIES);
    }
    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        Log.i(">>>LightInfoSubCategorieActivity", "Response-" + result);
        try {
            if (TAG.equals(GET_INFO_CATEGORIES)){
                // A null or empty result goes to the else branch, which shows "no records".
                if (result != null && result.length() > 0) {
                    JsonFactory factory = new JsonFactory();
                    JsonParser jsonParser = factory.createJsonParser(result);
                    // loop until token equal to "}"
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                        // At the root START_OBJECT the name is null. That is why the last branch
                        // checks for null before skipping.
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            // Moves from the field name to its value.
                            jsonParser.nextToken();
                            String status = jsonParser.getText();
                            // Only "failure" clears the list. Any other status keeps reading.
                            if (status.equalsIgnoreCase("failure")) {
                                categoryList.setVisibility(View.GONE);
                                TextView textView = (TextView) findViewById(R.id.txtNoRecords);
                                textView.setVisibility(View.VISIBLE);
                                // The retry snackbar appears only when there is no connectivity.
                                // Otherwise only "no records" is shown.
                                if (!networkConncectivity) {
                                    snackbar = Snackbar
                                            .make(coordinatorLayout, "Check internet connection!", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("RETRY", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    snackbar.dismiss();
                                                    init();
                                                }

                                            });
                                    snackbar.setActionTextColor(Color.RED);
                                    View sbView = snackbar.getView();
                                    TextView textViewer = (TextView) sbView.findViewById(R.id.snackbar_text);
                                    textViewer.setTextColor(Color.YELLOW);
                                    snackbar.show();
                                }
                                // This leaves only the Jackson loop. Slide parsing below still
                                // runs on the same text.
                                break;
                            }
                        } else if ("message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String message = jsonParser.getText();
                            Log.i(">>>MESSAGE", "" + message);

                        } else if ("code".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String code = jsonParser.getText();
                            Log.i(">>>CODE","" +code);

                        }else if("result".equalsIgnoreCase(objectName)){

                            // Moves to the array's START_ARRAY. infoDetailsParser reads through
                            // the matching END_ARRAY, so the outer loop can go on to the next
                            // field.
                            jsonParser.nextToken();
                            InfoDetails infoDetails = infoDetailsParser(jsonParser);
                            System.out.println(""+ infoDetails);
                            // A missing "typeofview" extra makes this throw NullPointerException,
                            // and the outer catch shows "no records". A value other than "grid" or
                            // "list" sets no adapter.
                            if(typeOfView.equals("grid")) {
                                infoAdapter = new InfoSubAdapter(this,infoDetails);
                                categoryList.setAdapter(infoAdapter);
                                infoAdapter.setSubInfoAdapterListeners(this);
                            }else if(typeOfView.equals("list")){
                                InfoSubAdapterList infoAdapterNew=new InfoSubAdapterList(context,infoDetails);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                                // List mode replaces the grid layout manager set in init.
                                categoryList.setLayoutManager(mLayoutManager);
                                categoryList.setAdapter(infoAdapterNew);
                                infoAdapterNew.setSubInfoAdapterListeners(this);
                            }
                        } else if (objectName != null) {
                            // Any other value (such as the slide array) is skipped whole, so its
                            // inner END_OBJECT cannot end this loop before "result" is read.
                            jsonParser.skipChildren();
                        }
                    }

                    //slider Parsing
                    JSONObject object=new JSONObject(result);
                    // optJSONArray gives null when "slide" is missing or is not an array. Then the
                    // placeholder image is shown.
                    jsonArray=object.optJSONArray("slide");
                    if(jsonArray!=null && jsonArray.length()>0) {
                        viewPager.setVisibility(View.VISIBLE);
                        ImageView imageView = (ImageView) findViewById(R.id.img_not_available_viewPager);
                        imageView.setVisibility(View.GONE);
                        categoryPagerAdapter = new SubCategoryPagerAdapter(this, jsonArray);
                        viewPager.setAdapter(categoryPagerAdapter);
                        handler = new Handler();
                        // The first page change comes 5000 ms after the pager is filled.
                        handler.postDelayed(mRunnable, 5000);
                    }else{
                        viewPager.setVisibility(View.GONE);
                        ImageView imageView=(ImageView)findViewById(R.id.img_not_available_viewPager);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }else{
                    categoryList.setVisibility(View.GONE);
                    TextView textView=(TextView)findViewById(R.id.txtNoRecords);
                    textView.setVisibility(View.VISIBLE);
                    if(!networkConncectivity){
                        snackbar = Snackbar
                                .make(coordinatorLayout, "Check internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        snackbar.dismiss();
                                        init();
                                    }

                                });
                        snackbar.setActionTextColor(Color.RED);
                        View sbView = snackbar.getView();
                        TextView textViewer = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textViewer.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing could be shown, so the screen says "no records" rather than staying blank.
            if (categoryList.getAdapter() == null) {
                categoryList.setVisibility(View.GONE);
                findViewById(R.id.txtNoRecords).setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Expects the parser on a START_ARRAY and turns each element object into an InfoSubCategories.
     * It reads the name, image, id and views fields and passes over any others. If parsing fails
     * partway, the InfoDetails still holds the items read so far, because the list is stored after
     * each item. For an empty array, setInfoSubCategories is never called, so the result carries
     * whatever InfoDetails holds by default. Example: two element objects give a list of two items
     * in array order.
     */
    private InfoDetails infoDetailsParser(JsonParser jsonParser) {
        List<InfoSubCategories> infoCategoriesList = new ArrayList<InfoSubCategories>();
        InfoDetails infoDetails=null;
        try {
            infoDetails = new InfoDetails();
            // Each step lands on the next element's START_OBJECT, or on END_ARRAY, which ends the
            // loop.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                InfoSubCategories subCagInfo = new InfoSubCategories();

                // Walks one element's fields up to its closing brace.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();

                    if ("infoSubCategoryName".equals(fieldName)) {
                        jsonParser.nextToken();
                        subCagInfo.setSubCategoryName(jsonParser.getText());

                    }else if ("infoSubCategoryImage".equals(fieldName)) {
                        jsonParser.nextToken();
                        subCagInfo.setSubCategoryImage(jsonParser.getText());

                    }else if ("id".equals(fieldName)) {
                        jsonParser.nextToken();
                        subCagInfo.setSubCategoryId(jsonParser.getText());

                    } else if ("views".equals(fieldName)) {
                        jsonParser.nextToken();
                        subCagInfo.setSubCategoryTypeOfView(jsonParser.getText());

                    } else {
                        // For an object or array value, skipChildren jumps to its end, so that
                        // inner END_OBJECT cannot end this item early.
                        jsonParser.skipChildren();
                    }
                }
                infoCategoriesList.add(subCagInfo);
                // The same list object is stored each time, so after the last pass InfoDetails
                // holds every item.
                infoDetails.setInfoSubCategories(infoCategoriesList);


            }
        } catch (JsonParseException e) {
            // Errors are only printed, and the partly built InfoDetails is returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return infoDetails;
    }

    @Override
    public void setSubInfoAdapterListener(View v, String catId, String catname, int position) {
        // Only clicks on the row's root view open the next screen. It receives the subcategory id
        // and name as "catId" and "catName".
        if(v.getId()==R.id.afrik_info_adapter_rel){
            startActivity(new Intent(this,InfoServiceAreaActivity.class).putExtra("catId",catId).putExtra("catName",catname));
        }
    }

    @Override
    public void setSubInfoAdapterListListener(View v, String catId, String catname, int position) {
        // The list adapter's click. It is handled the same way as the grid one.
        if(v.getId()==R.id.afrik_info_adapter_rel){
            startActivity(new Intent(this,InfoServiceAreaActivity.class).putExtra("catId",catId).putExtra("catName",catname));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home,menu);
        // The shared home menu is reused with its search item hidden.
        menu.findItem(R.id.mSearch).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key. The event is still passed on
                // to super.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the slide cycle, which would otherwise re-post itself for good.
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
    }

    // cycles the slider pages every 5 seconds
    private Runnable mRunnable=new Runnable() {
        int i=0;
        @Override
        public void run() {

            // i starts at 0, so the first tick shows page 0. With 3 slides the pages go 0, 1, 2,
            // 0, and so on. The check below resets i after it passes the last index.
            viewPager.setCurrentItem(i);
            i++;
            if(i>jsonArray.length()-1)
                i=0;
            // Re-posts itself every 5000 ms until onDestroy removes it.
            handler.postDelayed(mRunnable,5000);
        }
    };
}
