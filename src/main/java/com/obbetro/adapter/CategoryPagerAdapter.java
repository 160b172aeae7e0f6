/*
 * Shows a swipeable row of slider images, one page per object in a JSON array, each loaded by
 * Glide from the file name in its image key. Tapping a page while a network is active can post a
 * request for the slide's item and can open its link in WebViewActivity. The reply comes back
 * through responseResult, which walks it with a streaming Jackson parser. Its result array becomes
 * a list of areas built by infoServiceParser, and infoTimeParser gives each area a timing list.
 * The parsers share one JsonParser and advance it in place, and the areas are stored in the static
 * field list before CategoryItemActivity starts.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbetro.CategoryItemActivity;
import com.obbetro.R;
import com.obbetro.WebViewActivity;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoServiceArea;
import com.obbetro.model.ItemTimings;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

/**
 * Implements HttpResponser so it can be set as the listener of the HttpProcessor started on a tap,
 * whose replies then reach responseResult.
 */
public class CategoryPagerAdapter extends PagerAdapter implements HttpProcessor.HttpResponser {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Each entry is an object read for the image, item and link keys, and a page's position is its
     * index in this array.
     */
    private JSONArray images;
    private SmoothProgressBar mProgressBar;
    private RequestBody requestBody;
    private ArrayList<ItemTimings> itemTimingsList = null;
    /**
     * Holds the areas from the latest category reply; it is null until one arrives and replaced by
     * each later one.
     */
    public static List<InfoServiceArea> list = null;
    private ArrayList<ItemTimings> timingList;
    /**
     * Tag given to executeRequest and matched in responseResult to pick out this reply.
     */
    private static final String GET_INFO_CATEGORIES = "get_info_categories";

