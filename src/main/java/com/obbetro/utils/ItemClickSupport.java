/*
 * Routes taps and long presses on RecyclerView rows to caller-set listeners, along with the row's
 * adapter position. The constructor both tags the RecyclerView and registers the attach listener,
 * which puts the same two View listeners on every row. Those listeners read the item listener
 * fields at tap time, so the setters work before or after rows exist. Each setter returns this so
 * calls can be chained.
 */
package com.obbetro.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obbetro.R;

/**
 * Gives a RecyclerView item click and long-click listeners. One instance is kept per
 * RecyclerView under the item_click_support tag, so repeated addTo calls reuse it, and each
 * row gets the handlers as it is attached.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row's item is
                // gone or awaits layout, and that value reaches the listener unchanged.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // The listener's result decides whether the long press counts as consumed; with no
                // listener it returns false.
                return mOnItemLongClickListener.onItemLongClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // This runs on every attach, so recycled rows get the listeners too. It replaces any
            // click listener set directly on the row view.
            view.setOnClickListener(mOnClickListener);
            view.setOnLongClickListener(mOnLongClickListener);
        }

        // Listeners stay on a detached view and are simply set again when it is attached.
        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The tag must be set here so a later addTo finds this instance rather than adding a
        // second attach listener to the same RecyclerView.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        // Null on the first call for this RecyclerView, before any instance has tagged it.
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        return this;
    }
}
