/*
 * Backs a list of categories with a private copy, categoryList, which getView, getCount and
 * getItem all read. setFilter swaps that copy for a new one built from the given categories and
 * asks the list to redraw. Callers filter by passing in the matching categories themselves.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.model.InfoCategories;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter that lists category names. getView reads its own categoryList rather than the list
 * held by ArrayAdapter.
 */
public class SearchAdapter extends ArrayAdapter<InfoCategories> {


    private Context mContext;
    private ArrayList<InfoCategories> categoryList;
    private ArrayList<InfoCategories> originalList;

    /**
     * The list is copied, so later changes to the caller's list do not alter the rows until
     * setFilter is called.
     */
    public SearchAdapter(Context context, int textViewResourceId, List<InfoCategories> categoryList) {
        super(context, textViewResourceId, categoryList);
        this.mContext = context;
        this.categoryList = new ArrayList<InfoCategories>();
        this.categoryList.addAll(categoryList);
    }

    private class ViewHolder {
        TextView code;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder = null;

        // A recycled row keeps its ViewHolder in the tag, so only new rows are inflated and
        // searched for the text view.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_search_adapter, null);

            holder = new ViewHolder();

            holder.code = (TextView) convertView.findViewById(R.id.textView1);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoCategories category = categoryList.get(position);
        holder.code.setText(category.getCategoryName());

        return convertView;

    }
    // Count and items follow categoryList, the rows shown (ArrayAdapter's own list is filtered by toString, not by name).
    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public InfoCategories getItem(int position) {
        return categoryList.get(position);
    }

    /**
     * An empty list gives zero rows. Because the list is copied, the caller can reuse or change it
     * afterwards.
     */
    public void setFilter(List<InfoCategories> categories) {
        categoryList = new ArrayList<>();
        categoryList.addAll(categories);
        notifyDataSetChanged();
    }
}
