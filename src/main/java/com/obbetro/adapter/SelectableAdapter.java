package com.obbetro.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

/**
 * Base adapter that keeps which row positions are selected. Subclasses show the state through
 * isSelected when binding a row.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SparseBooleanArray selectedItems;

    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Positions never toggled count as not selected.
     */
    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }
}
