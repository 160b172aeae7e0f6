/*
 * Loads a country list from a web service, parses it with Jackson's streaming parser into mList,
 * and shows it in a ListView through CountryAdapter. initViews starts the request, and the
 * callback hands the "result" array to countryParsing before setting the adapter on the list. A
 * tap stores the chosen country id under "ID" in the "UserId" preferences and asks CitysFragment
 * to load that country. The ViewPager in TabsActivity is then moved to its first page.
 */
package com.obbetro.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetro.R;
import com.obbetro.TabsActivity;
import com.obbetro.adapter.CountryAdapter;
import com.obbetro.model.CountryModel;
import com.obbetro.utils.HttpProcessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

public class CountryFragment extends Fragment {
    /**
     * Preferences file "UserId", which receives the selected country's id under the key "ID".
     */
    SharedPreferences perf;
    private List<CountryModel> mList = new ArrayList<CountryModel>();
    String countryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        perf = getActivity().getSharedPreferences("UserId", Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.fragment_countrys, container, false);
        initViews(view);
        return view;
    }

    /**
     * Runs on each view creation, so the country list is requested again every time the view is
     * rebuilt.
     */
    private void initViews(View view) {
        final ListView listView = (ListView) view.findViewById(R.id.listview);
        // The request runs on HttpProcessor's threads; the reply is parsed and shown on the main
        // thread.
        HttpProcessor httpProcessor = new HttpProcessor(getActivity(), false, null, "http://service.example/api/get_countries", "GET", null);
        httpProcessor.setHttpResponserListener(new HttpProcessor.HttpResponser() {
            @Override
            public void responseResult(String responseString, String TAG, boolean networkConncectivity) {
                // The screen may have been closed while the request ran.
                if (!isAdded())
                    return;
                try {
                    Log.i(">>>CountryResponse", "" + responseString);
                    if (responseString != null && responseString.length() > 0) {
                        JsonFactory factory = new JsonFactory();
                        JsonParser jsonParser = factory.createParser(responseString);
                        String object = "";
                        // countryParsing consumes the whole result array including its element
                        // objects, so the END_OBJECT that stops this loop is the closing brace of
                        // the reply. Top-level keys are matched ignoring case.
                        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                            object = jsonParser.getCurrentName();
                            if ("status".equalsIgnoreCase(object)) {
                                jsonParser.nextToken();
                                Log.i(">>>Status", "" + jsonParser.getText());
                            } else if ("result".equalsIgnoreCase(object)) {
                                jsonParser.nextToken();
                                countryParsing(jsonParser);
                            }
                        }
                    } else if (!networkConncectivity) {
                        Toast.makeText(getActivity(), "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Problem occurs..", Toast.LENGTH_SHORT).show();
                }
                // The adapter is set even after a failure or an empty reply, showing whatever
                // mList holds, which is empty on a first load that failed.
                CountryAdapter adapter = new CountryAdapter(getActivity(), mList);
                listView.setAdapter(adapter);
            }
        });
        httpProcessor.executeRequest("get_countries");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList, the same list the adapter was built on, so the row
                // and its id match.
                countryId = mList.get(position).getCounryId();
                // commit writes the preference synchronously, so the id is stored before
                // CitysFragment loads that country.
                perf.edit().putString("ID", countryId).commit();
                CitysFragment.ayncTaskMethod(countryId);
                TabsActivity.viewPager.setCurrentItem(0);
            }
        });
    }

    private void countryParsing(JsonParser jsonParser) {
        // A new view loads the list again, so the rows of an earlier load are dropped first.
        mList.clear();
        try {
            // Each turn reads one element of the array, either its START_OBJECT or the END_ARRAY
            // that ends the loop. The inner loop then reads field name and value pairs until the
            // element closes. For example, {"country_Id":"5","countryName":"A","flag":"a.png"}
            // yields one model holding those three strings.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                String field = "";
                CountryModel countryModel = new CountryModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    field = jsonParser.getCurrentName();
                    // Field names here are matched exactly, unlike the top-level keys; an element
                    // missing a field leaves it unset in its model.
                    if ("country_Id".equals(field)) {
                        jsonParser.nextToken();
                        countryModel.setCounryId(jsonParser.getText());
                    } else if ("countryName".equals(field)) {
                        jsonParser.nextToken();
                        countryModel.setCounryName(jsonParser.getText());
                    } else if ("flag".equals(field)) {
                        jsonParser.nextToken();
                        countryModel.setCounryFlag(jsonParser.getText());
                    }
                }
                mList.add(countryModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Problem occurs..", Toast.LENGTH_SHORT).show();
        }
    }
}
