/*
 * Fetches the list of flash news items once when the view is created and shows it in a
 * RecyclerView. responseResult walks the top-level JSON object with a streaming parser, logs
 * status, message and code, and hands the "result" array to infoNewsItemDetailsParser. That helper
 * turns each item object into an InfoNewsCategories entry. The parsed set is kept in a public
 * static field and wrapped in a LatestNewsAdapter.
 */
package com.obbetro.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obbetro.R;
import com.obbetro.adapter.LatestNewsAdapter;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoNewsCategories;
import com.obbetro.utils.HttpProcessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Here we are fetching the Latest Articles and their categories.
 */
public class LaterstNewsFragment extends Fragment implements HttpProcessor.HttpResponser {
    private SmoothProgressBar mProgressBar;
    private View rootView;
    private Toolbar toolbar;
    private static final String GET_INFO_NEWPAPER="get_info_newspaper";
    private Context context;
    private RecyclerView recyclerView;
    private LatestNewsAdapter adapter;
    private RequestBody requestBody;
    /**
     * Public and static, so it outlives this fragment and holds the last parsed set; each reply
     * with a result array replaces it.
     */
    public static InfoDetails infoNewsDetails ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.activity_articles,null);
        // Must be looked up before init runs, because init hands it to HttpProcessor along with
        // the request.
        mProgressBar= (SmoothProgressBar) rootView.findViewById(R.id.progressbar);
        init();

        return rootView;
    }

    private void init() {

        context=getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.newsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        requestBody = null;

        // Offline there is no request and no toast; the list is simply left without an adapter.
        if(isConnected()){
            HttpProcessor httpProcessor=new HttpProcessor(context,true,mProgressBar, "http://newsportal.example/api/get_flash","GET",requestBody);
            httpProcessor.setHttpResponserListener(this);
            httpProcessor.executeRequest(GET_INFO_NEWPAPER);
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        if(TAG.equals(GET_INFO_NEWPAPER)){
            try{
                // A null or empty reply is reported only when the callback says the network was
                // down; otherwise it passes silently.
                if(result!=null&&result.length()>0){
                        JsonFactory factory = new JsonFactory();
                        JsonParser jsonParser = factory.createJsonParser(result);

                        // The loop stops at the first END_OBJECT it meets. The helper consumes the
                        // whole result array, so the closing tokens of its item objects do not end
                        // this loop early.
                        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                            String objectName = jsonParser.getCurrentName();
                            if ("status".equalsIgnoreCase(objectName)) {//for status tag
                                jsonParser.nextToken();
                                String status = jsonParser.getText();
                                Log.i(">>>STATUS", "" + status);
                            } else if ("message".equalsIgnoreCase(objectName)) {//for message tag
                                jsonParser.nextToken();
                                String message = jsonParser.getText();
                                Log.i(">>>MESSAGE", "" + message);
                            } else if ("code".equalsIgnoreCase(objectName)) {//for code tag
                                jsonParser.nextToken();
                                String code = jsonParser.getText();
                                Log.i(">>>CODE", "" + code);
                            } else if ("result".equalsIgnoreCase(objectName)) {//for results tag
                                // Moves onto the array's opening token so the helper starts
                                // reading at the first item.
                                jsonParser.nextToken();
                                infoNewsDetails = infoNewsItemDetailsParser(jsonParser);
                                System.out.println(""+infoNewsDetails);
                                adapter = new LatestNewsAdapter(getActivity(),infoNewsDetails);
                                // A new adapter is set for each reply rather than the old one
                                // being updated in place.
                                recyclerView.setAdapter(adapter);

                            }

                        }

                }else if(!networkConncectivity){
                    Toast.makeText(getActivity(),"Check Internet Connectivity", Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    //       handling JSON data for List of InfoNewsCategories data
    private InfoDetails infoNewsItemDetailsParser(JsonParser jsonParser){

        // Reads item objects until the array closes and returns them inside one InfoDetails; the
        // parser must sit on the array's START_ARRAY when this is called.
        List<InfoNewsCategories> infoNewsCategoriesList=new ArrayList<InfoNewsCategories>();
        InfoDetails infoDetails=null;
        try {
            infoDetails=new InfoDetails();
            InfoNewsCategories infoNewsCategories=null;
            // Each outer step lands on an item's START_OBJECT, and the inner loop then reads its
            // fields until that object closes.
            while(jsonParser.nextToken()!=JsonToken.END_ARRAY){
                infoNewsCategories = new InfoNewsCategories();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
//                  handling each item in InfoNewsCategories
                    if ("id".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsId(jsonParser.getText());
                    } else if ("cat_id".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsCatId(jsonParser.getText());
                    } else if ("flash_title".equals(fieldName)) {
                        // flash_title is stored through setNewsCountryId and flash_desc through
                        // setNewsPaperName, so code reading the title and description must look in
                        // those two slots.
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsCountryId(jsonParser.getText());
                    }
                    else if ("flash_desc".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsPaperName(jsonParser.getText());
                    }
                    else if ("created_date".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsDate(jsonParser.getText());
                    }
                    else {
                        // Any other field is passed over. Once the parser reaches an object or
                        // array value, skipChildren jumps to its close, so nested END_OBJECT
                        // tokens do not end the item early.
                        jsonParser.skipChildren();
                    }
                }
                infoNewsCategoriesList.add(infoNewsCategories);
                // The same growing list is set again after each item. Example: two items yield a
                // list of two, while an empty array never calls the setter. After a caught parse
                // error, the InfoDetails is still returned with the items read before it.
                infoDetails.setInfoNewsCategories(infoNewsCategoriesList);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }


        return infoDetails;
    }

    /**
     * Internet Connectivity
     * @return true if an active network is connected
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }
}
