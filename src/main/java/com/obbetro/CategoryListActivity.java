/*
 * Fetches and shows the items of one category. onCreate reads the category id, name and view type
 * from the intent and builds the toolbar. It then posts the category id and user id through
 * HttpProcessor, which calls back responseResult under the GET_INFO_ITEMS tag. The JSON reply is
 * streamed with Jackson: the "result" array becomes InfoServiceArea objects in the static list,
 * which an ItemListAdapter shows. A tap comes back through setCategoryList and opens
 * InfoServiceAreaActivity by position, so the list has to be filled before any tap.
 */
package com.obbetro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obbetro.adapter.ItemListAdapter;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.model.InfoServiceArea;
import com.obbetro.model.ItemTimings;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Lists the items (places and services) of one category. The parsed items stay in the static list,
 * which InfoServiceAreaActivity reads; a tap opens that item on the map. The toolbar action leads
 * to the category's sub-categories.
 */
public class CategoryListActivity extends AppCompatActivity implements HttpProcessor.HttpResponser, ItemListAdapter.InfoCategoryList {
    /**
     * Tag given to executeRequest and checked in responseResult, so only this request's reply is
     * parsed as items.
     */
    private static final String GET_INFO_ITEMS = "get_info_items";
    /**
     * Static so InfoServiceAreaActivity can read the tapped item by position; it is null until the
     * first "result" is parsed and is replaced on each parse.
     */
    public static List<InfoServiceArea> list = null;
    private Context context;
    private Toolbar toolbar;
    private SmoothProgressBar mProgressBar;
    private RecyclerView itemList;
    private ItemListAdapter itemListAdapter;
    private RequestBody requestBody;
    /**
     * The three intent extras; typeOfView may be null or empty when the screen is opened from
     * search.
     */
    private String catId, typeOfView, catName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        context = this;
        Intent intent = getIntent();
        catId = intent.getStringExtra("catId");
        typeOfView = intent.getStringExtra("typeofview");
        catName = intent.getStringExtra("catName");
        // Runs after catName is read, because the toolbar title comes from it.
        setActionBar();
        mProgressBar = (SmoothProgressBar) findViewById(R.id.progressbar);
        itemList = (RecyclerView) findViewById(R.id.afrik_light_info_recyclerview);
        // A layout manager has to be in place before responseResult sets the adapter, or the
        // RecyclerView lays out nothing.
        itemList.setLayoutManager(new LinearLayoutManager(this));
        // The request is sent last, once the progress bar and the list it reports into exist.
        getItems();
    }

    private void setActionBar() {
        toolbar = (Toolbar) findViewById(R.id.afrik_info_header_toolbar);
        toolbar.setTitle(catName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.accent));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_previous_item);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void getItems() {
        SessionManager sessionManager = new SessionManager(context);
        // The user id from the session is turned into text, because form values are strings.
        requestBody = new FormBody.Builder().add("catId", catId).add("userId", "" + sessionManager.getUserId()).build();
        HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "info_items", "POST", requestBody);
        // The listener is set before executeRequest, so the reply is delivered to responseResult.
        httpProcessor.setHttpResponserListener(this);
        httpProcessor.executeRequest(GET_INFO_ITEMS);
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        if (TAG.equals(GET_INFO_ITEMS)) {
            try {
                if (result != null && result.length() > 0) {
                    String error = null;
                    JsonParser jp = new JsonFactory().createJsonParser(result);
                    // Walks the top-level fields until the object closes; each branch steps one
                    // token onto its value, so the next nextToken lands on the following field
                    // name.
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String namefield = jp.getCurrentName();
                        if ("status".equalsIgnoreCase(namefield)) {
                            jp.nextToken();
                            // The status is compared without regard to case, so "failure" and
                            // "FAILURE" both mark an error.
                            if (jp.getText().equalsIgnoreCase("failure")) {
                                error = "yes";
                            }
                        } else if ("message".equalsIgnoreCase(namefield)) {
                            jp.nextToken();
                            // A failure status before the message shows it and ends parsing.
                            if ("yes".equals(error)) {
                                Toast.makeText(context, jp.getText(), Toast.LENGTH_SHORT).show();
                                // The break leaves any later fields, "result" included, unread; a
                                // message that comes before the status is passed over without a
                                // toast.
                                break;
                            }
                        } else if ("code".equalsIgnoreCase(namefield)) {
                            // The code value is stepped over and not used.
                            jp.nextToken();
                        } else if ("result".equalsIgnoreCase(namefield)) {
                            // Moves onto the array's START_ARRAY, which is where infoServiceParser
                            // expects to begin.
                            jp.nextToken();
                            // The static list is replaced before the adapter is built, so taps
                            // read the new items.
                            list = infoServiceParser(jp);
                            itemListAdapter = new ItemListAdapter(context, list);
                            itemListAdapter.setCategoryListListener(this);
                            // A new adapter replaces whatever the list showed before.
                            itemList.setAdapter(itemListAdapter);
                        }
                    }
                } else if (!networkConncectivity) {
                    Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A parse error is only printed, and the screen keeps what it showed before.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the item array from its START_ARRAY to END_ARRAY. Known fields are kept as text;
     * infoService is the array of day/time timings (none when it is null).
     */
    private List<InfoServiceArea> infoServiceParser(JsonParser jp) throws IOException {
        List<InfoServiceArea> areas = new ArrayList<InfoServiceArea>();
        // Each pass lands on one item's START_OBJECT; an empty array returns an empty list.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            InfoServiceArea area = new InfoServiceArea();
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String namefield = jp.getCurrentName();
                if ("infoService".equals(namefield)) {
                    // Moves onto either START_ARRAY or VALUE_NULL, which the loop condition below
                    // tells apart.
                    jp.nextToken();
                    ArrayList<ItemTimings> timings = new ArrayList<ItemTimings>();
                    // When the value is null the loop never runs and the timings stay empty.
                    // Otherwise each nextToken lands on one timing object until END_ARRAY. For
                    // example, [{"day":"Mon","time":"9-5"}] gives one ItemTimings with day "Mon"
                    // and time "9-5".
                    while (jp.getCurrentToken() != JsonToken.VALUE_NULL && jp.nextToken() != JsonToken.END_ARRAY) {
                        ItemTimings itemTimings = new ItemTimings();
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            String name = jp.getCurrentName();
                            jp.nextToken();
                            if ("day".equals(name)) {
                                itemTimings.setDay(jp.getText());
                            } else if ("time".equals(name)) {
                                itemTimings.setTime(jp.getText());
                            } else {
                                // skipChildren jumps past a nested object or array to its end, and
                                // does nothing on a plain value.
                                jp.skipChildren();
                            }
                        }
                        timings.add(itemTimings);
                    }
                    // An item whose infoService is null gets an empty list, not null.
                    area.setInfoServiceTiming(timings);
                    // The continue skips the plain-value handling below, which would otherwise
                    // step past the next field name.
                    continue;
                }
                jp.nextToken();
                // Every plain value is kept as text: a rating of 4.5 becomes "4.5", and a JSON
                // null becomes "null".
                String value = jp.getText();
                if ("infoId".equals(namefield)) {
                    area.setInfoId(value);
                } else if ("infoName".equals(namefield)) {
                    area.setInfoName(value);
                } else if ("infoLatitude".equals(namefield)) {
                    area.setInfoLatitude(value);
                } else if ("infoLontitude".equals(namefield)) {
                    area.setInfoLongitude(value);
                } else if ("infoRating".equals(namefield)) {
                    area.setInfoRating(value);
                } else if ("infoLocation".equals(namefield)) {
                    area.setInfoLocation(value);
                } else if ("infoPhone".equals(namefield)) {
                    area.setInfoPhone(value);
                } else if ("distance".equals(namefield)) {
                    area.setInfoDistance(value);
                } else if ("infoLikedOrNot".equals(namefield)) {
                    area.setInfoLikedOrNot(value);
                } else if ("infoImage".equals(namefield)) {
                    area.setInfoBannerImage(value);
                } else if ("location_name".equals(namefield)) {
                    area.setInfoLocationName(value);
                } else if ("infoPreName".equals(namefield)) {
                    area.setInfoPreName(value);
                } else if ("owner".equals(namefield)) {
                    area.setInfoOwnerName(value);
                } else if ("website".equals(namefield)) {
                    area.setInfoWebsite(value);
                } else if ("websiteTitle".equals(namefield)) {
                    area.setInfoWebsiteTitle(value);
                } else {
                    // An unknown field whose value is an object or array is skipped whole, so
                    // parsing stays in step.
                    jp.skipChildren();
                }
            }
            // An item is added even when fields are missing; those keep whatever InfoServiceArea
            // starts with.
            areas.add(area);
        }
        return areas;
    }

    /**
     * Called by the adapter on a tap; pos indexes the static list and travels as a string extra.
     */
    @Override
    public void setCategoryList(View v, String CatId, String catname, int pos) {
        // InfoServiceAreaActivity finds the item by its id when "position" is present.
        startActivity(new Intent(this, InfoServiceAreaActivity.class)
                .putExtra("catId", CatId)
                .putExtra("catName", catname)
                .putExtra("position", String.valueOf(pos)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sub_categories:
                // Search sends no view type; the sub-category screen shows nothing without one.
                String view = typeOfView == null || typeOfView.equals("") ? "grid" : typeOfView;
                // Only the category id and view type go on; the category name is not passed.
                startActivity(new Intent(this, LightInfoSubCategoriesActivity.class)
                        .putExtra("catId", catId)
                        .putExtra("typeofview", view));
                return true;
            case android.R.id.home:
                // The toolbar's up arrow behaves the same as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
