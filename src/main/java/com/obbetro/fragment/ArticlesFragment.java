/*
 * Loads the article list from the server, shows it in a RecyclerView, and opens
 * ArticleDetailsActivity when an item is tapped. onCreateView calls init, which sends a GET
 * through HttpProcessor only when a network is active; the reply comes back in responseResult
 * tagged with GET_INFO_NEWPAPER. responseResult walks the top-level JSON object and hands the
 * "result" array to infoNewsItemDetailsParser. It stores the result in the static infoNewsDetails
 * and binds a new ArticlesAdapter. The click callback reads that static field by position, so it
 * depends on a reply having been parsed first.
 */
package com.obbetro.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.obbetro.ArticleDetailsActivity;
import com.obbetro.R;
import com.obbetro.adapter.ArticlesAdapter;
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

public class ArticlesFragment extends Fragment implements HttpProcessor.HttpResponser, ArticlesAdapter.NewsCategoryAdapterListener {

    private View rootView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SmoothProgressBar mProgressBar;

    /**
     * Used both as the request tag and to match the reply in responseResult, so the two uses must
     * stay equal.
     */
    private static final String GET_INFO_NEWPAPER = "get_info_newspaper";

    private ArticlesAdapter adapter;

    private Context context;

    private RequestBody requestBody;

    /**
     * Static, so the last parsed list outlives this fragment and is shared by every instance of
     * it.
     */
    public static InfoDetails infoNewsDetails = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_articles, null);

        mProgressBar = (SmoothProgressBar) rootView.findViewById(R.id.progressbar);
        init();

        return rootView;
    }

    private void init() {
        context = getActivity();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.newsRecyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        requestBody = null;

        // With no active network nothing is sent and no message is shown; the list simply stays
        // empty.
        if (isConnected()) {
            HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "http://news-portal.example/api/get_articles", "GET", requestBody);
            httpProcessor.setHttpResponserListener(this);
            httpProcessor.executeRequest(GET_INFO_NEWPAPER);
        }
    }

    @Override
    public void setNewsCategoryAdapterListener(View v, int articlePostion) {

        // Only taps on the view with id articlereel open an article; other views reported by the
        // adapter are ignored.
        if (v.getId() == R.id.articlereel) {

            try {
                String articleImage = infoNewsDetails.getInfoNewsCategories().get(articlePostion).getNewsImage();
                // The getters read back what infoNewsItemDetailsParser stored: the title under
                // NewsContactNo, the date under NewsAlterNateNo and the body under NewsCountryId.
                // A change on one side must be matched on the other.
                String articleTitle = infoNewsDetails.getInfoNewsCategories().get(articlePostion).getNewsContactNo();
                String articleCourtesy =infoNewsDetails.getInfoNewsCategories().get(articlePostion).getNewsPaperName();
                String articlePushlishedDate =infoNewsDetails.getInfoNewsCategories().get(articlePostion).getNewsAlterNateNo();
                String article = infoNewsDetails.getInfoNewsCategories().get(articlePostion).getNewsCountryId();

                Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                intent.putExtra("articleImage", "http://news-portal.example/source/items/articles/"+articleImage);
                intent.putExtra("articleTitle", articleTitle);
                intent.putExtra("articleCourtesy",articleCourtesy);
                intent.putExtra("articlePushlishedDate",articlePushlishedDate);
                intent.putExtra("article",article);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);


            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {

        if (TAG.equals(GET_INFO_NEWPAPER)) {
            try {
                if (result != null && result.length() > 0) {
                    JsonFactory jasonFactory = new JsonFactory();
                    JsonParser jParser = jasonFactory.createJsonParser(result);
                    // The first token is the object's START_OBJECT, which has no name and matches
                    // no branch. Item objects inside "result" are consumed by the item parser, so
                    // their END_OBJECT tokens never end this loop.
                    while (jParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jParser.getCurrentName();
                        // status, message and code are only logged; none of them changes what is
                        // shown.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jParser.nextToken();
                            String status = jParser.getText();
                            Log.i(">>>STATUS", "" + status);
                        } else if ("message".equalsIgnoreCase(objectName)) {
                            jParser.nextToken();
                            String message = jParser.getText();
                            Log.i(">>>MESSAGE", "" + message);

                        } else if ("code".equalsIgnoreCase(objectName)) {
                            jParser.nextToken();
                            String code = jParser.getText();
                            Log.i(">>>CODE", "" + code);

                        } else if ("result".equalsIgnoreCase(objectName)) {
                            // Moves onto the array's START_ARRAY, so the item parser's first
                            // nextToken lands on the first item.
                            jParser.nextToken();
                            infoNewsDetails = infoNewsItemDetailsParser(jParser);
                            System.out.println("" + infoNewsDetails);

                            // A fresh adapter is built for each parsed reply, and this fragment is
                            // attached to it as the click listener.
                            adapter = new ArticlesAdapter(getActivity(), infoNewsDetails);
                            recyclerView.setAdapter(adapter);
                            adapter.setNewsCategoryAdapterListener(this);
                        }
                    }
                } else {
                    // An empty reply shows the toast only when HttpProcessor reports no
                    // connectivity; otherwise it passes silently.
                    if(!networkConncectivity){
                        Toast.makeText(getActivity(), "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects the parser on the array's START_ARRAY and leaves it on the matching END_ARRAY. With
     * an empty array the loop exits at once and setInfoNewsCategories is never called. On an
     * exception, the items finished so far are kept and the half-read one is dropped, because an
     * item is added only after its END_OBJECT.
     */
    private InfoDetails infoNewsItemDetailsParser(JsonParser jsonParser) {
        InfoDetails infoDetails = null;
        List<InfoNewsCategories> infoNewsCategoriesList = new ArrayList<InfoNewsCategories>();

        try {
            infoDetails = new InfoDetails();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                InfoNewsCategories infoNewsCategories = new InfoNewsCategories();
                // Each pass sees a field's name token; a matched branch then advances onto the
                // value and reads it.
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String field = jsonParser.getCurrentName();
                    if ("id".equals(field)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsId(jsonParser.getText());
                    } else if ("cat_id".equals(field)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsCatId(jsonParser.getText());
                    } else if ("article_title".equals(field)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsContactNo(jsonParser.getText());
                    } else if ("article".equals(field)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsCountryId(jsonParser.getText());
                    }else if ("courtesy".equals(field)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsPaperName(jsonParser.getText());
                    }else if ("image".equals(field)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsImage(jsonParser.getText());
                    }else if ("published_date".equals(field)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsAlterNateNo(jsonParser.getText());
                    }else if ("created_date".equals(field)) {
                        jsonParser.nextToken();
                        infoNewsCategories.setNewsDate(jsonParser.getText());
                    } else {
                        // An unlisted field reaches this branch on its name token and again on its
                        // value token. On the value, skipChildren passes over a nested object or
                        // array, so its END_OBJECT does not end the item early.
                        jsonParser.skipChildren();
                    }
                }
                infoNewsCategoriesList.add(infoNewsCategories);
                // The same list is set on every pass, so the InfoDetails holds every item added so
                // far.
                infoDetails.setInfoNewsCategories(infoNewsCategoriesList);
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


    /**
     * True only when an active network exists and reports itself connected; having no active
     * network gives false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

}
