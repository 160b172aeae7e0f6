/*
 * Fills the article screen from the starting intent alone: four text extras go straight into their
 * views, and the image URL is handed to Glide, so the only thing fetched here is the image.
 */
package com.obbetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * One news article. ArticlesFragment and the article push both open it with the same extras:
 * the full image URL, title, courtesy, published date and the body text.
 */
public class ArticleDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);

        ImageView image = (ImageView) findViewById(R.id.article_details_img);
        TextView title = (TextView) findViewById(R.id.article_details_title);
        TextView courtesy = (TextView) findViewById(R.id.article_details_courtesy);
        TextView date = (TextView) findViewById(R.id.article_details_date);
        TextView article = (TextView) findViewById(R.id.article_details_text);

        title.setText(getIntent().getStringExtra("articleTitle"));
        courtesy.setText(getIntent().getStringExtra("articleCourtesy"));
        // The date is read under the key "articlePushlishedDate", so every sender has to put it
        // under that exact spelling.
        date.setText(getIntent().getStringExtra("articlePushlishedDate"));
        article.setText(getIntent().getStringExtra("article"));

        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so reopening the same
        // article can reuse it; default_avatar shows until the image arrives.
        Glide.with(this).load(getIntent().getStringExtra("articleImage")).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_avatar).into(image);
    }
}
