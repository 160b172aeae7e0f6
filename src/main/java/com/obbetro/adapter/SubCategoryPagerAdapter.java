package com.obbetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbetro.R;
import com.obbetro.WebViewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;

/**
 * Pager of a sub-category screen's slides ({image, link}). A slide with a link opens it in
 * WebViewActivity.
 */
public class SubCategoryPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private JSONArray images;

    public SubCategoryPagerAdapter(Context context, JSONArray images) {
        this.context = context;
        this.images = images;
        mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images != null ? images.length() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_pager, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.item_pager);
        Glide.with(context).load("http://images.example/source/mainslider/" + images.optJSONObject(position).optString("image"))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(imageView);
        container.addView(itemView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = images.optJSONObject(position).optString("link");
                if (!link.equals("") && !link.equals("null")) {
                    context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", link));
                }
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
