package com.obbetro;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obbetro.fragment.CallFragment;
import com.obbetro.fragment.ContactChatHistoryFragment;
import com.obbetro.fragment.MultiSelectExampleFragment;

/**
 * The chat home, with three tabs: the conversations, the contacts who use the app and the calls.
 * The tab's fragment replaces the one before in the container.
 */
public class ChatMainActivity extends AppCompatActivity {

    /**
     * The "mobile_num LIKE ..." filter built from the phone's numbers at the last contact sync.
     */
    public static String contacts;

    private View txtNoRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.chat_title);
        setSupportActionBar(toolbar);

        txtNoRecords = findViewById(R.id.txtNoRecords);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.chat_main_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.chat_tab_chats));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.chat_tab_contacts));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.chat_tab_calls));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(0);
    }

    private void showTab(int position) {
        // txtNoRecords belongs to the contacts tab, which shows it when it has no rows.
        txtNoRecords.setVisibility(View.GONE);
        Fragment fragment;
        if (position == 0) {
            fragment = new ContactChatHistoryFragment();
        } else if (position == 1) {
            fragment = new MultiSelectExampleFragment();
        } else {
            fragment = new CallFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_main_container, fragment).commit();
    }
}
