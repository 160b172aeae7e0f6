/*
 * Pages through a fixed list of fragments supplied by the caller, in list order; the page count
 * and each page come straight from that list. Asking for a page title stores its position in the
 * static pos, which all instances share. It returns "Page " plus the zero-based position, so the
 * first page is "Page 0".
 */
package com.obbetro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;

import com.obbetro.model.InfoDetails;

import java.util.List;

public class NewsPagerAdapter extends FragmentPagerAdapter{
    private List<Fragment> myFragments;
    private Context context;
    private LayoutInflater mLayoutInflater;
    public static int pos = 0;


    public NewsPagerAdapter(Context con, FragmentManager fm,List<Fragment> myFrags, InfoDetails info) {
        super(fm);
        this.myFragments=myFrags;
        this.context=con;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return myFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        setPos(position);
       return "Page " + position;
    }

    public static void setPos(int position){
        pos = position;
    }

    @Override
    public Fragment getItem(int i) {
        return this.myFragments.get(i);
    }
}
