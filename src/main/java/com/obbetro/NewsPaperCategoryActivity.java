package com.obbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The newspaper category chosen in search: it hands on to the news screens (NewsCategoryActivity,
 * which needs no extras) and closes, so back returns to the search.
 */
public class NewsPaperCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, NewsCategoryActivity.class));
        finish();
    }
}
