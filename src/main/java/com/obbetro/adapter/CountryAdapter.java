/*
 * Lists countries with a name and a flag image for an adapter-backed list view and narrows them by
 * typed text. The constructor copies every country into arraylist. filter then clears the shown
 * list mList, refills it from that copy and redraws.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.model.CountryModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list itself, so filter also changes the
     * caller's list.
     */
    private List<CountryModel> mList = new ArrayList<CountryModel>();
    private Context mContext;
    /**
     * Full set of countries, copied once in the constructor and not changed afterwards.
     */
    private ArrayList<CountryModel> arraylist;
    private CountryAdapter countryAdapter;
    private Filter filter;


    public CountryAdapter(FragmentActivity activity, List<CountryModel> list){
        mContext=activity;
        mList=list;
        this.arraylist = new ArrayList<CountryModel>();
        this.arraylist.addAll(mList);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the CountryModel.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated; recycled rows reuse the ViewHolder stored in their tag.
        if (view == null) {

            view = mInflater.inflate(R.layout.item_countryadapter, null);
            holder = new ViewHolder();
            holder.countryName =(TextView) view.findViewById(R.id.txt_cityName);
            holder.countryFlag = (ImageView) view.findViewById(R.id.img_countryFlag);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        CountryModel countryModel = mList.get(i);
        holder.countryName.setText(countryModel.getCounryName());
        String imagePath = countryModel.getCounryFlag();
        // With no flag name, no image load is started and a recycled row's flag is cleared.
        if (imagePath != null) {
            // The flag value is a file name appended to the countries image path.
            String Imagepath = "http://images.example/source/countries/" + imagePath;
            Glide.with(mContext).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar).into(holder.countryFlag);
        } else {
            Glide.clear(holder.countryFlag);
            holder.countryFlag.setImageDrawable(null);
        }
        return view;
    }
    private class ViewHolder {
        TextView countryName;
        ImageView countryFlag;

    }

    /**
     * The text and names are lowercased in the default locale before a substring test, so an keeps
     * Canada and Japan; empty text restores every country.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mList.clear();
        if (charText.length() == 0) {
            mList.addAll(arraylist);
        } else {
            for (CountryModel wp : arraylist) {
                if (wp.getCounryName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    mList.add(wp);
                }
            }
        }
        // Redraws the list after mList is rebuilt.
        notifyDataSetChanged();
    }

}
