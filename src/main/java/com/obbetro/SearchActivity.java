/*
 * Fetches the info categories from the backend, lists them, and lets the user filter them by name
 * from a search field that opens in the action bar. onCreate starts the request. responseResult
 * streams the JSON reply through Jackson, and infoDetailsParser builds the one list object that
 * becomes both infoDetails and infoCategoriesList and backs the SearchAdapter. Typing filters the
 * adapter, and tapping a row maps its filtered position back into the full list before opening
 * either the newspaper screen or a category list screen. handleMenuSearch toggles the search bar,
 * and isSearchOpened records its state so Back closes the bar before leaving.
 */
package com.obbetro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetro.adapter.SearchAdapter;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.model.InfoCategories;
import com.obbetro.utils.HttpProcessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class SearchActivity extends AppCompatActivity implements HttpProcessor.HttpResponser {

    /**
     * Tag given to HttpProcessor and checked in responseResult, so only the category reply is
     * parsed there.
     */
    private static final String GET_INFO_CATEGORIES = "get_info_categories";

    private Context context = this;
    private RequestBody requestBody;
    /**
     * Set in responseResult to the same list object as infoCategoriesList, because
     * infoDetailsParser returns that field.
     */
    private List<InfoCategories> infoDetails;
    private ListView mListView;
    private SmoothProgressBar mProgressBar;
    private SearchAdapter mAdapter;
    /**
     * Full, unfiltered category list that click handling and search filtering index into; it stays
     * null until a reply has been parsed.
     */
    private List<InfoCategories> infoCategoriesList;
    private Toolbar toolbar;
    private MenuItem mSearchAction;
    /**
     * True while the search bar replaces the toolbar title; handleMenuSearch flips it and
     * onBackPressed reads it.
     */
    private boolean isSearchOpened = false;
    private EditText edtSeach;
    String categoryId;
    private String catname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(SearchActivity.this, "YOUR_MINT_APP_ID");
        setContentView(R.layout.activity_search);
        mProgressBar = (SmoothProgressBar) findViewById(R.id.progressbar);
        mListView = (ListView) findViewById(R.id.recyclerViews);
        // The toolbar must be installed as the support action bar here, because
        // onOptionsItemSelected and handleMenuSearch both work through getSupportActionBar.
        setActionBar();
        // The list has no adapter until responseResult receives the reply and sets one.
        getInfoDetails();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is in the adapter's filtered list; find that category in the full list.
                position = infoCategoriesList.indexOf(mAdapter.getItem(position));
                // For example, if the filtered rows are B and D from the full list A, B, C, D,
                // tapping row 1 gets D and position becomes 3, the index that is also sent as the
                // position extra.
                String subModuel=infoCategoriesList.get(position).getCategorySubModuele();
                // Only a submodule of exactly "1" opens the newspaper categories screen; null or
                // any other value opens the category list for this entry.
                if(subModuel!=null && subModuel.equals("1")){
                    if (isConnected()) {
                        startActivity(new Intent(SearchActivity.this,NewsPaperCategoryActivity.class));
                    } else {
                        Toast.makeText(SearchActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (isConnected()) {
                        try {
                            String url1 = infoCategoriesList.get(position).getCategoryReferenceUrl1();
                            String url2 = infoCategoriesList.get(position).getCategoryReferenceUrl2();
                            String url3 = infoCategoriesList.get(position).getCategoryReferenceUrl3();
                            String url4 = infoCategoriesList.get(position).getCategoryReferenceUrl4();
                            String url5 = infoCategoriesList.get(position).getCategoryReferenceUrl5();
                            String catId = infoCategoriesList.get(position).getCategoryId();

                            catname = infoCategoriesList.get(position).getCategoryName();
                            // Stores the name in the static
                            // LightInfoCategoriesActivity.SubCategory as well as in the catName
                            // extra below.
                            LightInfoCategoriesActivity.SubCategory = catname;
                            boolean flag;

                            // flag is true when at least one reference URL is non-empty. For
                            // example, url1..url5 = "", "", "a", "", "" gives true. A URL missing
                            // from the response is null here and counts as empty.
                            if (TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2) && TextUtils.isEmpty(url3) && TextUtils.isEmpty(url4) && TextUtils.isEmpty(url5)) {
                                flag = false;
                            } else {
                                flag = true;
                            }

                            // typeofview is always sent empty from here, and flag carries whether
                            // this category has any reference URL.
                            startActivity(new Intent(SearchActivity.this, CategoryListActivity.class)
                            .putExtra("catId", catId).putExtra("typeofview", "").putExtra("flag", flag)
                            .putExtra("position", position).putExtra("catName", catname));
                        } catch (Exception e) {
                            // A failure while reading the entry or starting the activity is only
                            // printed, and the user sees nothing.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SearchActivity.this, "Your Internet Connection is Unstatble. Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Set default action bar
     */
    private void setActionBar() {

        toolbar = (Toolbar) findViewById(R.id.afrik_details_search_toolbar);
        toolbar.setTitle(R.string.search_categories);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        // A tap on this up indicator arrives as android.R.id.home in onOptionsItemSelected, which
        // routes it through onBackPressed.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_previous_item);
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Builds a GET request for the category endpoint tagged GET_INFO_CATEGORIES and registers this
     * activity as the responder, so the reply reaches responseResult.
     */
    private void getInfoDetails() {

        HttpProcessor httpProcessor = new HttpProcessor(context, false, mProgressBar,
                "http://app-backend.example/api/info_categories", "GET", requestBody);
        httpProcessor.executeRequest(GET_INFO_CATEGORIES);
        httpProcessor.setHttpResponserListener(this);

    }

    /**
     * Parses the category reply token by token and stops at an END_OBJECT, which is the root's end
     * once nested values have been consumed. status, message and code are only logged. On the
     * result field it builds the list and a new SearchAdapter over it. A reply with another tag, a
     * null or empty body, or a parse error leaves the list as it was, and errors are only printed.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        if (TAG.equals(GET_INFO_CATEGORIES)) {
            if (result != null) {
                try {
                    if (result.length() > 0) {
                        JsonFactory factory = new JsonFactory();
                        JsonParser jsonParser = factory.createJsonParser(result);
                        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                            // The first token is START_OBJECT, whose name is null, so no branch
                            // matches it. Each later field name is matched ignoring case, and
                            // nextToken then moves onto its value.
                            String objectName = jsonParser.getCurrentName();
                            if ("status".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                String status = jsonParser.getText();
                                Log.i(">>>STATUS", "" + status);
                            } else if ("message".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                String message = jsonParser.getText();
                                Log.i(">>>MESSAGE", "" + message);
                            } else if ("code".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                String code = jsonParser.getText();
                                Log.i(">>>CODE", "" + code);
                            } else if ("result".equalsIgnoreCase(objectName)) {
                                // Moves onto the array's START_ARRAY, the position
                                // infoDetailsParser expects to start from.
                                jsonParser.nextToken();
                                infoDetails = infoDetailsParser(jsonParser);
                                mAdapter = new SearchAdapter(this,
                                        R.layout.item_search_adapter, infoDetails);
                                mListView.setAdapter(mAdapter);
                                mListView.setTextFilterEnabled(true);
                                // setFilter is given the full list here; onTextChanged makes the
                                // same call with a filtered list.
                                mAdapter.setFilter(infoDetails);
                                System.out.println("" + infoDetails);
                            } else if (objectName != null) {
                                // Any other value (such as a slide array) is skipped whole, so its
                                // inner END_OBJECT cannot end this loop before "result" is read.
                                jsonParser.skipChildren();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads one category per array element until END_ARRAY and returns the infoCategoriesList
     * field it rebuilt. The parser must sit on START_ARRAY: each outer nextToken lands on an
     * element's START_OBJECT, and the inner loop reads fields until that element's END_OBJECT.
     * Field names are matched exactly and case-sensitively. An empty array gives an empty list,
     * and after a parse error the elements completed so far are still returned.
     */
    private List<InfoCategories> infoDetailsParser(JsonParser jsonParser) {
        // Replacing the field means click handling and search always work on the latest reply.
        infoCategoriesList = new ArrayList<>();
        try {

            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                InfoCategories infoCategories = new InfoCategories();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();
                    if ("categoryName".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryName(jsonParser.getText());
                    } else if ("categoryImage".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryImage(jsonParser.getText());
                    } else if ("categoryId".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryId(jsonParser.getText());
                    } else if ("views".equals(fieldName)) {
                        // views is stored as the type of view; submodule, further down, is the
                        // value the click handler compares with "1".
                        jsonParser.nextToken();
                        infoCategories.setCategoryTypeofView(jsonParser.getText());
                    } else if ("reference_link_title1".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle1(jsonParser.getText());
                    } else if ("reference_link1".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl1(jsonParser.getText());
                    } else if ("reference_link_title2".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle2(jsonParser.getText());
                    } else if ("reference_link2".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl2(jsonParser.getText());
                    } else if ("reference_link_title3".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle3(jsonParser.getText());
                    } else if ("reference_link3".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl3(jsonParser.getText());
                    } else if ("reference_link_title4".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle4(jsonParser.getText());
                    } else if ("reference_link4".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl4(jsonParser.getText());
                    } else if ("reference_link_title5".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceTitle5(jsonParser.getText());
                    } else if ("reference_link5".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategoryReferenceUrl5(jsonParser.getText());
                    }else if ("submodule".equals(fieldName)) {
                        jsonParser.nextToken();
                        infoCategories.setCategorySubModuele(jsonParser.getText());
                    } else {
                        // An unlisted field arrives here first on its name token, where
                        // skipChildren does nothing, and then on its value token, where a nested
                        // object or array is skipped whole so that its END_OBJECT does not end
                        // this element early.
                        jsonParser.skipChildren();
                    }
                }
                // Every element is added, including one with none of the listed fields, for which
                // no setter is called.
                infoCategoriesList.add(infoCategories);

            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoCategoriesList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so that handleMenuSearch can change the search item's icon, which needs the menu to
        // have been prepared first.
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so an open search bar is closed instead
                // of leaving; break then reaches the superclass call.
                onBackPressed();
                break;
            case R.id.action_search:
                handleMenuSearch();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Toggles between the titled toolbar and a custom search_bar view that holds an EditText.
     * Closing hides the custom view and the keyboard. Opening inflates a fresh search_bar,
     * attaches a new TextWatcher to its field, focuses it and shows the keyboard. Each branch
     * flips isSearchOpened at its end.
     */
    protected void handleMenuSearch() {
        ActionBar action = getSupportActionBar(); //get the actionbar

        if (isSearchOpened) { //test if the search is open

            action.setDisplayShowCustomEnabled(false); //disable a custom view inside the actionbar
            action.setDisplayShowTitleEnabled(true); //show the title in the action bar

            //hides the keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the edtSeach found by the last opening, so this close branch depends on the
            // open branch having run first.
            imm.hideSoftInputFromWindow(edtSeach.getWindowToken(), 0);

            //add the search icon in the action bar
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_action_action_search));

            isSearchOpened = false;
        } else { //open the search entry

            action.setDisplayShowCustomEnabled(true); //enable it to display a
            // custom view in the action bar.
            action.setCustomView(R.layout.search_bar);//add the custom view
            action.setDisplayShowTitleEnabled(false); //hide the title

            // edtSeach is looked up again on each opening because setCustomView with a layout id
            // inflates a new view.
            edtSeach = (EditText) action.getCustomView().findViewById(R.id.edtSearch); //the text editor

            edtSeach.setHint("Search Category");
            edtSeach.setHintTextColor(getResources().getColor(R.color.white));

            //filters the list as the user types
            edtSeach.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Runs on every keystroke. The adapter's own filter receives the query, then
                    // filter() computes matches from the full list and setFilter hands them to the
                    // adapter. Until a reply has been parsed infoCategoriesList is null, and the
                    // catch shows the same toast as an empty list.
                    try {
                        if (infoCategoriesList.size() > 0) {
                            mAdapter.getFilter().filter(s.toString());
                            final List<InfoCategories> filteredModelList = filter(infoCategoriesList, s.toString());
                            mAdapter.setFilter(filteredModelList);
                        } else {
                            Toast.makeText(SearchActivity.this, "You dont have the services to search", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SearchActivity.this, "You dont have the services to search", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            edtSeach.requestFocus();

            //open the keyboard focused in the edtSearch
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtSeach, InputMethodManager.SHOW_IMPLICIT);

            //add the search icon in the action bar
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_action_action_search));

            isSearchOpened = true;
        }
    }


    /**
     * Returns, in their original order, the categories whose names contain the query, ignoring
     * case. For example, the query "New" becomes "new", so "Newspapers" matches and "Weather" does
     * not. An empty query keeps every category. Every model needs a non-null name.
     */
    private List<InfoCategories> filter(List<InfoCategories> models, String query) {
        query = query.toLowerCase();

        final List<InfoCategories> filteredModelList = new ArrayList<>();
        for (InfoCategories model : models) {
            final String text = model.getCategoryName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * While the search bar is open, Back only closes it; otherwise Back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (isSearchOpened) {
            handleMenuSearch();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * True only when there is an active network and it reports itself connected; with no active
     * network the result is false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }
}
