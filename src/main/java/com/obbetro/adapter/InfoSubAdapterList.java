/*
 * Shows the same subcategory data as InfoSubAdapter in the item_list_list layout, with a
 * LinearLayout as the row container. Each bound row tags its container with its position, and
 * every container reports clicks to the adapter. onClick uses that position to fetch the
 * subcategory's id and name for the listener registered through setSubInfoAdapterListeners. Its
 * nested InfoSubAdapterListener is a different interface from InfoSubAdapter's, though both have
 * the same name, so code using both has to refer to them through their outer classes.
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
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoSubCategories;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class InfoSubAdapterList extends RecyclerView.Adapter<InfoSubAdapterList.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Set in the constructor from InfoDetails.getInfoSubCategories, and both binding and clicks
     * index into it.
     */
    private List<InfoSubCategories> infoDetailsList = new ArrayList<>();
    /**
     * While this is null, onClick ignores clicks.
     */
    InfoSubAdapterListener infoSubAdapterListener;

    public InfoSubAdapterList(Context context, InfoDetails infoDetails) {
        this.context = context;
        this.infoDetailsList = infoDetails.getInfoSubCategories();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InfoSubCategories infoSubCategories = infoDetailsList.get(position);
        holder.category_title.setText(infoSubCategories.getSubCategoryName());
        // The subcategory image name is joined to the subcategory base URL, and Glide shows the
        // placeholder until the image loads.
        String Imagepath = "http://images.example/source/subcategory/" + infoSubCategories.getSubCategoryImage();
        Glide.with(context).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.afriklogo).into(holder.category_iamge);
        // A row at position 5 is tagged 5, and onClick parses that back to find the subcategory.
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
            // The adapter is the listener for the container of every row.
            category_relative.setOnClickListener(InfoSubAdapterList.this);
        }
    }

    public void setSubInfoAdapterListeners(InfoSubAdapterListener infoSubAdapterListener) {
        this.infoSubAdapterListener = infoSubAdapterListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.afrik_info_adapter_rel  && infoSubAdapterListener !=null){
            // Parsing through toString works because the tag set during binding is a boxed int.
            int pos = Integer.parseInt(v.getTag().toString());
            String catId = infoDetailsList.get(pos).getSubCategoryId();
            String catname = infoDetailsList.get(pos).getSubCategoryName();
            // Implementers must override setSubInfoAdapterListListener, not the InfoSubAdapter
            // method.
            infoSubAdapterListener.setSubInfoAdapterListListener(v, catId,catname,pos);
        }
    }

    public interface InfoSubAdapterListener{
        public void setSubInfoAdapterListListener(View v, String CatId,String catname,int pos);
    }

}
