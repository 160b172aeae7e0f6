/*
 * Lists the news entries of an InfoDetails as text rows in the latest_news_item layout. Each row
 * shows the entry's country id as the title and its newspaper name below it. No images are loaded.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.model.InfoDetails;
import com.obbetro.model.InfoNewsCategories;

import java.util.ArrayList;
import java.util.List;

public class LatestNewsAdapter extends RecyclerView.Adapter<LatestNewsAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this with getInfoNewsCategories of the given InfoDetails, and its
     * size is the row count.
     */
    private List<InfoNewsCategories> infoDetailsList = new ArrayList<>();

    public LatestNewsAdapter(Context context, InfoDetails infoDetails) {
        this.context = context;
        this.infoDetailsList = infoDetails.getInfoNewsCategories();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is only used here, to get an inflater.
        View view = LayoutInflater.from(context).inflate(R.layout.latest_news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The title view gets the country id value, not a name.
        holder.category_title.setText(infoDetailsList.get(position).getNewsCountryId());
        holder.category_news.setText(infoDetailsList.get(position).getNewsPaperName());
        // The container is tagged with its position, as in the rows of the other adapters.
        holder.category_relative.setTag(position);
    }


    @Override
    public int getItemCount() {
        return  infoDetailsList.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        private TextView category_title;
        private TextView category_news;
        private RelativeLayout category_relative;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            category_title = itemView.findViewById(R.id.latestNewsTitle);
            category_news = itemView.findViewById(R.id.latestNews);
            // Unlike the other adapters, no click listener is attached to the container.
            category_relative = itemView.findViewById(R.id.latestNewsRel);
        }
    }
}
