/*
 * Builds the dashboard: two tiles that open the info and chat screens, and a pager of slides that
 * moves on by itself every 10 seconds. onCreateView picks where the slides come from. When online
 * and the static fromWhere flag is "true", it fetches them over HTTP, and responseResult replaces
 * the database copy with the server's list before showing it; otherwise the pager is filled
 * straight from the database. The loaded slides sit in a static field that the auto-advance
 * runnable reads to know when to wrap. The runnable is posted in onCreateView and removed in
 * onDestroyView, so those two steps must stay paired.
 */
package com.obbetro.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbetro.ChatMainActivity;
import com.obbetro.LightInfoCategoriesActivity;
import com.obbetro.R;
import com.obbetro.adapter.HomePagerAdapter;
import com.obbetro.chat.ChatActivity;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.interfaces.SharePref;
import com.obbetro.model.InfoDetails;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.HttpProcessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardFragment extends Fragment implements HttpProcessor.HttpResponser{

    private View view;
    /**
     * Static, so it outlives this instance; mRunnable reads its slide count to know where to wrap,
     * and it stays null until a slide set has been loaded.
     */
    private static  InfoDetails infoDetailSlider;
    private HomePagerAdapter homePagerAdapter;
    private DatabaseHandler dbhelper;
    private Context context;
    private static final String GET_SLIDER="get_slider";
    private ViewPager viewPager;
    /**
     * Compared as the text "true" to choose between fetching slides and reading the database copy.
     * It is public and static: FeedbackFragment sets it to "false" before handing control back,
     * and this class never sets it back to "true".
     */
    public static String fromWhere="true";
    private SmoothProgressBar mProgressBar;
    private Handler handler;
    private RequestBody requestBody;
    SharePref sp;
    /**
     * Filled from SharePref in onCreateView; startChat rejects an entered name equal to cred[0],
     * ignoring case.
     */
    String [] cred;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_dashboard,null);

        viewPager=(ViewPager) view.findViewById(R.id.viewpager);
        dbhelper=new DatabaseHandler(getActivity());
        context=getActivity();

        sp = new SharePref(getActivity());
        cred = sp.getCred();

        LinearLayout dashMobInfoLinear=(LinearLayout)view.findViewById(R.id.dash_mob_linear_info);
        dashMobInfoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info screen needs the network, so with no active connection only a toast is
                // shown.
                if(isConnected())
                    startActivity(new Intent(getActivity(), LightInfoCategoriesActivity.class));
                else
                    Toast.makeText(getActivity(), "Please Make sure Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout dashMobLinearMobile=(LinearLayout)view.findViewById(R.id.dash_mob_linear_mobile);
        dashMobLinearMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), ChatMainActivity.class));

            }
        });
        // Returning true consumes the long press, so the plain click listener above does not also
        // fire.
        dashMobLinearMobile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startChat();
                return true;
            }
        });


        handler = new Handler();
        // The first advance comes 10 s after the view is created, and each run reposts itself
        // until onDestroyView removes it.
        handler.postDelayed(mRunnable, 10000);

        // Example: online with fromWhere "true" gives a network fetch, while offline, or after
        // FeedbackFragment has set the flag to "false", gives the cached slides only. On the fetch
        // path the pager has no adapter until responseResult sets one, so a null reply or one
        // without a slides field leaves it without one.
        if(isConnected()&&fromWhere.equals("true")){
            requestBody= null;
            HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "http://newsportal.example/api/dashboardslides", "GET", requestBody);
            httpProcessor.setHttpResponserListener(this);
            httpProcessor.executeRequest(GET_SLIDER);
        }else{
            // Shows whatever slides the database holds; responseResult rewrites that table on each
            // reply that carries a readable slides array.
            infoDetailSlider=dbhelper.getDashBoardSlide();
            homePagerAdapter=new HomePagerAdapter(context,infoDetailSlider);
            viewPager.setAdapter(homePagerAdapter);
        }

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The auto-advance posted in onCreateView stops with the view it moves.
        handler.removeCallbacks(mRunnable);
    }

    public void startChat() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText("@gmail.com");
        input.setMaxLines(1);

        b.setView(input);

        b.setTitle("Start chat with");
        b.setMessage("");
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String txt = input.getText().toString().trim();

                if (txt.length() > 0 && !txt.equalsIgnoreCase(cred[0])) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    Intent i = new Intent(getActivity(),ChatActivity.class);
                    i.putExtra("FRIEND", txt);
                    startActivity(i);
                }
            }
        });
        b.setNegativeButton("Cancel", null);

        b.show();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs right after show() so the soft keyboard comes up for the new field; toggleSoftInput
        // flips the keyboard's current state.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }


    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        String status = null, message, code;
        // Only the slide request's tag is handled; replies under any other tag are ignored.
        if(TAG.equals(GET_SLIDER)){
            if (result != null) {
                try{
                    if(result.length()>0){
                        JsonFactory factory = new JsonFactory();
                        JsonParser jsonParser = factory.createJsonParser(result);
                        // Streams the top-level object token by token; status, message and code
                        // are only logged and decide nothing.
                        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

                            String objectName = jsonParser.getCurrentName();
                            if ("status".equalsIgnoreCase(objectName)) {//for status tag
                                jsonParser.nextToken();
                                status = jsonParser.getText();
                                Log.i(">>>STATUS", "" + status);
                            } else if ("message".equalsIgnoreCase(objectName)) {//for message tag
                                jsonParser.nextToken();
                                message = jsonParser.getText();
                                Log.i(">>>MESSAGE", "" + message);
                            } else if ("code".equalsIgnoreCase(objectName)) {//for code tag
                                jsonParser.nextToken();
                                code = jsonParser.getText();
                                Log.i(">>>CODE", "" + code);
                            } else if ("slides".equalsIgnoreCase(objectName)) {// for slides tag
                                try{
                                    JSONObject newJsonObject=new JSONObject(result);
                                    String ressult=newJsonObject.optString("slides");
                                    JSONArray jsonArray = new JSONArray(ressult);
                                    int len = jsonArray.length();
                                    try{
                                        // Old rows are deleted only when some exist, so the table
                                        // ends up holding just this reply's slides. Example: a
                                        // reply with images "a.jpg" and "b.jpg" replaces any
                                        // cached rows with those two, and the pager is rebuilt
                                        // with two pages.
                                        InfoDetails infoDetails=dbhelper.getDashBoardSlide();
                                        if(infoDetails!=null&&infoDetails.getChatListModels().size()>0){
                                            dbhelper.deleteSlider();
                                        }
                                    }catch (NullPointerException e){
                                        e.printStackTrace();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    for (int i = 0;i<len;i++) {
                                        // optJSONObject yields null for a non-object entry, which
                                        // throws on the next line and is caught below. That ends
                                        // the loop after the rows already written and skips the
                                        // pager rebuild.
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        String slideNme = jsonObject.optString("image");
                                        dbhelper.insertDashBoardSlide(slideNme);

                                    }
                                    // Reloads from the database rather than using the parsed
                                    // array, so the pager and mRunnable see exactly what was
                                    // stored.
                                    infoDetailSlider = dbhelper.getDashBoardSlide();
                                    homePagerAdapter=new HomePagerAdapter(context,infoDetailSlider);
                                    viewPager.setAdapter(homePagerAdapter);

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * True only when an active network exists and reports itself connected; having no active
     * network counts as offline.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }
    /**
     * Cycles the pager through pages 0..n-1, where n is the slide count at each step. While no
     * slides are loaded yet it stays on page 0. The next step is posted only after a step
     * succeeds, so an exception ends the cycle.
     */
    private Runnable mRunnable = new Runnable() {

        // Kept across runs, so it always holds the next page to show.
        int i = 0;

        @Override
        public void run() {
            try{
                viewPager.setCurrentItem(i);
                i++;
                // Example with 3 slides: runs show pages 0, 1 and 2, then i becomes 3, which is
                // past index 2, so it resets and page 0 comes next.
                if (infoDetailSlider == null || i > (infoDetailSlider.getChatListModels().size() - 1)) {
                    i = 0;
                }
                handler.postDelayed(mRunnable, 10000);
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


}
