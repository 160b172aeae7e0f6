/*
 * Shows three news fragments in tabs and fetches a list of flash items from a remote endpoint. The
 * reply is read with a streaming Jackson parser into a static InfoDetails. A Handler then cycles
 * each item's title through the flashInfo TextView every five seconds. The ticker starts when
 * parsing yields a list, re-posts itself after every step even when a step fails, and is cancelled
 * in onDestroy.
 */
package com.obbetro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.fragment.ArticlesFragment;
import com.obbetro.fragment.LaterstNewsFragment;
import com.obbetro.fragment.NewsFragment;
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoNewsCategories;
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

public class NewsCategoryActivity extends AppCompatActivity implements HttpProcessor.HttpResponser{
	
	private TabLayout tabLayout;
	private SmoothProgressBar mProgressBar;
	private Context context;
	private RecyclerView recyclerView;
	private RequestBody requestBody;
	/**
	 * Starts at -1 so the first ticker step increments it to index 0.
	 */
	private int count=-1;
	private Handler mHandler;
	/**
	 * Milliseconds between ticker steps.
	 */
	private int mInterval = 5000;
	/**
	 * Static, so it is shared across instances; responseResult fills it and the ticker reads it.
	 */
	public static InfoDetails infoNewsDetails;
	private static final String GET_INFO_NEWPAPER = "get_info_newspaper";
	Runnable mStatusChecker = new Runnable() {
	@Override
	public void run() {
		 try {
			 count++;
			// Wraps round: with 3 items count runs 0, 1, 2, then 3 resets it to 0.
			if(count>=infoNewsDetails.getInfoNewsCategories().size()){
				count=0;
			}
			InfoNewsCategories categories = infoNewsDetails.getInfoNewsCategories().get(count);
			// Holds the flash_title value, given the field mapping in infoNewsItemDetailsParser.
			String flashInfo = categories.getNewsCountryId();
			TextView infoTv = (TextView) findViewById(R.id.flashInfo);
			infoTv.setText(flashInfo);

		 }catch (Exception e){
			 // A failed step, such as one where the list is still null, is only logged; finally
			 // still schedules the next step.
			 e.printStackTrace();
		} finally {
			//If below line is not included this stops the current runs in loop!
			mHandler.postDelayed(mStatusChecker, mInterval);
           }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.setApplicationEnvironment("Staging"); // Set the environment
		Mint.initAndStartSession(this, "MINT_API_KEY");
		setContentView(R.layout.include_list_viewpager);

		mProgressBar=(SmoothProgressBar)findViewById(R.id.progressbar);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.news_articles);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.back);
		ab.setDisplayHomeAsUpEnabled(true);
		
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Created in onCreate, so it is bound to the main thread's looper and the ticker may touch
		// views directly.
		mHandler = new Handler();

		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		if (viewPager != null) {
			setupViewPager(viewPager);
		}

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Keeps the pager in step with tab taps.
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		requestBody = null;
		// The flash list is requested only when a network is active; otherwise nothing loads and
		// the ticker never starts.
		if(isConnected()){
			// A full URL with GET and a null body; the reply returns under the GET_INFO_NEWPAPER
			// tag.
			HttpProcessor processor = new HttpProcessor(NewsCategoryActivity.this, true, mProgressBar,"http://news-feed.example/api/get_flash","GET",requestBody);
			processor.setHttpResponserListener(this);
			processor.executeRequest(GET_INFO_NEWPAPER);
		}
	}
	
	private void setupViewPager(ViewPager viewPager) {
		// The order of addFragment calls fixes both the page order and the tab order.
		Adapter adapter = new Adapter(getSupportFragmentManager());
		adapter.addFragment(new NewsFragment(), getResources().getString(R.string.news));
		adapter.addFragment(new ArticlesFragment(), getResources().getString(R.string.articles));
		adapter.addFragment(new LaterstNewsFragment(), getResources().getString(R.string.flashInfos));
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// With three pages, a limit of 2 keeps every page alive from any position.
		viewPager.setOffscreenPageLimit(2);
		try{
		if (tabLayout != null) {
			// Builds one tab per page, labelled from getPageTitle.
			tabLayout.setupWithViewPager(viewPager);
		}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	static class Adapter extends FragmentPagerAdapter {
		/**
		 * Two parallel lists: a fragment and its title share an index, so addFragment must append
		 * to both.
		 */
		private final List<Fragment> mFragments = new ArrayList<>();
		private final List<String> mFragmentTitles = new ArrayList<>();

		public Adapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}
	}
	
	@Override
	public void responseResult(String response, String TAG, boolean isOnline) {

		if (TAG.equals(GET_INFO_NEWPAPER)) {
			try {
				if(response !=null && response.length()>0){
					JsonFactory jFactory = new JsonFactory();
					JsonParser jParser = jFactory.createJsonParser(response);
					// Reads until the top-level object closes; the opening START_OBJECT has no
					// name and matches nothing. The nested result array is consumed by the helper,
					// so the END_OBJECT seen here is the top level's.
					while (jParser.nextToken() != JsonToken.END_OBJECT) {
						String fieldname = jParser.getCurrentName();
						// Names match case-insensitively; status, message and code are only
						// logged.
						if ("status".equalsIgnoreCase(fieldname)) {
							jParser.nextToken(); // move to value, or [, or }
							String status = jParser.getText();
							Log.i(">>>STATUS", "" + status);
						} else if ("message".equalsIgnoreCase(fieldname)) {
							jParser.nextToken(); // move to value, or [, or }
							String message = jParser.getText();
							Log.i(">>>MESSAGE", "" + message);
						} else if ("code".equalsIgnoreCase(fieldname)) {
							jParser.nextToken(); // move to value, or [, or }
							String code = jParser.getText();
							Log.i(">>>CODE", "" + code);
						} else if ("result".equalsIgnoreCase(fieldname)) {
							// Moves onto the START_ARRAY token that infoNewsItemDetailsParser
							// expects to stand on.
							jParser.nextToken();

							infoNewsDetails =  infoNewsItemDetailsParser(jParser);
							infoNewsDetails.getInfoNewsCategories();
							// Shows the first title at once. That step then posts each following
							// one every mInterval. An empty array leaves the list null, and then the
							// ticker does not start.
							if (infoNewsDetails.getInfoNewsCategories() != null) {
								mStatusChecker.run();
							}
							System.out.println(infoNewsDetails != null ? "" + infoNewsDetails : null);

						}
					} //End of While
				} else if (!isOnline) {
					Toast.makeText(NewsCategoryActivity.this,"Check Internet Connectivity", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} 
	}

	private InfoDetails infoNewsItemDetailsParser(JsonParser parser) {
		InfoDetails infoNewsDetails=null;
		List<InfoNewsCategories> optionsList = new ArrayList<InfoNewsCategories>();
		try {
			infoNewsDetails=new InfoDetails();
			// Each pass consumes one element's START_OBJECT, until the array closes.
			while (parser.nextToken() != JsonToken.END_ARRAY ) {
				InfoNewsCategories newsItem=new InfoNewsCategories();
				// Walks one element's fields; for a matched name, nextToken moves onto its value
				// and getText reads it.
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					String fieldname = parser.getCurrentName();
					if ("id".equals(fieldname)) {
						parser.nextToken();
						newsItem.setNewsId(parser.getText());
					} else if ("cat_id".equals(fieldname)) {
						parser.nextToken();
						newsItem.setNewsCatId(parser.getText());
					} else if ("flash_title".equals(fieldname)) {
						parser.nextToken();
						// flash_title goes into the country-id slot and flash_desc into the
						// paper-name slot; the ticker displays the former.
						newsItem.setNewsCountryId(parser.getText());
					} else if ("flash_desc".equals(fieldname)) {
						parser.nextToken();
						newsItem.setNewsPaperName(parser.getText());
					} else if ("created_date".equals(fieldname)) {
						parser.nextToken();
						newsItem.setNewsDate(parser.getText());
					} else {
						// On a FIELD_NAME this does nothing, and the next pass moves onto the
						// value. For "extra": {"a":1} that value is START_OBJECT, still named
						// "extra", so skipChildren then jumps to its END_OBJECT.
						parser.skipChildren();
					}
				}
				optionsList.add(newsItem);
				// Re-sets the same growing list after each element; an empty array never reaches
				// here.
				infoNewsDetails.setInfoNewsCategories(optionsList);
			}
		}catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		// After a parse error the items read so far are still returned, since errors are only
		// logged.
		return infoNewsDetails;
	}
	
	// Check Internet connection or not
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// False when there is no active network or it is not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the ticker, which would otherwise re-post itself for good.
		mHandler.removeCallbacks(mStatusChecker);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key.
                onBackPressed();
                return true;
        }
            return super.onOptionsItemSelected(item);

    }


}
