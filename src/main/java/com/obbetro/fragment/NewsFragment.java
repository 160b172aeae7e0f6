/*
 * Shows a two-column grid of newspapers loaded from a remote API and lets the user narrow it to
 * one country. When the view is created it starts two GET requests through HttpProcessor, one for
 * newspapers and one for countries, and registers itself as the listener so both results come back
 * through responseResult, which tells them apart by tag. The newspaper result is parsed with
 * Jackson into the static infoNewsDetails, which feeds the grid adapter and is handed to
 * NewsImagesActivity when a tile is tapped. The country result fills lstCountryList, which the
 * selection dialog copies and filters; choosing a country or "All" requests newspapers again under
 * the same tag, so the same branch redraws the grid.
 */
package com.obbetro.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.NewsImagesActivity;
import com.obbetro.R;
import com.obbetro.adapter.CountryAdapter;
import com.obbetro.adapter.NewsCategoryAdapter;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.model.CountryModel;
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoNewsCategories;
import com.obbetro.utils.HttpProcessor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

/**
 * Implements HttpResponser to receive request results and NewsCategoryAdapterListener to receive
 * taps on grid tiles.
 */
public class NewsFragment extends Fragment implements HttpProcessor.HttpResponser, NewsCategoryAdapter.NewsCategoryAdapterListener{

    private NewsCategoryAdapter adapter;
    private CountryAdapter adapterCountry;
    private RecyclerView recyclerView;

