/*
 * Lists the subcategories of an InfoDetails, each row showing the subcategory name and an image
 * loaded with Glide from the subcategory image path. It reuses the item_list layout and view ids
 * of InfoAdapter, so its rows look the same. Binding tags each row's container with its position,
 * and the adapter listens for clicks on all containers. onClick maps the tagged position back to
 * the subcategory and sends its id and name to the listener set by setSubInfoAdapterListeners.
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
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoSubCategories;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class InfoSubAdapter extends RecyclerView.Adapter<InfoSubAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * The constructor replaces this with the subcategory list of the given InfoDetails, and its
     * size is the row count.
     */
    private List<InfoSubCategories> infoDetailsList = new ArrayList<>();
    InfoSubAdapterListener infoSubAdapterListener;

    public InfoSubAdapter(Context context, InfoDetails infoDetails) {
        this.context = context;
        this.infoDetailsList = infoDetails.getInfoSubCategories();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InfoSubCategories infoSubCategories = infoDetailsList.get(position);
        holder.category_title.setText(infoSubCategories.getSubCategoryName());
        // Subcategory images sit under their own base path, not the category one.
        String Imagepath = "http://images.example/source/subcategory/" + infoSubCategories.getSubCategoryImage();
        Glide.with(context).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.afriklogo).into(holder.category_iamge);
        // onClick depends on this tag: for the row at position 2 it parses "2" and reads element 2
        // of the list.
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
            // The ViewHolder wires every row to the adapter's single onClick.
            category_relative.setOnClickListener(InfoSubAdapter.this);
        }
    }

    public void setSubInfoAdapterListeners(InfoSubAdapterListener infoSubAdapterListener) {
        this.infoSubAdapterListener = infoSubAdapterListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, or for a view other than the row container, a click has no effect.
        if (v.getId() == R.id.afrik_info_adapter_rel  && infoSubAdapterListener !=null){
            int pos = Integer.parseInt(v.getTag().toString());
            String catId = infoDetailsList.get(pos).getSubCategoryId();
            String catname = infoDetailsList.get(pos).getSubCategoryName();
            infoSubAdapterListener.setSubInfoAdapterListener(v, catId,catname,pos);
        }
    }

    public interface InfoSubAdapterListener{
        public void setSubInfoAdapterListener(View v, String CatId,String catname,int pos);
    }

}
