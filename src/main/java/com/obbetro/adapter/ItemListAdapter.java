/*
 * Lists service-area entries as detail rows with a capitalised name, a phone number, an owner
 * line, a location, a banner image and a star rating. onBindViewHolder formats each field from an
 * InfoServiceArea and tags the row container with its position. The adapter is the click listener
 * of every container, and onClick reads the tag back to send the entry's id and name to the
 * listener set by setCategoryListListener. setFilter replaces the list with a copy of the given
 * entries and redraws all rows.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.model.InfoServiceArea;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<InfoServiceArea> infoDetailsList = new ArrayList<>();
    InfoCategoryList categoryListListener;

    public ItemListAdapter(Context context, List<InfoServiceArea> infoDetails) {
        this.context = context;
        // The caller's list is used as given, so its size sets the row count until setFilter
        // replaces it.
        this.infoDetailsList = infoDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InfoServiceArea infoServiceArea = infoDetailsList.get(position);
        // The name is lowercased first so that only its first letter ends up capitalised: "CITY
        // BAKERY" becomes "City bakery".
        String title = infoServiceArea.getInfoName().toLowerCase();
        // An empty name skips the capitalising, since substring(0,1) would throw on it.
        if (!title.isEmpty()) {
            title =  title.substring(0,1).toUpperCase() + title.substring(1).toLowerCase();
        }
        holder.category_title.setText(title);
        // The phone text is lowercased as well, which only changes any letters in it.
        holder.category_phone.setText(infoServiceArea.getInfoPhone().toLowerCase());
        String ownername = infoServiceArea.getInfoOwnerName().toLowerCase();
        // The prefix is used as given, with no change of case.
        String preName = infoServiceArea.getInfoPreName();
        try {
            // Same capitalisation as the title; an empty owner name throws here, is caught, and
            // stays empty.
            ownername = ownername.substring(0, 1).toUpperCase() + ownername.substring(1).toLowerCase();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        // With the prefix "Mr" and the owner "SMITH", the line reads "Mr. Smith".
        holder.category_OwnerName.setText(preName+". "+ownername);
        holder.category_Location.setText(infoServiceArea.getInfoLocationName().toLowerCase());
        // The banner image name is appended to the items base URL.
        String Imagepath = "http://images.example/source/items/" + infoServiceArea.getInfoBannerImage();
        Glide.with(context).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.category_iamge);

        try {
            // "4" gives four stars and "3.5" three and a half. A missing rating throws and shows
            // no stars, so a recycled row never keeps the previous item's.
            float rating = Float.parseFloat(infoServiceArea.getInfoRating());
            holder.category_rating.setRating(rating);
        }catch (Exception e){
            e.printStackTrace();
            holder.category_rating.setRating(0);
        }
        // onClick reads this tag to recover the row's position.
        holder.category_relative.setTag(position);
    }


    @Override
    public int getItemCount() {
        return  infoDetailsList.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        private TextView category_title;
        private TextView category_phone;
        private ImageView category_iamge;
        private LinearLayout category_relative;
        private RatingBar category_rating;
        private TextView category_Location;
        private TextView category_OwnerName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            category_title = itemView.findViewById(R.id.afrik_info_adapter_title);
            category_phone = itemView.findViewById(R.id.categoryPhoneNo);
            category_iamge = itemView.findViewById(R.id.afrik_info_adapter_img);
            category_relative = itemView.findViewById(R.id.afrik_info_adapter_rel);
            category_rating = itemView.findViewById(R.id.categoryRating);
            category_Location = itemView.findViewById(R.id.categoryLocation);
            category_OwnerName = itemView.findViewById(R.id.categoryOwnerName);
            // Every row container reports its clicks to this adapter's onClick.
            category_relative.setOnClickListener(ItemListAdapter.this);
        }
    }

    public void setCategoryListListener(InfoCategoryList categoryListListener) {
        this.categoryListListener = categoryListListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.afrik_info_adapter_rel  && categoryListListener !=null){
            // The tag is the position stored at bind time, for example "4" for the fifth row.
            int pos = Integer.parseInt(v.getTag().toString());
            String catId = infoDetailsList.get(pos).getInfoId();
            String catname = infoDetailsList.get(pos).getInfoName();
            categoryListListener.setCategoryList(v, catId,catname,pos);
        }
    }

    public interface InfoCategoryList{
        public void setCategoryList(View v, String CatId,String catname,int pos);
    }


    /**
     * Works like InfoAdapter.setFilter: the adapter keeps its own copy, and notifyDataSetChanged
     * rebinds all rows, which also refreshes each row's position tag.
     */
    public void setFilter(List<InfoServiceArea> infoServiceAreas) {
        infoDetailsList = new ArrayList<>();
        infoDetailsList.addAll(infoServiceAreas);
        notifyDataSetChanged();
    }
}
