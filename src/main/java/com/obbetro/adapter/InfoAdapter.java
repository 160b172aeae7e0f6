/*
 * Shows top-level categories from an InfoDetails as a scrolling list of rows, each with a name and
 * an image loaded by Glide. onBindViewHolder fills a row and stores its list position as the tag
 * of the clickable layout. Every ViewHolder registers the adapter itself as that layout's click
 * listener, so the one onClick reads the tag back, looks the category up and passes its id, name
 * and view type to the listener set through setInfoAdapterListener. setFilter swaps in a new list
 * and redraws.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.model.InfoCategories;
import com.obbetro.model.InfoDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Rows are bound from this list, its size is the item count, and setFilter replaces it.
     */
    private List<InfoCategories> infoDetailsList = new ArrayList<>();
    /**
     * Stays null until setInfoAdapterListener is called, and until then clicks are ignored.
     */
    InfoAdapterListener infoAdapterListener;

    public InfoAdapter(Context context, InfoDetails infoDetails) {
        this.context = context;
        this.infoDetailsList = infoDetails.getInfoCategories();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself, while the
        // parent still supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InfoCategories infoCategories = infoDetailsList.get(position);
        holder.category_title.setText(infoCategories.getCategoryName());
        // The image file name from the category is appended to the fixed category image base URL.
        String Imagepath = "http://images.example/source/category/" + infoCategories.getCategoryImage();
        // The placeholder shows while the image loads, and SOURCE caches the downloaded original
        // on disk.
        Glide.with(context).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.category_iamge);
        // onClick finds the item through this tag: row 3 tags its layout with 3, and a click
        // parses "3" back to index 3.
        holder.category_relative.setTag(position);
    }


    @Override
    public int getItemCount() {
        return  infoDetailsList.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        private TextView category_title;
        private ImageView category_iamge;
        private RelativeLayout category_relative;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            category_title = itemView.findViewById(R.id.afrik_info_adapter_title);
            category_iamge = itemView.findViewById(R.id.afrik_info_adapter_img);
            category_relative = itemView.findViewById(R.id.afrik_info_adapter_rel);
            // Passing the adapter means one onClick handles the clicks of all rows.
            category_relative.setOnClickListener(InfoAdapter.this);
        }
    }

    public void setInfoAdapterListener(InfoAdapterListener infoAdapterListener) {
        this.infoAdapterListener = infoAdapterListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views, or with no listener set, do nothing.
        if (v.getId() == R.id.afrik_info_adapter_rel  && infoAdapterListener !=null){
            int pos = Integer.parseInt(v.getTag().toString());
            String catId = infoDetailsList.get(pos).getCategoryId();
            String catname = infoDetailsList.get(pos).getCategoryName();
            String typeofview = infoDetailsList.get(pos).getCategoryTypeofView();
            infoAdapterListener.setInfoAdapterListener(v, catId,catname, typeofview,pos);
        }
    }

    public interface InfoAdapterListener{
        public void setInfoAdapterListener(View v, String CatId,String catname,String typeofview,int pos);
    }


    /**
     * Copies the entries into a fresh list, so later edits to categories do not reach the
     * adapter, then redraws every row. A null argument throws from addAll.
     */
    public void setFilter(List<InfoCategories> categories) {
        infoDetailsList = new ArrayList<>();
        infoDetailsList.addAll(categories);
        notifyDataSetChanged();
    }
}
