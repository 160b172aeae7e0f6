package com.obbetro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbetro.R;
import com.obbetro.model.InfoDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Pager of the dashboard slides. Each slide is a ChatListModel from
 * DatabaseHandler.getDashBoardSlide() whose chatPic holds the image name.
 */
public class HomePagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private InfoDetails infoDetails;

    public HomePagerAdapter(Context context, InfoDetails infoDetails) {
        this.context = context;
        this.infoDetails = infoDetails;
        mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return infoDetails != null && infoDetails.getChatListModels() != null ? infoDetails.getChatListModels().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_home_slide, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.home_slide_image);
        String imagePath = infoDetails.getChatListModels().get(position).getChatPic();
        Glide.with(context).load("http://images.example/source/mainslider/" + imagePath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
