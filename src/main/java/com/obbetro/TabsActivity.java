package com.obbetro;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.obbetro.fragment.CitysFragment;
import com.obbetro.fragment.CountryFragment;

/**
 * City and country picker: the city list on tab 0 and the country list on tab 1. The fragments
 * switch tabs through the static viewPager and write the chosen city into the static editCity.
 * With no country stored, CitysFragment itself moves the pager to the country tab.
 */
public class TabsActivity extends AppCompatActivity implements CitysFragment.CityFragmentListener {

    public static ViewPager viewPager;
    public static EditText editCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        editCity = (EditText) findViewById(R.id.tabs_edt_city);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        NewsCategoryActivity.Adapter adapter = new NewsCategoryActivity.Adapter(getSupportFragmentManager());
        adapter.addFragment(new CitysFragment(), getResources().getString(R.string.tabs_city));
        adapter.addFragment(new CountryFragment(), getResources().getString(R.string.tabs_country));
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Only CitysFragment's own adapter callback calls this, and that callback is never set as a
     * listener: the city row's click already stores the city and shows it in editCity, and the
     * picker stays open. So nothing is done here.
     */
    @Override
    public void setCityFragmentListener() {
    }
}
