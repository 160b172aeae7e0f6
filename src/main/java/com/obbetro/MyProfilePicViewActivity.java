package com.obbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's own profile: the picture and name kept in the session and the current status (the
 * last one saved in the local database). The edit icon opens NewStatusActivity to change the name.
 */
public class MyProfilePicViewActivity extends AppCompatActivity {
    /**
     * The name view of the screen last created. NewStatusActivity writes a changed name into it, so
     * the screen shows the new name on return.
     */
    public static TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_pic_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_my_profile);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        SessionManager sessionManager = new SessionManager(this);
        textView = (TextView) findViewById(R.id.myProfileName);
        textView.setText(sessionManager.getUserName());
        Glide.with(this).load(sessionManager.getProfilePic()).placeholder(R.drawable.default_avatar)
                .into((ImageView) findViewById(R.id.myProfileImage));

        ArrayList<HashMap<String, String>> statusList = new DatabaseHandler(this).getStatus();
        if (statusList.size() > 0) {
            ((TextView) findViewById(R.id.myProfileStatus)).setText(statusList.get(statusList.size() - 1).get("status"));
        }

        findViewById(R.id.myProfileEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfilePicViewActivity.this, NewStatusActivity.class)
                        .putExtra("from", "myProfile"));
            }
        });
    }
}