    public CategoryPagerAdapter(Context context, JSONArray images) {
        this.context = context;
        this.images = images;
        mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return images != null && images.length() > 0 ? images.length() : 0 ;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the root views returned by instantiateItem, so this cast and the one in
        // destroyItem need the item_pager root to be a LinearLayout or they throw
        // ClassCastException.
        return view==((LinearLayout)o);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        View itemView=mLayoutInflater.inflate(R.layout.item_pager,container,false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.item_pager);
        // The image value is a file name appended to the slider path.
        String imagePath = images.optJSONObject(position).optString("image");
        // SOURCE keeps the downloaded original on disk, and default_avatar shows until the image
        // arrives.
        Glide.with(context).load("http://images.example/source/mainslider/"+imagePath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(imageView);
        container.addView(itemView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When offline, a tap sends nothing and opens nothing; only the toast is
                    // shown.
                    if (isConnected()) {
                        SessionManager sessionManager = new SessionManager(context);
                        // The keys are read at tap time using the captured position, so they
                        // reflect the array as it is then.
                        String item = images.optJSONObject(position).optString("item");
                        String Website = images.optJSONObject(position).optString("link");
                        // The id is concatenated below, so a null id is sent as the text null.
                        String userId = sessionManager.getUserId();
                        // A slide that names an item asks for it; the reply comes back to
                        // responseResult under GET_INFO_CATEGORIES and opens CategoryItemActivity.
                        if (!item.equals("") && !item.equals("null")) {
                            requestBody = new FormBody.Builder().add("infoId", item).add("userId", "" + userId).build();
                            HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "info_items", "POST", requestBody);
                            httpProcessor.setHttpResponserListener(CategoryPagerAdapter.this);
                            httpProcessor.executeRequest(GET_INFO_CATEGORIES);
                        }
                        // org.json's optString gives "" for a missing key and "null" for a JSON
                        // null, so both are rejected and such a slide opens no web page.
                        if (Website != null && !Website.equals("") && !Website.equals("null")) {
                            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", Website));
                        }
                    }
                    else {
                        Toast.makeText(context,"Your Internet Connection is Unstatble. Please Try Again Later",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout)object);
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        // Replies under other tags or with a null body are ignored, and an empty body is skipped
        // below.
        if (TAG.equals(GET_INFO_CATEGORIES) && result != null) {
            try {
                if (result.length() > 0) {
                    String error = null;
                    JsonFactory f = new JsonFactory();
                    JsonParser jp = f.createJsonParser(result);

                    // Reads top-level fields until an END_OBJECT. For example, status failure
                    // followed by a message shows that message as a toast and stops, while any
                    // other status leaves the message unshown.
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String namefield = jp.getCurrentName();
                        // Keys here match in any case, unlike the exact-case keys in the two
                        // parsers.
                        if ("status".equalsIgnoreCase(namefield)) {
                            jp.nextToken();
                            if (jp.getText().equalsIgnoreCase("failure")) {
                                // The failure is only recorded for a later message, so status must
                                // come before message in the reply.
                                error = "yes";
                            }
                        } else if ("message".equalsIgnoreCase(namefield)) {
                            jp.nextToken();
                            try {
                                if (error.equals("yes")) {
                                    Toast.makeText(context, jp.getText(), Toast.LENGTH_SHORT).show();
                                    // Stopping here means a result after a failure message is
                                    // never parsed and no activity opens.
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("code".equalsIgnoreCase(namefield)) {
                            jp.nextToken();
                        } else if ("result".equalsIgnoreCase(namefield)) {
                            jp.nextToken();
                            // The parser is on the array's start. infoServiceParser reads through
                            // its END_ARRAY, and this loop then resumes with the next field.
                            list=infoServiceParser(jp);
                            context.startActivity(new Intent(context, CategoryItemActivity.class));

                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged, and list is left as it was unless
                // infoServiceParser had already returned.
                e.printStackTrace();
            }

        }
    }

    /**
     * Expects the parser on the result array's START_ARRAY and turns each element object into one
     * InfoServiceArea, matching keys in exact case. It stops on the array's END_ARRAY and returns
     * the areas finished before any error.
     */
    private List<InfoServiceArea> infoServiceParser(JsonParser jp) {
        ArrayList<InfoServiceArea> infoServiceAreasList = new ArrayList<InfoServiceArea>();
        try{
            InfoServiceArea infoServiceArea=null;
            InfoDetails infoDetails = new InfoDetails();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                infoServiceArea = new InfoServiceArea();

                // Each pass starts on a field name. A matched key advances to its value and stores
                // its text, so the next pass lands on the next name.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String namefield = jp.getCurrentName();
                    if ("infoLatitude".equals(namefield)) {
                        jp.nextToken();
                        // getText gives the text of strings and numbers alike, and a JSON null
                        // arrives as the text null.
                        infoServiceArea.setInfoLatitude(jp.getText());
                    } else if ("infoLontitude".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoLongitude(jp.getText());
                    } else if ("infoId".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoId(jp.getText());
                    } else if ("infoName".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoName(jp.getText());
                    } else if ("infoRating".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoRating(jp.getText());
                    } else if ("infoLocation".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoLocation(jp.getText());
                    } else if ("infoPhone".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoPhone(jp.getText());
                    } else if ("distance".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoDistance(jp.getText());
                    } else if ("infoLikedOrNot".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoLikedOrNot(jp.getText());
                    } else if ("infoImage".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoBannerImage(jp.getText());
                    } else if ("location_name".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoLocationName(jp.getText());
                    } else if ("owner".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoOwnerName(jp.getText());
                    } else if ("website".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoWebsite(jp.getText());
                    } else if ("websiteTitle".equals(namefield)) {
                        jp.nextToken();
                        infoServiceArea.setInfoWebsiteTitle(jp.getText());
                    } else if ("infoService".equals(namefield)) {
                        // Moves the parser onto the infoService value, either a START_ARRAY or a
                        // JSON null, which infoTimeParser expects to be the current token.
                        jp.nextToken();
                        itemTimingsList = infoTimeParser(jp);
                        infoServiceArea.setInfoServiceTiming(itemTimingsList);
                    }  else {
                        // Unknown keys take two passes. With tags holding [1,2], the first pass is
                        // on the name and skipChildren does nothing; the second is on START_ARRAY
                        // and skips to its END_ARRAY.
                        jp.skipChildren();
                    }
                }

                // An area is added once its object closes, even if none of its keys matched; an
                // error inside the object drops that area.
                infoServiceAreasList.add(infoServiceArea);
                infoDetails.setInfoServiceAreas(infoServiceAreasList);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoServiceAreasList;
    }

    /**
     * Same pattern as infoServiceParser for one area's timings. The list is also kept in
     * timingList, and partial results are returned on error. A null value gives no timings.
     */
    private ArrayList<ItemTimings> infoTimeParser(JsonParser jp) {
        // A new list per call keeps each area's timings separate.
        timingList = new ArrayList<ItemTimings>();
        try {

            InfoDetails infoDetails = new InfoDetails();
            // The condition's nextToken moves from the array start onto each element's
            // START_OBJECT, and the loop ends on END_ARRAY, where infoServiceParser resumes; for
            // example, [{"day":"Mon","time":"9-17"}] gives one entry.
            while(jp.getCurrentToken() != JsonToken.VALUE_NULL && jp.nextToken() != JsonToken.END_ARRAY){
                ItemTimings itemTimings = new ItemTimings();
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String namefield = jp.getCurrentName();
                    if ("day".equals(namefield)) {
                        jp.nextToken();
                        itemTimings.setDay(jp.getText());
                    } else if ("time".equals(namefield)) {
                        jp.nextToken();
                        itemTimings.setTime(jp.getText());
                    } else {
                        jp.skipChildren();
                    }
                }
                timingList.add(itemTimings);
                infoDetails.setInfoItemTimingList(timingList);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timingList;
    }

    /**
     * Returns true only if an active network exists and reports itself connected; having no active
     * network counts as offline.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