    private Toolbar toolbar;
    private Context mContext;
    private View rootView;
    private SmoothProgressBar mProgressBar;
    /**
     * Tags passed to executeRequest and handed back to responseResult to pick the parsing branch;
     * the per-country newspaper request reuses GET_INFO_NEWPAPER, so it lands in the same branch
     * as the unfiltered one.
     */
    private static final String GET_COUNTRYS = "get_countrys";
    private static final String GET_INFO_NEWPAPER = "get_info_newspaper";
    /**
     * Stays null, since every request made here is a GET without a body.
     */
    private RequestBody requestBody;
    /**
     * Static, so it outlives this fragment; it is replaced on each non-failure newspaper response
     * and read when a tile is tapped.
     */
    public static InfoDetails infoNewsDetails;
    private TextView mSelectCounrty,mError;
    private ImageView mFlag;
    /**
     * Filled only by the country response, which replaces its rows. The selection dialog will not
     * open while it is empty.
     */
    private List<CountryModel> lstCountryList = new ArrayList<>();
    /**
     * Set when a country row is picked. The label shows it.
     */
    private String strSelectedCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.activity_news_paper,null);

        // Looked up before init because init passes the progress bar to each HttpProcessor it
        // creates.
        mProgressBar = (SmoothProgressBar) rootView.findViewById(R.id.progressbar);

        init();
        return rootView;
    }

    private void init() {
        // Kept for HttpProcessor, the country dialog, toasts and Glide; it is null if init runs
        // while the fragment is detached.
        mContext = getActivity();

        mSelectCounrty = (TextView)rootView.findViewById(R.id.txt_select_counrty);
        mError = (TextView)rootView.findViewById(R.id.txt_error);
        mFlag = (ImageView)rootView.findViewById(R.id.img_flag);
        //Initialize RecyclerView
        recyclerView = (RecyclerView)rootView.findViewById(R.id.newsRecyclerView);
        recyclerView.setLayoutManager( new GridLayoutManager(getActivity(), 2));

        requestBody = null;

        // The first newspaper request carries no country, so the grid starts with every country's
        // papers.
        newsPaperAsyncTask();

        // If offline at this point the country list stays empty and the dialog only shows a wait
        // toast; nothing in this class asks for countries again until the view is recreated.
        if (isConnected()) {
            HttpProcessor httpProcessor = new HttpProcessor(mContext, false, mProgressBar, "http://newsportal.example/api/get_countries", "GET", requestBody);
            httpProcessor.setHttpResponserListener(this);
            httpProcessor.executeRequest(GET_COUNTRYS);
        }

        clickListeners();

    }

    /*
   *  Afrik News Paper API
   *
   * */
    private void newsPaperAsyncTask() {
        // When offline this returns without a request or any message.
        if(isConnected()){
            HttpProcessor httpProcessor = new HttpProcessor(mContext, true, mProgressBar, "http://newsportal.example/api/get_newspapers", "GET",requestBody);
            httpProcessor.setHttpResponserListener(this);
            httpProcessor.executeRequest(GET_INFO_NEWPAPER);
        }
    }

    @Override
    public void setNewsCategoryAdapterListener(View v, int position) {

        // Only taps on the tile container are acted on; other ids fall through to the empty
        // default.
        switch (v.getId()) {

           case R.id.afrik_info_adapter_rel:
                if(isConnected()){

                    // Handoff through static fields: the whole current list plus the tapped index,
                    // set before the activity is started.
                    NewsImagesActivity.newsList = infoNewsDetails.getInfoNewsCategories();
                    NewsImagesActivity.position = position;

                    Intent intent = new Intent(getActivity(),NewsImagesActivity.class);
                    startActivity(intent);
                    // Called straight after startActivity so these animations replace the default
                    // transition.
                    getActivity().overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);

                }else {
                    Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_SHORT).show();
                }
            break;
            default:
        }
    }

    /**
     *  HTTPRESPONCE GETTING DATA
     */
    @Override
    public void responseResult(String result, String TAG, boolean  networkConncectivity) {
        // Both request kinds arrive here; the tag chooses which parser runs.
        if (TAG.equals(GET_INFO_NEWPAPER)) {
            try {
                if (result != null && result.length() > 0) {
                    String status = "";
                    JsonFactory factory = new JsonFactory();
                    JsonParser jsonParser = factory.createJsonParser(result);
                    // Reads top-level fields until the first END_OBJECT. Status is only known once
                    // its field has been passed, so if "result" came before "status", status would
                    // still be "" and the result would be treated as a success.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jsonParser.getCurrentName();

                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            status = jsonParser.getText();
                            Log.i(">>>STATUS", status + "");


                        } else if ("message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String message = jsonParser.getText();
                            Log.i(">>>MESSAGE", message + "");

                        } else if ("code".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String code = jsonParser.getText();
                            Log.i(">>>CODE", code + "");

                        } else if ("result".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            // The comparison is case-sensitive: only the exact value "Failure"
                            // shows the error view; any other status, including "", renders the
                            // list.
                            if(status!=null){
                                if (status.equals("Failure")) {
                                    // Skips the whole result array so the next nextToken continues
                                    // at the top level.
                                    jsonParser.skipChildren();
                                    // The message uses the label's current text, e.g. a chosen
                                    // country name or "All".
                                    mError.setText("Oops! No news paper fount\n" + mSelectCounrty.getText() +" Country");
                                    mError.setVisibility(TextView.VISIBLE);
                                    recyclerView.setVisibility(RecyclerView.GONE);

                                }else {
                                    // The helper leaves the parser on the array's END_ARRAY, so
                                    // this loop resumes with the next top-level field.
                                    infoNewsDetails = infoNewsItemDetailsParser(jsonParser);
                                    System.out.println(""+infoNewsDetails);

                                    // A fresh adapter is built for every response rather than
                                    // updating the old one, and the tap listener is attached to
                                    // that new adapter.
                                    adapter = new NewsCategoryAdapter(getActivity(),infoNewsDetails);
                                    recyclerView.setAdapter(adapter);
                                    adapter.setNewsCategoryAdapterListener(this);
                                    mError.setVisibility(TextView.GONE);
                                    recyclerView.setVisibility(RecyclerView.VISIBLE);

                                }

                            }
                        }
                    }


                }else if(!networkConncectivity){
                    Toast.makeText(getActivity(),"Check Internet Connectivity",Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                // Any failure here, including a parse error rethrown by the helper, leaves the
                // grid and error view as they were and only shows a toast.
                e.printStackTrace();
                Toast.makeText(mContext, "Problem occurs..", Toast.LENGTH_SHORT).show();
            }

        }else  if (TAG.equals(GET_COUNTRYS)) {
            Log.i(">>>NewsFragment","Response-  "+result);

            try {
                if(result!=null){
                    if(result.length() > 0){

                        JsonFactory factory = new JsonFactory();

                        //Setting the parser
                        JsonParser jsonParser = factory.createJsonParser(result);

                        while(jsonParser.nextToken() != JsonToken.END_OBJECT){

                            String objectName = jsonParser.getCurrentName();

                            if("status".equalsIgnoreCase(objectName)){
                                jsonParser.nextToken();
                                String status=jsonParser.getText();
                                Log.i(">>>STATUS",status+"");


                            }else if("message".equalsIgnoreCase(objectName)){
                                jsonParser.nextToken();
                                String message=jsonParser.getText();
                                Log.i(">>>MESSAGE",message+"");


                            }else if("code".equalsIgnoreCase(objectName)){
                                jsonParser.nextToken();
                                String code=jsonParser.getText();
                                Log.i(">>>CODE",code+"");


                            }else if("result".equalsIgnoreCase(objectName)){
                                // Moves onto the START_ARRAY of the country list.
                                jsonParser.nextToken();
                                // A recreated view requests the countries again.
                                lstCountryList.clear();

                                // Each outer pass reaches an element's START_OBJECT; the inner
                                // loop then reads that element's fields until its END_OBJECT.
                                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

                                    CountryModel countryModel = new CountryModel();

                                    while(jsonParser.nextToken() != JsonToken.END_OBJECT){

                                        String parameter = jsonParser.getCurrentName();

                                        // Key matching is exact and case-sensitive, e.g.
                                        // "country_Id" with a capital I.
                                        if ("country_Id".equals(parameter)) {
                                            jsonParser.nextToken();
                                            countryModel.setCounryId(jsonParser.getText());
                                        } else if ("countryName".equals(parameter)) {
                                            jsonParser.nextToken();
                                            countryModel.setCounryName(jsonParser.getText());
                                        } else if ("flag".equals(parameter)) {
                                            jsonParser.nextToken();
                                            countryModel.setCounryFlag(jsonParser.getText());
                                        }

                                    }

                                    // Every element is added even if some of its fields were
                                    // absent, leaving those properties unset.
                                    lstCountryList.add(countryModel);

                                    Log.i(">>>Check",""+lstCountryList.size());

                                }
                            }

                        }
                    }
                }
            }catch (Exception e){
                // Errors are only logged; because the list was cleared first, a failure mid-array
                // leaves just the countries parsed before it.
                e.printStackTrace();
            }
        }
    }


    /**
     * Expects the parser to be on the START_ARRAY of "result" and leaves it on the matching
     * END_ARRAY. An empty array yields an InfoDetails whose category list was never set. A parse
     * error is thrown on to the caller.
     */
    private InfoDetails infoNewsItemDetailsParser(JsonParser jsonParser) throws IOException {

        // One list is shared by all elements and handed to infoDetails after each one, so the
        // final object holds every parsed row.
        List<InfoNewsCategories> infoNewsCategoriesList = new ArrayList<>();
        InfoDetails infoDetails = null;

        try {
            infoDetails = new InfoDetails();

            // Each outer pass steps onto an element's START_OBJECT; the inner loop consumes fields
            // up to that element's END_OBJECT.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

                InfoNewsCategories infoNewsCategories  = new InfoNewsCategories();

                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                    String parameter = jsonParser.getCurrentName();

                    if ("id".equals(parameter)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsId(jsonParser.getText());

                    } else if ("cat_id".equals(parameter)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsCatId(jsonParser.getText());

                    } else if ("country_id".equals(parameter)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsCountryId(jsonParser.getText());

                    } else if ("newspaper_title".equals(parameter)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsPaperName(jsonParser.getText());

                    } else if ("image".equals(parameter)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsImage(jsonParser.getText());

                    } else if ("published_date".equals(parameter)) {
                        // The published date is stored through setNewsAlterNateNo, while
                        // created_date goes to setNewsDate.
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsAlterNateNo(jsonParser.getText());

                    } else if ("created_date".equals(parameter)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsDate(jsonParser.getText());

                    } else {
                        jsonParser.skipChildren();

                    }

                }

                infoNewsCategoriesList.add(infoNewsCategories);

                infoDetails.setInfoNewsCategories(infoNewsCategoriesList);

            }

        } catch (JsonParseException e) {
            e.printStackTrace();
            throw e;

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return infoDetails;
    }



    //CHecking  For Internet Connection
    public boolean isConnected()
    {
        // Requires the fragment to be attached, since it asks the current activity for the
        // connectivity service.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void clickListeners() {
        mSelectCounrty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectCounrty();
            }
        });
    }

    private void dialogSelectCounrty() {
        // The dialog only opens once the country response has filled the list; until then a toast
        // asks the user to wait.
        if(lstCountryList!=null && lstCountryList.size()>0){
            final Dialog dialog = new Dialog(mContext);
            // The no-title feature has to be requested before setContentView, or the window
            // rejects it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_country);
            ListView listView = (ListView) dialog.findViewById(R.id.listView);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.img_cancel);
            TextView all = (TextView) dialog.findViewById(R.id.txt_all);
            final EditText search = (EditText) dialog.findViewById(R.id.edt_search);

            // The search filters the list it is given in place, so it gets a copy and the rows are
            // read from that copy; every country stays for the next opening.
            final List<CountryModel> shownCountries = new ArrayList<>(lstCountryList);
            // Replaced on each opening; the search watcher below filters through this field.
            adapterCountry = new CountryAdapter(getActivity(),shownCountries);
            listView.setAdapter(adapterCountry);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog!=null)
                        dialog.cancel();
                }
            });

            // Reloads papers for every country, then resets the label to "All" and hides the flag.
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Load All Country's News Paper
                    newsPaperAsyncTask();

                    if(dialog!=null){
                        dialog.dismiss();
                        mSelectCounrty.setText("All");
                        mFlag.setVisibility(ImageView.GONE);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // pos indexes shownCountries, the same list the adapter filters, so after a
                    // search the tapped row maps to the right country.
                    String countryID = shownCountries.get(pos).getCounryId();
                    String countryFlag = shownCountries.get(pos).getCounryFlag();
                    strSelectedCountry = shownCountries.get(pos).getCounryName();

                    // With no id the dialog stays open and no request is made, though the label
                    // and flag below are still updated.
                    if(countryID!=null){
                        dialog.dismiss();
                        countryNewPaperAsyncTask(countryID);
                    }

                    if(strSelectedCountry!=null)
                        mSelectCounrty.setText(strSelectedCountry);

                    if(countryFlag!=null){
                        mFlag.setVisibility(ImageView.VISIBLE);
                        // The flag value is appended as-is to a fixed base path to form the image
                        // address.
                        String path = "http://newsportal.example/source/countries/"+countryFlag;
                        Glide.with(mContext)
                                .load(path)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.default_avatar)
                                .into(mFlag);
                    }else {
                        mFlag.setVisibility(ImageView.GONE);
                    }

                }
            });

            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Each edit lowercases the whole query with the default locale and refilters
                    // the dialog's copy.
                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    adapterCountry.filter(text);
                }
            });

            dialog.show();

        }else {
            Toast.makeText(mContext,"Please wait!Country's loading...",Toast.LENGTH_SHORT).show();
        }
    }

    private void countryNewPaperAsyncTask(String countryID) {
        if(isConnected()){
            // The country id is appended unencoded, and the same tag routes the reply to the
            // newspaper branch, which rebuilds the grid.
            HttpProcessor httpProcessor = new HttpProcessor(mContext, true, mProgressBar, "http://newsportal.example/api/get_newspapers"+"&country="+countryID, "GET",requestBody);
            httpProcessor.setHttpResponserListener(this);
            httpProcessor.executeRequest(GET_INFO_NEWPAPER);
        }
    }

}
