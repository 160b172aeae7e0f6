/*
 * Shows the cities of the country saved in shared preferences, sorted by name, and records the
 * city the user picks. Most state is static: the list, adapter, list view and activity, so the
 * static ayncTaskMethod can request and show cities without an instance. onCreate sets activity
 * and initViews sets mListView, so a call must come after both. A pick stores the city through
 * SessionManager, writes it into TabsActivity.editCity and tells the host through
 * CityFragmentListener.
 */
package com.obbetro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetro.R;
import com.obbetro.TabsActivity;
import com.obbetro.adapter.CitysAdapter;
import com.obbetro.model.CitysModel;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CitysFragment extends Fragment implements CitysAdapter.CitysAdapterListener{

     SharedPreferences perf;
    public static ListView mListView;
    public static CitysAdapter adapter;

    /**
     * Stays null when the host is not a TabsActivity. Picks are then still saved, but the host is
     * not told.
     */
    CityFragmentListener cityFragmentListener;

    /**
     * Shared by every instance and filled by citysParsing; the reply listener clears it before
     * each parse.
     */
    public static List<CitysModel> mCitysList = new ArrayList<CitysModel>();

    public static FragmentActivity activity = null;
    public CitysFragment() {}

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            cityFragmentListener = (TabsActivity) activity;
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_citys, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mListView = (ListView)view.findViewById(R.id.listview);
        perf = getActivity().getSharedPreferences("UserId", Context.MODE_PRIVATE);

        String countryId = perf.getString("ID", "");


        // An empty "ID" means no country is saved yet, so the pager is sent to page 1 instead of
        // loading cities.
        if(countryId.length()==0){
            TabsActivity.viewPager.setCurrentItem(1);
        }else{

            ayncTaskMethod(countryId);

        }


    }

    /**
     * Sends the request on HttpProcessor's threads. The reply is parsed and shown on the main
     * thread.
     */
    public static void ayncTaskMethod(String countryId) {


        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("countryId", countryId)
                .build();

        HttpProcessor httpProcessor = new HttpProcessor(activity, false, null, "http://news-portal.example/api/get_cities", "POST", requestBody);
        httpProcessor.setHttpResponserListener(new HttpProcessor.HttpResponser() {
            @Override
            public void responseResult(String responseString, String TAG, boolean networkConncectivity) {
                // The previous country's cities go first, so a failed reply does not show them as
                // this country's.
                mCitysList.clear();
                try {
                    if (responseString != null && responseString.length() > 0) {
                        JsonFactory jasonFactory = new JsonFactory();
                        JsonParser jParser = jasonFactory.createParser(responseString);
                        while (jParser.nextToken() != JsonToken.END_OBJECT) {
                            String objectName = jParser.getCurrentName();
                            if ("status".equalsIgnoreCase(objectName)) {
                                jParser.nextToken();
                                Log.i(">>>Status", "" + jParser.getText());
                                String status =jParser.getText();
                                // A "failure" status stops parsing, and the list, already cleared
                                // above, is then shown empty.
                                if (status != null && status.equals("failure")) {
                                    if (mCitysList != null && mCitysList.size() > 0) {
                                        mCitysList.clear();
                                        adapter.notifyDataSetChanged();
                                    }

                                    break;
                                }

                            }
                            else if("result".equalsIgnoreCase(objectName)){
                                jParser.nextToken();
                                // citysParsing starts on the array's START_ARRAY, reached by the
                                // nextToken just above.
                                CitysFragment.citysParsing(jParser);
                            }
                        }
                    } else if (!networkConncectivity) {
                        Toast.makeText(activity, "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Problem occurs..", Toast.LENGTH_SHORT).show();
                }
                // Runs whatever the reply was, so failures also rebind the list. Case is ignored:
                // "delhi" and "Agra" sort as "Agra", "delhi".
                Collections.sort(mCitysList, new Comparator<CitysModel>() {
                    public int compare(CitysModel s1, CitysModel s2) {
                        return s1.getCityName().compareToIgnoreCase(s2.getCityName());
                    }
                });
                // A new adapter is created on every reply and replaces the one the static field
                // held.
                adapter = new CitysAdapter(activity, mCitysList);
                adapter.notifyDataSetChanged();
                mListView.setAdapter(adapter);
            }
        });
        httpProcessor.executeRequest("get_cities");

    }
    /**
     * Adds one CitysModel per array object, reading only cityId and cityName; other fields set
     * nothing. When called from the reply listener the list was already cleared, so the clearing
     * branch finds it empty and does not touch the adapter, which may not exist yet on the first
     * reply. On an exception, the items finished so far stay and the half-read one is dropped.
     */
    public static void citysParsing(JsonParser jsonParser) {

        if (mCitysList != null && mCitysList.size() > 0) {

            mCitysList.clear();
            adapter.notifyDataSetChanged();

        }

        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

                CitysModel citysModel = new CitysModel();

                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String field = jsonParser.getCurrentName();
                    if ("cityId".equals(field)) {
                        jsonParser.nextToken();
                        citysModel.setCityId(jsonParser.getText());
                    } else if ("cityName".equals(field)) {
                        jsonParser.nextToken();
                        citysModel.setCityName(jsonParser.getText());
                    }
                }
                mCitysList.add(citysModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The city is saved and shown in editCity before the host is notified, so both are current
     * when setCityFragmentListener runs.
     */
    @Override
    public void setCitysAdapterListener(View v, String cityId, String cityName, int postion) {
        SessionManager sessionManager = new SessionManager(getActivity());
        sessionManager.setCityId(cityId);
        sessionManager.setCityName(cityName);
        TabsActivity.editCity.setText("" + cityName);

        if (cityFragmentListener != null) {
            cityFragmentListener.setCityFragmentListener();
        }
    }

    /**
     * Implemented by the host activity, which onAttach expects to be a TabsActivity; it is called
     * once per city pick.
     */
    public interface CityFragmentListener {
        void setCityFragmentListener();
    }
}
