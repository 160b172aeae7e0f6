/*
 * Shows the newspapers in a swipeable pager. onCreate makes one NewsPageFragment per entry of the
 * static newsList and gives each only its index. The pages, plus NewsFragment.infoNewsDetails, go
 * to NewsPagerAdapter, and the pager opens at the static position. Each page looks up its
 * newspaper in newsList only when its view is built, so the list has to stay set while this screen
 * is open.
 */
package com.obbetro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.adapter.NewsPagerAdapter;
import com.obbetro.fragment.NewsFragment;
import com.obbetro.model.InfoNewsCategories;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the newspapers, one page each, starting at the one tapped. NewsFragment sets the
 * static list and position before it starts this screen.
 */
public class NewsImagesActivity extends AppCompatActivity {

    /**
     * Read here and again in every page's onCreateView.
     */
    public static List<InfoNewsCategories> newsList;
    public static int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_images);

        List<Fragment> pages = new ArrayList<Fragment>();
        // An empty list gives an empty pager.
        for (int i = 0; i < newsList.size(); i++) {
            Bundle args = new Bundle();
            // Only the index is stored, so a page shows whatever is at that index in newsList when
            // its view is created.
            args.putInt("page", i);
            Fragment page = new NewsPageFragment();
            page.setArguments(args);
            pages.add(page);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new NewsPagerAdapter(this, getSupportFragmentManager(), pages, NewsFragment.infoNewsDetails));
        // ViewPager clamps an out-of-range position to the first or last page.
        viewPager.setCurrentItem(position);
    }

    /**
     * One newspaper: its title, published date and cover image.
     */
    public static class NewsPageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_news_page, container, false);
            // An index beyond the current list size throws here.
            InfoNewsCategories news = newsList.get(getArguments().getInt("page"));

            ((TextView) view.findViewById(R.id.news_page_title)).setText(news.getNewsPaperName());
            ((TextView) view.findViewById(R.id.news_page_date)).setText(news.getNewsAlterNateNo());
            // The image file name is appended to a fixed base path.
            String path = "http://media.example/source/items/newspaper/" + news.getNewsImage();
            // The original image is cached on disk, and default_avatar shows until it loads.
            Glide.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar).into((ImageView) view.findViewById(R.id.news_page_img));
            return view;
        }
    }
}
