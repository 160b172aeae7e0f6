/*
 * Lists categories one per row, like InfoAdapter, but with the item_list_new layout, a
 * LinearLayout as the clickable row container and a different placeholder image. Binding stores
 * each row's position as the tag of that container, and the adapter is the click listener of every
 * container. onClick turns the tag back into a position and passes the category's id and name,
 * without a view type, to the listener given to setNewInfoAdapterListener. It has no method that
 * replaces its list.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.model.InfoCategories;
import com.obbetro.model.InfoDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapterNew extends RecyclerView.Adapter<InfoAdapterNew.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<InfoCategories> infoDetailsList = new ArrayList<>();
    /**
     * Null until setNewInfoAdapterListener is called, and while it is null clicks are dropped.
     */
    InfoNewAdapterListener infoNewAdapterListener;

    public InfoAdapterNew(Context context, InfoDetails infoDetails) {
        this.context = context;
        this.infoDetailsList = infoDetails.getInfoCategories();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InfoCategories infoCategories = infoDetailsList.get(position);
        holder.category_title.setText(infoCategories.getCategoryName());
        // Built the same way as in the other category adapter, from the fixed base URL plus the
        // category image file name.
        String Imagepath = "http://images.example/source/category/" + infoCategories.getCategoryImage();
        Glide.with(context).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.afriklogo).into(holder.category_iamge);
        // A row bound at position 0 tags its container with 0, which onClick reads back to pick
        // the category.
        holder.category_relative.setTag(position);
    }


    @Override
    public int getItemCount() {
        return  infoDetailsList.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        private TextView category_title;
        private ImageView category_iamge;
        private LinearLayout category_relative;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            category_title = itemView.findViewById(R.id.afrik_info_adapter_title);
            category_iamge = itemView.findViewById(R.id.afrik_info_adapter_img);
            category_relative = itemView.findViewById(R.id.afrik_info_adapter_rel);
            // One listener instance, the adapter, serves the container of every row.
            category_relative.setOnClickListener(InfoAdapterNew.this);
        }
    }

    public void setNewInfoAdapterListener(InfoNewAdapterListener infoNewAdapterListener) {
        this.infoNewAdapterListener = infoNewAdapterListener;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row container get through, and only once a listener is set.
        if (v.getId() == R.id.afrik_info_adapter_rel  && infoNewAdapterListener !=null){
            int pos = Integer.parseInt(v.getTag().toString());
            String catId = infoDetailsList.get(pos).getCategoryId();
            String catname = infoDetailsList.get(pos).getCategoryName();
            infoNewAdapterListener.setNewInfoAdapterListener(v, catId,catname,pos);
        }
    }

    public interface InfoNewAdapterListener {
        public void setNewInfoAdapterListener(View v, String CatId,String catname,int pos);
    }

}
