/*
 * Binds the news categories of one InfoDetails object to list_article rows in a RecyclerView, with
 * two text fields and an image that Glide loads from a server path built from the item's image
 * name. Each row's clickable layout stores its position as a tag and uses the adapter itself as
 * its click listener. onClick reads that tag back and forwards the view and position to the
 * listener set through setNewsCategoryAdapterListener.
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

public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;

    /**
     * The constructor replaces this with the list from InfoDetails, and getItemCount reports that
     * list's size.
     */
    private List<InfoNewsCategories> infoDetailsList = new ArrayList<>();

    public ArticlesAdapter(Context context, InfoDetails infoDetails) {
        this.context = context;
        this.infoDetailsList = infoDetails.getInfoNewsCategories();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.list_article, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.category_title.setText(infoDetailsList.get(position).getNewsContactNo());
        holder.category_coutesy.setText(infoDetailsList.get(position).getNewsPaperName());

        // The image name is appended to a fixed base path; Glide caches the source download on
        // disk and shows default_avatar until the image arrives.
        String path = "http://app-server.example/source/items/articles/" + infoDetailsList.get(position).getNewsImage();

        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.category_iamge);

        // The tag is set again on every bind, so a recycled row reports the position of the item
        // it now shows.
        holder.category_relative.setTag(position);

    }

    @Override
    public int getItemCount() {
        return infoDetailsList.size();
    }

    public interface NewsCategoryAdapterListener {
        void setNewsCategoryAdapterListener(View v, int position);
    }

    NewsCategoryAdapterListener newsCategoryAdapterListener;

    public void setNewsCategoryAdapterListener(NewsCategoryAdapterListener newsCategoryAdapterListener) {
        this.newsCategoryAdapterListener = newsCategoryAdapterListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.articlereel) {
            if (newsCategoryAdapterListener != null) {
                // The tag is the Integer set in onBindViewHolder, turned back into an int through
                // its string form; clicks are forwarded only when a listener is set.
                int pos = Integer.parseInt(v.getTag().toString());
                newsCategoryAdapterListener.setNewsCategoryAdapterListener(v, pos);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView category_title,category_coutesy;

        private ImageView category_iamge;

        private RelativeLayout category_relative;

        public ViewHolder(View itemView) {
            super(itemView);

            category_title =itemView.findViewById(R.id.articleTitle);
            category_coutesy =itemView.findViewById(R.id.courtesy);
            category_iamge = itemView.findViewById(R.id.articleImage);
            category_relative = itemView.findViewById(R.id.articlereel);
            // One adapter-wide listener serves every row, and rows are told apart only by their
            // tag.
            category_relative.setOnClickListener(ArticlesAdapter.this);
        }
    }

}
