package com.obbetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A contact's picture on its own screen, with the contact's name. The extras are the picture's
 * file name ("frienImg", may be null or empty), "friendName" and "notMyProfile".
 */
public class ProfilePicViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_pic_view);

        // "yes" marks another user's picture; the user's own picture is not handled here.
        if ("yes".equals(getIntent().getStringExtra("notMyProfile"))) {
            String frienImg = getIntent().getStringExtra("frienImg");
            ((TextView) findViewById(R.id.txtFriendName)).setText(getIntent().getStringExtra("friendName"));
            ImageView img = (ImageView) findViewById(R.id.imgProfilePic);
            if (frienImg == null || frienImg.equals("")) {
                Glide.with(this).load(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
            } else {
                Glide.with(this).load("http://profiles.example/source/profilepic/" + frienImg)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(img);
            }
        }
    }
}
