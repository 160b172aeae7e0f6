/*
 * Hosts the logged-in home screen. onCreate starts the calling and location services and shows
 * DashBoardFragment, unless the activity is being restored. Menu items either swap a framework
 * fragment into dash_container or start another activity. The fragments call back through the four
 * listener methods, and each of those puts the home fragment back.
 */
package com.obbetro;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.obbetro.fragment.AboutUsFragment;
import com.obbetro.fragment.ContactBusinessFragment;
import com.obbetro.fragment.DashBoardFragment;
import com.obbetro.fragment.FeedbackFragment;
import com.obbetro.fragment.RateUsFragment;
import com.obbetro.fragment.YourProfileFragment;
import com.obbetro.interfaces.CallingService;
import com.obbetro.interfaces.GetLocation;

/**
 * Main screen after login. It hosts the dashboard fragments in one container; every fragment
 * listener brings the home fragment back. The options menu reaches the other screens.
 */
public class DashBoardActivity extends AppCompatActivity implements FeedbackFragment.FeedbackFragmentListener,
        RateUsFragment.RateUsListener, ContactBusinessFragment.ContactBusinessFragmentListener,
        YourProfileFragment.ProfileListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // These run on every onCreate, including after rotation; starting a service that is
        // already running delivers another start command to it and does not create a second
        // instance.
        startService(new Intent(DashBoardActivity.this, CallingService.class));
        startService(new Intent(DashBoardActivity.this, GetLocation.class));

        // On restore, the fragment manager re-adds the fragment that was showing, so adding home
        // here would replace the user's screen.
        if (savedInstanceState == null) {
            openHome();
        }
    }

    private void showFragment(Fragment fragment) {
        // The replace is not added to the back stack, so back leaves the activity instead of
        // returning to the previous fragment.
        getFragmentManager().beginTransaction().replace(R.id.dash_container, fragment).commit();
    }

    private void openHome() {
        showFragment(new DashBoardFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dash_menu_home:
                openHome();
                return true;
            case R.id.dash_menu_profile:
                showFragment(new YourProfileFragment());
                return true;
            case R.id.dash_menu_feedback:
                // Each selection builds a new fragment from an empty Bundle, so no earlier state
                // is carried over.
                showFragment(FeedbackFragment.getInstance(new Bundle()));
                return true;
            case R.id.dash_menu_rate_us:
                showFragment(RateUsFragment.getInstance(new Bundle()));
                return true;
            case R.id.dash_menu_contact_business:
                showFragment(ContactBusinessFragment.getInstance(new Bundle()));
                return true;
            case R.id.dash_menu_about_us:
                showFragment(AboutUsFragment.getInstance(new Bundle()));
                return true;
            // The remaining items start separate activities, and the dashboard stays underneath
            // them.
            case R.id.dash_menu_search:
                startActivity(new Intent(DashBoardActivity.this, SearchActivity.class));
                return true;
            case R.id.dash_menu_set_status:
                startActivity(new Intent(DashBoardActivity.this, SetStatusActivity.class));
                return true;
            case R.id.dash_menu_my_profile:
                startActivity(new Intent(DashBoardActivity.this, MyProfilePicViewActivity.class));
                return true;
            case R.id.dash_menu_country_city:
                startActivity(new Intent(DashBoardActivity.this, TabsActivity.class));
                return true;
        }
        // Ids not handled here, such as the toolbar's home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openFeedbackFragment() {
        // All four listener callbacks do the same thing: they return to the home fragment.
        openHome();
    }

    @Override
    public void openRateUsListener() {
        openHome();
    }

    @Override
    public void openContactBusinessFragment() {
        openHome();
    }

    @Override
    public void openProfileListener() {
        openHome();
    }
}
