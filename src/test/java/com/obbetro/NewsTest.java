/*
 * Robolectric tests that drive the news category screen, the article push service and the country
 * and city picker, all against one test server started for the class. Small helpers find a
 * fragment's root view by class, rebuild that view through detach and attach, read adapter counts,
 * tap laid-out rows and pick a country through the search dialog. Each test starts a screen, waits
 * with App.waitFor until a server reply has changed the views, then checks views, the server's
 * request log, posted notifications or shared preferences. The picker tests read TabsActivity's
 * static viewPager and editCity, so they see whichever TabsActivity set them last.
 */
package com.obbetro;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetro.fcm.MyFirebaseMessagingService;
import com.obbetro.fragment.ArticlesFragment;
import com.obbetro.fragment.CitysFragment;
import com.obbetro.fragment.CountryFragment;
import com.obbetro.fragment.LaterstNewsFragment;
import com.obbetro.fragment.NewsFragment;
import com.obbetro.utils.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12–J16: newspapers, articles, flash news, the article push, and the country and city picker. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Runs once before any test here, so every test in the class talks to the same server and its
     * request log.
     */
    @BeforeClass
    public static void server() { TestServer.start(); }

    /** The intent that LightInfoCategoriesActivity builds for a category with submodule "1". */
    private static Activity newsScreen() {
        // The returned activity is the one whose fragment manager page() and remakeView() search.
        return App.start(new Intent(App.app(), NewsCategoryActivity.class));
    }

    /** The root view of the screen's fragment of that class (the news tabs share view ids). */
    private static View page(Activity a, Class<? extends Fragment> c) {
        // The first match in the manager's list wins, and a subclass of c also matches.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f.getView();
        }
        // A missing tab fails here by class name, not later as a NullPointerException on a null
        // view.
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** Destroys and recreates the view of the screen's fragment of that class, as a pager or the back stack does. */
    private static void remakeView(Activity a, Class<? extends Fragment> c) {
        // Both transactions use commitNow, so the view is torn down and rebuilt before this
        // returns; the fragment object is kept, so its fields outlive the view.
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
    }

    /**
     * Looking up the id inside one page keeps it from finding another tab's list with the same id.
     */
    private static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.newsRecyclerView);
    }

    private static int count(RecyclerView rv) {
        // -1 means no adapter yet, so a wait for a count of 0 or 3 is not met before the adapter
        // is set.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Taps the row at pos of a list, once it is laid out. */
    private static void tapRow(RecyclerView rv, int pos, int id) {
        // The short idle gives the list time to lay out; otherwise
        // findViewHolderForAdapterPosition returns null and the next line throws.
        App.idle(100);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
        App.idle(0);
    }

    private static void pickCountry(View news, String name) {
        // Tapping the country label opens the search dialog that App.dialog returns.
        news.findViewById(R.id.txt_select_counrty).performClick();
        Dialog d = App.dialog();
        ((EditText) d.findViewById(R.id.edt_search)).setText(name.substring(0, 3).toLowerCase());
        ListView rows = (ListView) d.findViewById(R.id.listView);
        // Position 0 below is only the intended country once the filter has narrowed the list to a
        // single row.
        assertEquals("the search keeps one country", 1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
    }

    @Test
    public void j12_pickACountryAndOpenTheTappedNewspaper() {
        Activity a = newsScreen();
        View news = page(a, NewsFragment.class);
        RecyclerView covers = list(news);
        // The unfiltered list must be loaded first, or the adapter kept next would be the wrong
        // one.
        App.waitFor(() -> count(covers) == 3);
        // The filtered list also has three rows, so only a new adapter object shows that the reply
        // arrived.
        RecyclerView.Adapter all = covers.getAdapter();

        pickCountry(news, "Nigeria");
        App.waitFor(() -> covers.getAdapter() != all);
        // The filtered request carries the picked country's id in its query.
        assertTrue(TestServer.log().contains("/api/get_newspapers&country=1"));
        assertEquals("Nigeria", ((TextView) news.findViewById(R.id.txt_select_counrty)).getText().toString());
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_flag).getVisibility());
        assertEquals(3, count(covers));

        // The tap lands on the row's inner layout, the view that carries the click handler.
        tapRow(covers, 1, R.id.afrik_info_adapter_rel);
        Activity paper = App.follow();
        assertEquals(NewsImagesActivity.class, paper.getClass());
        ViewPager pager = (ViewPager) paper.findViewById(R.id.viewpager);
        // The pager opens at the tapped position, so cover 1 is page 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(App.screen(shownPage(pager)).contains("Abuja Daily"));
        // The idle lets the page change settle before its text is read.
        pager.setCurrentItem(2);
        App.idle(500);
        assertTrue(App.screen(shownPage(pager)).contains("Business Weekly"));
    }

    private static View shownPage(ViewPager pager) {
        // Reads the view of the fragment the adapter returns for the current index.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Harmless mistake: a country with no newspapers shows the notice; "All" brings every paper back. */
    @Test
    public void j12_countryWithoutNewspapersShowsNoticeAndAllRestores() {
        Activity a = newsScreen();
        View news = page(a, NewsFragment.class);
        RecyclerView covers = list(news);
        App.waitFor(() -> count(covers) == 3);

        pickCountry(news, "Ghana");
        TextView error = (TextView) news.findViewById(R.id.txt_error);
        // The notice appears only after the empty reply, so the test waits for it.
        App.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Oops! No news paper fount\nGhana Country", error.getText().toString());
        // The list is hidden while the notice shows.
        assertEquals(View.GONE, covers.getVisibility());

        news.findViewById(R.id.txt_select_counrty).performClick();
        // Reopening the dialog lists both countries, so the earlier search text does not linger in
        // the list.
        assertEquals("every country is offered again", 2, ((ListView) App.dialog().findViewById(R.id.listView)).getAdapter().getCount());
        App.dialog().findViewById(R.id.txt_all).performClick();
        App.waitFor(() -> covers.getVisibility() == View.VISIBLE);
        assertEquals(3, count(covers));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("All", ((TextView) news.findViewById(R.id.txt_select_counrty)).getText().toString());
        assertEquals(View.GONE, news.findViewById(R.id.img_flag).getVisibility());

        remakeView(a, NewsFragment.class);
        // ShadowLog keeps every entry logged in this test, so the count includes entries written
        // before the view was rebuilt.
        App.waitFor(() -> ShadowLog.getLogsForTag(">>>Check").size() == 4);
        page(a, NewsFragment.class).findViewById(R.id.txt_select_counrty).performClick();
        // Two rows, not four: the rebuilt view must not add the countries to the list a second
        // time.
        assertEquals("a new view lists each country once", 2, ((ListView) App.dialog().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void j13_tappedArticleOpensItsDetails() {
        Activity a = newsScreen();
        RecyclerView articles = list(page(a, ArticlesFragment.class));
        App.waitFor(() -> count(articles) == 2);
        // Rows must be laid out before App.screen can read their text.
        App.idle(100);
        String rows = App.screen(articles);
        assertTrue(rows, rows.contains("Market days change") && rows.contains("Abuja Daily"));

        // Opens the second article.
        tapRow(articles, 1, R.id.articlereel);
        // The intent is taken without starting it, so its extras can be checked before App.start
        // opens it.
        Intent open = App.nextActivity();
        // The extra holds a full image URL, not a bare file name.
        assertEquals("http://news-portal.example/source/items/articles/market.png", open.getStringExtra("articleImage"));
        String shown = App.screen(App.start(open));
        assertTrue(shown, shown.contains("Market days change") && shown.contains("Abuja Daily")
                && shown.contains("2024-02-29") && shown.contains("central market opens on Sundays"));
    }

    @Test
    public void j14_tickerCyclesFlashTitlesEveryFiveSecondsAndTabListsThem() {
        Activity a = newsScreen();
        TextView ticker = (TextView) a.findViewById(R.id.flashInfo);
        App.waitFor(() -> ticker.getText().length() > 0);
        assertEquals("Heavy rain expected tonight", ticker.getText().toString());
        // Five seconds advance one title.
        App.idle(5000);
        assertEquals("Power restored in Ikeja", ticker.getText().toString());
        // Ten more seconds is two more steps over three titles: 0 s first, 5 s second, 10 s third,
        // 15 s first again.
        App.idle(10000);
        assertEquals("wraps past the end", "Heavy rain expected tonight", ticker.getText().toString());

        RecyclerView flash = list(page(a, LaterstNewsFragment.class));
        App.waitFor(() -> count(flash) == 3);
        App.idle(100);
        String rows = App.screen(flash);
        assertTrue(rows, rows.contains("Football final on Saturday") && rows.contains("Gates open at 2 pm."));

        // Leaving the screen stops its ticker.
        ActivityController<NewsCategoryActivity> left = Robolectric.buildActivity(NewsCategoryActivity.class).setup();
        TextView leftTicker = (TextView) left.get().findViewById(R.id.flashInfo);
        App.waitFor(() -> leftTicker.getText().length() > 0);
        left.pause().stop().destroy();
        // Clearing the text makes any later tick visible as non-empty text.
        leftTicker.setText("");
        App.idle(5000);
        assertEquals("the ticker stops once the screen is left", "", leftTicker.getText().toString());
    }

    /** A push as the push service delivers it: an intent whose extras are the data entries. */
    private static void push(String... keyValues) {
        // The action that Firebase messaging services receive their data messages under.
        Intent delivery = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key and value pairs; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) delivery.putExtra(keyValues[i], keyValues[i + 1]);
        // create then startCommand hands the intent to the service as a delivery would.
        Robolectric.buildService(MyFirebaseMessagingService.class, delivery).create().startCommand(0, 1);
    }

    /** Harmless mistake first: a push without a title posts nothing. */
    @Test
    public void j15_articlePushPostsNotificationThatOpensTheArticle() {
        NotificationManager nm = (NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // No article_title entry is given.
        push("image", "bridge.png", "courtesy", "Lagos Morning Post", "article_content", "No title here.");
        assertEquals(0, shadowOf(nm).size());

        // An earlier article left untapped: the next push replaces its notification, which then opens the newer article.
        push("image", "market.png", "article_title", "Market reopens", "courtesy", "Abuja Daily",
                "pubdate", "2024-02-28", "article_content", "The old market reopened.");
        // The second push must replace the first notification rather than add one.
        push("image", "bridge.png", "article_title", "New bridge opens", "courtesy", "Lagos Morning Post",
                "pubdate", "2024-03-01", "article_content", "The new bridge opened to traffic this morning.");
        // One notification after two pushes shows that both used the same notification id.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("New bridge opens", shadowOf(n).getContentTitle().toString());
        assertEquals("The new bridge opened to traffic this morning.", shadowOf(n).getContentText().toString());

        // send throws the checked CanceledException, wrapped so the test fails with it.
        try {
            n.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Activity article = App.follow();
        assertEquals(ArticleDetailsActivity.class, article.getClass());
        String shown = App.screen(article);
        assertTrue(shown, shown.contains("New bridge opens") && shown.contains("Lagos Morning Post")
                && shown.contains("2024-03-01") && shown.contains("opened to traffic"));
        // The push gave only "bridge.png"; the app prefixes the articles path to make this URL.
        assertEquals("http://news-portal.example/source/items/articles/bridge.png", article.getIntent().getStringExtra("articleImage"));
    }

    private static ListView rows(Activity a, Class<? extends Fragment> c) {
        // The picker tabs use ListViews under listview, not the news RecyclerView.
        return (ListView) page(a, c).findViewById(R.id.listview);
    }

    /** The cities shown, top to bottom. */
    private static String cities(Activity a) {
        // The idle lets the list lay out before its children are read.
        App.idle(100);
        ListView l = rows(a, CitysFragment.class);
        StringBuilder b = new StringBuilder();
        // Only laid-out children are read, so rows below the screen are left out; each name ends
        // with a comma, for example "Accra,Kumasi,".
        for (int i = 0; i < l.getChildCount(); i++) {
            b.append(((TextView) l.getChildAt(i).findViewById(R.id.txt_cityName)).getText()).append(',');
        }
        return b.toString();
    }

    /** Harmless mistake: the wrong country first, then the right one; its cities replace the others. */
    @Test
    public void j16_pickCountryThenCityFromTheDashboardMenu() {
        Activity dash = App.start(new Intent(App.app(), DashBoardActivity.class));
        shadowOf(dash).clickMenuItem(R.id.dash_menu_country_city);
        Activity tabs = App.follow();
        App.idle(100);
        // With no stored country the picker opens on index 1, the country tab.
        assertEquals("no country stored: the country tab", 1, TabsActivity.viewPager.getCurrentItem());
        ListView countries = rows(tabs, CountryFragment.class);
        App.waitFor(() -> countries.getAdapter() != null);
        assertEquals(2, countries.getAdapter().getCount());

        ListView cityRows = rows(tabs, CitysFragment.class);
        // Tapping the second country switches to the city tab at once.
        countries.performItemClick(countries.getChildAt(1), 1, 1);
        assertEquals(0, TabsActivity.viewPager.getCurrentItem());
        // The adapter is still null right after the tap, so the city list loads after the reply.
        assertNull("the tap does not wait for the server", cityRows.getAdapter());
        App.waitFor(() -> cityRows.getAdapter() != null);
        assertEquals("Accra,Kumasi,", cities(tabs));

        TabsActivity.viewPager.setCurrentItem(1);
        // The old adapter is kept so the wait below notices the replacement.
        Object ghana = cityRows.getAdapter();
        // Now the first country, the one the earlier wrong pick skipped.
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        assertEquals(0, TabsActivity.viewPager.getCurrentItem());
        App.waitFor(() -> cityRows.getAdapter() != ghana);
        assertEquals("sorted by name", "Abuja,Ibadan,Lagos,", cities(tabs));
        // The picked country's id is stored in the "UserId" preferences under "ID".
        assertEquals("1", tabs.getSharedPreferences("UserId", Context.MODE_PRIVATE).getString("ID", ""));

        // Position 2 is Lagos in the sorted list.
        cityRows.getChildAt(2).findViewById(R.id.linearCityId).performClick();
        App.idle(0);
        assertEquals("Lagos", TabsActivity.editCity.getText().toString());
        android.content.SharedPreferences session = tabs.getSharedPreferences("ObbetroSession", 0);
        // The session stores both the city's id and its name.
        assertEquals("1", session.getString(SessionManager.KEY_CITY_ID, null));
        assertEquals("Lagos", session.getString(SessionManager.KEY_CITY_NAME, null));
        assertFalse("the picker stays open", tabs.isFinishing());
        // No next activity: picking a city does not open another screen.
        assertNull(App.nextActivity());

        remakeView(tabs, CountryFragment.class);
        ListView again = rows(tabs, CountryFragment.class);
        // The rebuilt view sets no adapter until the server replies.
        assertNull("the view is made without waiting for the server", again.getAdapter());
        App.waitFor(() -> again.getAdapter() != null);
        assertEquals("a new view lists each country once", 2, again.getAdapter().getCount());
    }

    /** With a country already stored the picker opens on the city tab with that country's cities. */
    @Test
    public void j16_storedCountryOpensOnTheCityTab() {
        // commit writes synchronously, so the stored id is there before the picker starts.
        App.app().getSharedPreferences("UserId", Context.MODE_PRIVATE).edit().putString("ID", "2").commit();
        Activity tabs = App.start(new Intent(App.app(), TabsActivity.class));
        // A stored country opens the picker on index 0, the city tab.
        assertEquals(0, TabsActivity.viewPager.getCurrentItem());
        App.waitFor(() -> rows(tabs, CitysFragment.class).getAdapter() != null);
        assertEquals("Accra,Kumasi,", cities(tabs));
        assertTrue(TestServer.log().contains("/api/get_cities"));
    }
}
