package com.obbetro.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetro.R;
import com.obbetro.TabsActivity;
import com.obbetro.adapter.CountryAdapter;
import com.obbetro.model.CountryModel;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CountryFragment extends Fragment {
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
        View view = null;
        // the country list is fetched synchronously on the main thread
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        view = inflater.inflate(R.layout.fragment_countrys, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        ListView listView = (ListView) view.findViewById(R.id.listview);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("http://service.example/api/get_countries").build();
        try {
            Response response = client.newCall(request).execute();
            String responseString = response.body().string();
            Log.i(">>>CountryResponse", "" + responseString);
            response.body().close();
            if (responseString != null && responseString.length() > 0) {
                JsonFactory asyncFactory = new JsonFactory();
                JsonParser asyncParser = asyncFactory.createParser(responseString);
                String object = "";
                while (asyncParser.nextToken() != JsonToken.END_OBJECT) {
                    object = asyncParser.getCurrentName();
                    if ("status".equalsIgnoreCase(object)) {
                        asyncParser.nextToken();
                        Log.i(">>>Status", "" + asyncParser.getText());
                    } else if ("result".equalsIgnoreCase(object)) {
                        asyncParser.nextToken();
                        countryParsing(asyncParser);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CountryAdapter adapter = new CountryAdapter(getActivity(), mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countryId = mList.get(position).getCounryId();
                perf.edit().putString("ID", countryId).commit();
                CitysFragment.ayncTaskMethod(countryId);
                TabsActivity.viewPager.setCurrentItem(0);
            }
        });
    }

    private void countryParsing(JsonParser asyncParser) {
        try {
            while (asyncParser.nextToken() != JsonToken.END_ARRAY) {
                String field = "";
                CountryModel countryModel = new CountryModel();
                while (asyncParser.nextToken() != JsonToken.END_OBJECT) {
                    field = asyncParser.getCurrentName();
                    if ("country_Id".equals(field)) {
                        asyncParser.nextToken();
                        countryModel.setCounryId(asyncParser.getText());
                    } else if ("countryName".equals(field)) {
                        asyncParser.nextToken();
                        countryModel.setCounryName(asyncParser.getText());
                    } else if ("flag".equals(field)) {
                        asyncParser.nextToken();
                        countryModel.setCounryFlag(asyncParser.getText());
                    }
                }
                mList.add(countryModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
