/*
 * Shows news categories from an InfoDetails as a RecyclerView of images, each loaded with Glide
 * from a URL built from the category's image file name. Each row's layout carries its position as
 * a tag and reports taps to the adapter, which forwards them with that position to the registered
 * listener.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoNewsCategories;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Replaced in the constructor by the list from InfoDetails, which is used as given; no copy is
     * made here.
     */
    private List<InfoNewsCategories> infoDetailsList = new ArrayList<>();
    NewsCategoryAdapterListener newsCategoryAdapterListener;

    /**
     * Not static, so the constructor can register the enclosing adapter as the click listener for
     * each row's layout. The listener is set once per inflated row, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView category_title;
        private ImageView category_iamge;
        private RelativeLayout category_relative;

        public ViewHolder(View itemView) {
            super(itemView);
            this.category_title=(TextView)itemView.findViewById(R.id.afrik_info_adapter_title);
            this.category_iamge=(ImageView) itemView.findViewById(R.id.afrik_info_adapter_img);
            this.category_relative=(RelativeLayout) itemView.findViewById(R.id.afrik_info_adapter_rel);
            category_relative.setOnClickListener(NewsCategoryAdapter.this);
        }
    }

    public NewsCategoryAdapter(Context con, InfoDetails infoDetails){
        this.context =con;
        infoDetailsList = infoDetails.getInfoNewsCategories();
    }

    @Override
    public NewsCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsCategoryAdapter.ViewHolder holder, int position) {
        // The image URL is the fixed newspaper base plus the category's image name. The tag set
        // after it is what onClick parses back into a position.
        String path = "http://media.example/source/items/newspaper/" + infoDetailsList.get(position).getNewsImage();
        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.category_iamge);
        holder.category_relative.setTag(position);
    }

    @Override
    public int getItemCount() {
        return infoDetailsList.size();
    }

    public void setNewsCategoryAdapterListener(NewsCategoryAdapterListener newsCategoryAdapterListener) {
        this.newsCategoryAdapterListener = newsCategoryAdapterListener;
    }

    public interface NewsCategoryAdapterListener{
        public void setNewsCategoryAdapterListener(View v, int pos);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the row layout are forwarded, and only when a listener has been set.
        // Because the tag is rewritten on each bind, a recycled row reports its current position.
        if (v.getId() == R.id.afrik_info_adapter_rel) {
            if (newsCategoryAdapterListener != null) {
                int pos = Integer.parseInt(v.getTag().toString());
                newsCategoryAdapterListener.setNewsCategoryAdapterListener(v,pos);
            }
        }
    }
}
