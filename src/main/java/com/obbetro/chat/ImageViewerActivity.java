package com.obbetro.chat;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.obbetro.R;

/**
 * Shows one chat image full screen: the file at the absolute path in the IMAGE_PATH extra.
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        ImageView image = (ImageView) findViewById(R.id.image_viewer_image);
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("IMAGE_PATH")));
    }
}
