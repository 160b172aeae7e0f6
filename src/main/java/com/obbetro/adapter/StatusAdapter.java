package com.obbetro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The statuses saved in the local database, one row each, in the order given. Tapping a row hands
 * its text to the listener.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<HashMap<String, String>> statusList;
    StatusAdapterListener statusAdapterListener;

    public StatusAdapter(Context context, ArrayList<HashMap<String, String>> statusList) {
        this.context = context;
        this.statusList = statusList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtStatus.setText(statusList.get(position).get("status"));
        holder.txtStatus.setTag(position);
    }

    @Override
    public int getItemCount() {
        return statusList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtStatus = itemView.findViewById(R.id.txtStatusItem);
            txtStatus.setOnClickListener(StatusAdapter.this);
        }
    }

    public void setNewStatusAdapterListener(StatusAdapterListener statusAdapterListener) {
        this.statusAdapterListener = statusAdapterListener;
    }

    @Override
    public void onClick(View v) {
        if (statusAdapterListener != null) {
            int pos = Integer.parseInt(v.getTag().toString());
            statusAdapterListener.setStatusAdapterListener(v, statusList.get(pos).get("status"), pos);
        }
    }

    public interface StatusAdapterListener {
        public void setStatusAdapterListener(View v, String status, int position);
    }
}
