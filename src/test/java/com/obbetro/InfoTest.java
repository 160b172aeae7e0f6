package com.obbetro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.obbetro.adapter.CategoryPagerAdapter;
import com.obbetro.adapter.ItemListAdapter;
import com.obbetro.interfaces.GetLocation;
import com.obbetro.model.InfoServiceArea;
import com.obbetro.utils.SessionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6-J11: info categories, a category's items, sub-categories, an item on the map, likes and search, as Ann (user 1). */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    @BeforeClass
    public static void server() { TestServer.start(); }

    @Before
    public void storedUser() {
        user("1");
        // The user's answer to the location prompt of the info screen, and a device with its location on.
        shadowOf(App.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return (LocationManager) App.app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void user(String id) {
        new SessionManager(App.app()).setUserDetails(id, "ann@example.com", "Ann Ade", "523001", "ann12345",
                "http://profiles.example/source/profilepic/1.png");
    }


    /** The dashboard's info tile, with the categories loaded. */
    private static Activity categories() {
        Activity dash = App.dashboard();
        dash.findViewById(R.id.dash_mob_linear_info).performClick();
        Activity cats = App.follow();
        assertEquals(LightInfoCategoriesActivity.class, cats.getClass());
        waitForRows(cats, R.id.afrik_light_info_recyclerview, 3);
        return cats;
    }

    private static RecyclerView list(Activity a, int id) { return (RecyclerView) a.findViewById(id); }

    private static void waitForRows(Activity a, int id, int rows) {
        App.waitFor(() -> list(a, id).getAdapter() != null && list(a, id).getAdapter().getItemCount() == rows);
        App.idle(100);
    }

    /** Taps the row that shows this text. */
    private static void tapRow(Activity a, int listId, String text) {
        RecyclerView rv = list(a, listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (App.screen(row).contains(text)) {
                row.findViewById(R.id.afrik_info_adapter_rel).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + App.screen(rv));
    }

    /** Opens the action-bar search box. */
    private static void openSearch(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_search);
    }

    private static void search(Activity a, String typed) {
        App.type(a, R.id.edtSearch, typed);
        App.idle(100);
    }

    /** A category of the info screen, opened: its item list with the items loaded. */
    private static Activity items(String category, int rows) {
        Activity cats = categories();
        tapRow(cats, R.id.afrik_light_info_recyclerview, category);
        Activity items = App.follow();
        assertEquals(CategoryListActivity.class, items.getClass());
        waitForRows(items, R.id.afrik_light_info_recyclerview, rows);
        return items;
    }

    /** The slide at this index, tapped (the pager holds both seed slides, added in order). */
    private static void tapSlide(Activity a, int index) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.categoryViewPager);
        pager.setCurrentItem(index);
        App.idle(100);
        pager.getChildAt(index).findViewById(R.id.item_pager).performClick();
    }

    /** A fix from the GPS device, handed to the app by the location stand-in. */
    private static void feedLocation(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(l);
        App.idle(100);
    }

    private static GoogleMap map(Activity a) {
        SupportMapFragment f = (SupportMapFragment) ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.afrik_details_map);
        GoogleMap[] map = new GoogleMap[1];
        f.getMapAsync(m -> map[0] = m);
        App.idle(10);
        return map[0];
    }

    /** The item record that the server gives Ann for one item. */
    private static String serverItem(String infoId) throws Exception {
        FormBody body = new FormBody.Builder().add("infoId", infoId).add("userId", "1").build();
        return new OkHttpClient().newCall(new Request.Builder().url("http://app-backend.example/api/info_items")
                .post(body).build()).execute().body().string();
    }

    /** A reply of the kind the categories and sub-categories requests get, with its slides before its result. */
    private static String slidesFirst(String result) {
        return "{\"status\":\"success\",\"slide\":[{\"image\":\"s.png\",\"link\":\"\",\"item\":\"\"}],\"result\":[" + result + "]}";
    }

    /** Leaves the screen; its slider then stays on the page it shows. */
    private static void leaveAndSeeTheSliderStop(ActivityController<?> c) {
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.categoryViewPager);
        c.pause().stop().destroy();
        pager.setCurrentItem(0);
        for (int tick = 0; tick < 2; tick++) {
            App.idle(5000);
            assertEquals("the slider stops once the screen is left", 0, pager.getCurrentItem());
        }
    }

    private static int drawableOf(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** J6: the info tile shows the categories and the slider; the search box filters by name; a slide's link opens in the web view. */
    @Test
    public void browseCategories() {
        Activity cats = categories();
        String screen = App.screen(cats);
        assertTrue(screen, screen.contains("Hotels") && screen.contains("Hospitals") && screen.contains("News"));
        assertEquals(2, ((ViewPager) cats.findViewById(R.id.categoryViewPager)).getAdapter().getCount());

        openSearch(cats);
        search(cats, "hosp");
        assertEquals(1, list(cats, R.id.afrik_light_info_recyclerview).getAdapter().getItemCount());
        assertTrue(App.screen(list(cats, R.id.afrik_light_info_recyclerview)).contains("Hospitals"));
        search(cats, "zzz");  // no match: an empty grid, nothing else happens
        assertEquals(0, list(cats, R.id.afrik_light_info_recyclerview).getAdapter().getItemCount());

        tapSlide(cats, 0);
        Activity web = App.follow();
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("http://tourism.example/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // A reply that lists its slides first still gives the categories.
        ((LightInfoCategoriesActivity) cats).responseResult(slidesFirst("{\"categoryId\":\"9\",\"categoryName\":\"Spas\"}"),
                "get_info_categories", true);
        waitForRows(cats, R.id.afrik_light_info_recyclerview, 1);
        assertTrue(App.screen(list(cats, R.id.afrik_light_info_recyclerview)).contains("Spas"));
    }

    /** Leaving the info screen or a sub-categories screen stops its slider. */
    @Test
    public void slidersStopWhenTheScreenIsLeft() {
        ActivityController<LightInfoCategoriesActivity> cats = Robolectric.buildActivity(LightInfoCategoriesActivity.class).setup();
        waitForRows(cats.get(), R.id.afrik_light_info_recyclerview, 3);
        leaveAndSeeTheSliderStop(cats);
        ActivityController<LightInfoSubCategoriesActivity> subs = Robolectric.buildActivity(LightInfoSubCategoriesActivity.class,
                new Intent(App.app(), LightInfoSubCategoriesActivity.class).putExtra("catId", "1").putExtra("typeofview", "grid")).setup();
        waitForRows(subs.get(), R.id.afrik_light_info_recyclerview, 2);
        leaveAndSeeTheSliderStop(subs);
    }

    /** A tap on a filtered grid opens the tapped category: the news module for submodule "1", else the item list with its extras. */
    @Test
    public void filteredTapOpensThatCategory() {
        Activity cats = categories();
        openSearch(cats);
        search(cats, "new");
        tapRow(cats, R.id.afrik_light_info_recyclerview, "News");
        assertEquals(NewsCategoryActivity.class.getName(), App.nextActivity().getComponent().getClassName());

        search(cats, "hosp");
        tapRow(cats, R.id.afrik_light_info_recyclerview, "Hospitals");
        Intent next = App.nextActivity();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("catId"));
        assertEquals("list", next.getStringExtra("typeofview"));
        assertEquals(1, next.getIntExtra("position", -1));
        assertFalse(next.getBooleanExtra("flag", true));  // Hospitals has no reference links
        assertEquals("Hospitals", next.getStringExtra("catName"));
    }

    /** J7: a category's places, each with name, owner, street area and phone; a tap opens that place on the map. */
    @Test
    public void categoryItemList() {
        Activity items = items("Hotels", 2);
        String screen = App.screen(items);
        assertTrue(screen, screen.contains("Hotels") && screen.contains("Harbour inn") && screen.contains("Palm grand")
                && screen.contains("lagos island") && screen.contains("0801 234 5602"));
        // The owner line: the title, then the name in sentence case.
        View first = list(items, R.id.afrik_light_info_recyclerview).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mr. T. bello", ((TextView) first.findViewById(R.id.categoryOwnerName)).getText().toString());
        tapRow(items, R.id.afrik_light_info_recyclerview, "Palm grand");
        Intent next = App.nextActivity();
        assertEquals(InfoServiceAreaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("catId"));
        assertEquals("1", next.getStringExtra("position"));
        assertEquals("Palm Grand", CategoryListActivity.list.get(1).getInfoName());

        // A reused row shows its new place's rating: a half star is kept, and a place without one shows none.
        ItemListAdapter adapter = (ItemListAdapter) list(items, R.id.afrik_light_info_recyclerview).getAdapter();
        ItemListAdapter.ViewHolder row = (ItemListAdapter.ViewHolder) list(items, R.id.afrik_light_info_recyclerview).findViewHolderForAdapterPosition(0);
        RatingBar stars = (RatingBar) row.itemView.findViewById(R.id.categoryRating);
        assertEquals(3, stars.getRating(), 0);
        CategoryListActivity.list.get(1).setInfoRating("4.5");
        adapter.bindViewHolder(row, 1);
        assertEquals(4.5, stars.getRating(), 0);
        CategoryListActivity.list.get(1).setInfoRating(null);
        adapter.bindViewHolder(row, 1);
        assertEquals(0, stars.getRating(), 0);
    }

    /** J8: the item list's toolbar action shows the category's sub-categories with its slider; a category without any shows "no records". */
    @Test
    public void subCategories() {
        Activity items = items("Hotels", 2);
        shadowOf(items).clickMenuItem(R.id.action_sub_categories);
        Activity subs = App.follow();
        assertEquals(LightInfoSubCategoriesActivity.class, subs.getClass());
        waitForRows(subs, R.id.afrik_light_info_recyclerview, 2);
        String screen = App.screen(subs);
        assertTrue(screen, screen.contains("Budget hotels") && screen.contains("Luxury hotels"));
        assertEquals(2, ((ViewPager) subs.findViewById(R.id.categoryViewPager)).getAdapter().getCount());
        tapRow(subs, R.id.afrik_light_info_recyclerview, "Luxury hotels");
        assertEquals("102", App.nextActivity().getStringExtra("catId"));
        // A reply that lists its slides first still gives the sub-categories.
        ((LightInfoSubCategoriesActivity) subs).responseResult(slidesFirst("{\"id\":\"103\",\"infoSubCategoryName\":\"Beach hotels\"}"),
                "get_info_categories", true);
        waitForRows(subs, R.id.afrik_light_info_recyclerview, 1);
        assertTrue(App.screen(list(subs, R.id.afrik_light_info_recyclerview)).contains("Beach hotels"));

        Activity hospitals = items("Hospitals", 2);
        shadowOf(hospitals).clickMenuItem(R.id.action_sub_categories);
        Activity none = App.follow();
        App.waitFor(() -> none.findViewById(R.id.txtNoRecords).isShown());
        assertFalse(none.findViewById(R.id.afrik_light_info_recyclerview).isShown());
    }

    /** J9: the place on the map, with the 3 km circle, the user's marker and the details panel filled from the info window. */
    @Test
    public void itemOnTheMap() {
        Activity items = items("Hotels", 2);
        tapRow(items, R.id.afrik_light_info_recyclerview, "Harbour inn");
        Activity area = App.follow();
        assertEquals(InfoServiceAreaActivity.class, area.getClass());
        App.idle(100);
        feedLocation(6.4600, 3.4000);

        GoogleMap map = map(area);
        List<Circle> circles = map.getCircles();
        assertEquals(1, circles.size());
        assertEquals(3000, circles.get(0).getRadius(), 0);
        assertEquals(6.4550, circles.get(0).getCenter().latitude, 1e-9);
        assertEquals(6.4550, map.getCameraPosition().target.latitude, 1e-9);
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        assertEquals("Current Location", markers.get(0).getTitle());
        assertEquals(3.4000, markers.get(0).getPosition().longitude, 1e-9);
        assertTrue(markers.get(1).isInfoWindowShown());

        String screen = App.screen(area);
        assertTrue(screen, screen.contains("Harbour Inn") && screen.contains("12 Marina Road") && screen.contains("0801 234 5601")
                && screen.contains(area.getString(R.string.know_services)));
    }

    /** The map screen's actions: the hours dialog ("24x7" has none), website, call, directions; the location-off prompt. */
    @Test
    public void mapScreenActions() {
        Activity items = items("Hotels", 2);
        tapRow(items, R.id.afrik_light_info_recyclerview, "Harbour inn");
        Activity area = App.follow();
        App.idle(100);
        feedLocation(6.4600, 3.4000);

        ((ViewGroup) area.findViewById(R.id.dynamicLinear)).getChildAt(0).performClick();
        Dialog hours = App.dialog();
        String shown = App.screen(hours.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Mon-Fri  08:00-20:00") && shown.contains("Sat  09:00-14:00"));
        hours.dismiss();

        App.click(area, R.id.txtViewOnwebsite);
        assertEquals("http://harbour-inn.example/", App.nextActivity().getStringExtra("url"));
        App.click(area, R.id.afrik_details_relative_call);
        Intent call = App.nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08012345601", call.getDataString());
        // A click on the info window asks Google Maps for directions from the user to the place.
        View window = ((ViewGroup) ((android.support.v4.app.FragmentActivity) area).getSupportFragmentManager()
                .findFragmentById(R.id.afrik_details_map).getView()).getChildAt(0);
        window.performClick();
        assertEquals("http://maps.google.com/maps?saddr=6.46,3.4&daddr=6.455,3.3941", App.nextActivity().getDataString());
        // So does a click on the window's contents.
        window.findViewById(R.id.infoAdapter).performClick();
        assertEquals("http://maps.google.com/maps?saddr=6.46,3.4&daddr=6.455,3.3941&hl=zh&t=m&dirflg=d", App.nextActivity().getDataString());

        // Palm Grand is open 24x7: the label says so and has no dialog.
        tapRow(items, R.id.afrik_light_info_recyclerview, "Palm grand");
        Activity palm = App.follow();
        App.idle(100);
        feedLocation(6.4300, 3.4200);
        View label = ((ViewGroup) palm.findViewById(R.id.dynamicLinear)).getChildAt(0);
        assertTrue(App.screen(label).contains(palm.getString(R.string.hour_services)));
        Dialog before = App.dialog();
        label.performClick();
        assertSame(before, App.dialog());

        // With the location providers off, the screen asks to open the location settings.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tapRow(items, R.id.afrik_light_info_recyclerview, "Harbour inn");
        App.follow();
        assertTrue(App.screen(App.dialog().getWindow().getDecorView()).contains(App.app().getString(R.string.location_not_enabled)));
    }

    /** J10: a slide that names a place opens it; the heart unlikes and likes it again, and the server keeps each change. */
    @Test
    public void likeAndUnlike() throws Exception {
        Activity cats = categories();
        tapSlide(cats, 1);
        App.waitFor(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
        Activity item = App.follow();
        assertEquals(CategoryItemActivity.class, item.getClass());
        App.idle(100);
        feedLocation(6.4600, 3.4000);
        assertTrue(App.screen(item).contains("Harbour Inn"));
        assertEquals(R.drawable.info_details_liked, drawableOf(item, R.id.afrik_details_img_like));  // Ann likes it in the seed

        App.click(item, R.id.afrik_details_img_like);
        App.waitFor(() -> drawableOf(item, R.id.afrik_details_img_like) == R.drawable.info_details_like);
        assertTrue(serverItem("1").contains("\"infoLikedOrNot\":\"0\""));
        App.click(item, R.id.afrik_details_img_like);
        App.waitFor(() -> drawableOf(item, R.id.afrik_details_img_like) == R.drawable.info_details_liked);
        assertTrue(serverItem("1").contains("\"infoLikedOrNot\":\"1\""));

        // An item whose record has no coordinates opens without a crash, and the panel says it could not be loaded.
        ((CategoryPagerAdapter) ((ViewPager) cats.findViewById(R.id.categoryViewPager)).getAdapter()).responseResult(
                "{\"status\":\"success\",\"result\":[{\"infoId\":\"9\",\"infoName\":\"Lagoon bar\",\"infoLikedOrNot\":\"0\"}]}",
                "get_info_categories", true);
        Activity bar = App.follow();
        App.idle(100);
        feedLocation(6.4600, 3.4000);
        assertTrue(App.screen(bar).contains("Check Internet Connection..."));
    }

    /** A place whose opening hours come as null is read whole, with no hours, by the slide's reader and the item list's. */
    @Test
    public void placeWithNullHoursIsRead() throws Exception {
        Activity items = items("Hotels", 2);
        String reply = serverItem("1").replaceFirst("\"infoService\":\\[[^\\]]*\\]", "\"infoService\":null");
        Thread slide = new Thread(() -> new CategoryPagerAdapter(items, null).responseResult(reply, "get_info_categories", true));
        Thread list = new Thread(() -> ((CategoryListActivity) items).responseResult(reply, "get_info_items", true));
        // Each reader runs on a thread of its own, so one that never ends fails the test instead of stalling it.
        for (Thread reader : new Thread[]{slide, list}) {
            reader.setDaemon(true);
            reader.start();
            reader.join(10000);
            assertFalse(reader.isAlive());
        }
        for (List<InfoServiceArea> read : List.of(CategoryPagerAdapter.list, CategoryListActivity.list)) {
            assertEquals("Harbour Inn", read.get(0).getInfoName());
            assertTrue(read.get(0).getInfoServiceTiming().isEmpty());
        }
    }

    /** A like that the server refuses (no such user) shows the server's message and leaves the heart as it was. */
    @Test
    public void refusedLikeShowsTheMessage() {
        user("99");
        Activity cats = categories();
        tapSlide(cats, 1);
        App.waitFor(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
        Activity item = App.follow();
        App.idle(100);
        feedLocation(6.4600, 3.4000);
        assertEquals(R.drawable.info_details_like, drawableOf(item, R.id.afrik_details_img_like));
        App.click(item, R.id.afrik_details_img_like);
        App.waitFor(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.info_details_like, drawableOf(item, R.id.afrik_details_img_like));
    }

    /** J11: the dashboard menu's search filters the categories by name; a category opens its item list, news the news screens. */
    @Test
    public void searchCategories() {
        Activity dash = App.dashboard();
        shadowOf(dash).clickMenuItem(R.id.dash_menu_search);
        Activity search = App.follow();
        assertEquals(SearchActivity.class, search.getClass());
        ListView rows = (ListView) search.findViewById(R.id.recyclerViews);
        App.waitFor(() -> rows.getAdapter() != null && rows.getCount() == 3);

        openSearch(search);
        search(search, "zzz");  // no match: an empty list
        assertEquals(0, rows.getCount());
        search(search, "hot");
        assertEquals(1, rows.getCount());
        assertTrue(App.screen(rows.getAdapter().getView(0, null, rows)).contains("Hotels"));
        rows.performItemClick(null, 0, 0);
        Intent next = App.nextActivity();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("catId"));
        assertEquals("", next.getStringExtra("typeofview"));
        // The item list, reached from search without a view type, still shows the sub-categories (as a grid).
        Activity items = App.start(next);
        waitForRows(items, R.id.afrik_light_info_recyclerview, 2);
        shadowOf(items).clickMenuItem(R.id.action_sub_categories);
        assertEquals("grid", App.nextActivity().getStringExtra("typeofview"));

        search(search, "news");
        rows.performItemClick(null, 0, 0);
        Activity paper = App.follow();
        assertEquals(NewsPaperCategoryActivity.class, paper.getClass());
        assertEquals(NewsCategoryActivity.class.getName(), App.nextActivity().getComponent().getClassName());
    }

    /** GetLocation, started by the dashboard, shows the position that the location device gives. */
    @Test
    public void getLocationShowsThePosition() {
        App.dashboard();
        Intent started;
        while ((started = shadowOf(App.app()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(GetLocation.class.getName())) {
        }
        assertNotNull(started);
        Robolectric.buildService(GetLocation.class, started).create().startCommand(0, 1);
        App.idle(100);
        feedLocation(6.5244, 3.3792);
        assertEquals("Latitute = 6.5244   Longitute = 3.3792", ShadowToast.getTextOfLatestToast());
    }
}
