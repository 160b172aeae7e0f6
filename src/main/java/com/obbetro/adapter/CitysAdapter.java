/*
 * Lists city names from a list of CitysModel, one row per entry, for an adapter-backed list view.
 * Tapping a row saves that city's id and name through SessionManager and writes the name into
 * TabsActivity's static editCity field. A separate listener interface can report a chosen city
 * along with its view and position.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.TabsActivity;
import com.obbetro.model.CitysModel;
import com.obbetro.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class CitysAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * The constructor replaces this with the caller's list itself, so the caller's later changes
     * show here after a redraw.
     */
    private List<CitysModel> mList = new ArrayList<CitysModel>();
    private Context mContext;
    CitysAdapterListener citysAdapterListener;
    public CitysAdapter(Context activity, List<CitysModel> mCitysList){
        mContext=activity;
        mList=mCitysList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the CitysModel.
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
        // Only new rows are inflated and given a ViewHolder; a recycled row reuses the holder kept
        // in its tag.
        if (view == null) {

            view = mInflater.inflate(R.layout.item_cityadapter, null);
            holder = new ViewHolder();
            holder.cityName =(TextView) view.findViewById(R.id.txt_cityName);
            holder.linearLayout=(LinearLayout) view.findViewById(R.id.linearCityId);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        CitysModel citysModel = mList.get(i);
        holder.cityName.setText(citysModel.getCityName());

        holder.linearLayout.setOnClickListener(this);
        // Each bind sets a fresh listener that captures this row's position i, so a recycled row
        // acts for the city it now shows.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager sessionManager=new SessionManager(mContext);
                String CityId=mList.get(i).getCityId();
                String CityName=mList.get(i).getCityName();

                sessionManager.setCityId(CityId);
                sessionManager.setCityName(CityName);

                // TabsActivity.editCity must already be set when a row is tapped, since it is
                // written directly here.
                TabsActivity.editCity.setText(""+mList.get(i).getCityName());
            }
        });
        return view;
    }
    private class ViewHolder {

        TextView cityName;
        LinearLayout linearLayout;
    }

    public void setCitysAdapterListener(CitysAdapterListener citysAdapterListener) {
        this.citysAdapterListener = citysAdapterListener;
    }

    @Override
    public void onClick(View v) {
        // Reports only views with id afrik_info_adapter_rel whose tag holds the position as
        // decimal text, and only when a listener is set.
        if (v.getId() == R.id.afrik_info_adapter_rel) {
            if (citysAdapterListener != null) {
                int pos = (Integer.parseInt(v.getTag().toString()));
                String CityId=mList.get(pos).getCityId();
                String CityName=mList.get(pos).getCityName();

                citysAdapterListener.setCitysAdapterListener(v,CityId,CityName, pos);
            }
        }
    }


    public interface CitysAdapterListener {
        public void setCitysAdapterListener(View v,String CityId,String CityName, int pos);
    }
}
