/*
 * Inflates the grid layout, fills its GridView from the given emoji array through an ArrayAdapter,
 * and exposes the inflated root for the popup to add as a page. Each cell shows its emoji text. On
 * a tap, the cell passes the Emojicon at its position to the popup's listener field.
 */
package com.veltalia.emoji.Helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.veltalia.emoji.R;
import com.veltalia.emoji.emoji.Emojicon;

/**
 * Builds one emoji grid and routes taps to the popup's listener.
 */
public class EmojiconGridView {
    public View rootView;
    EmojiconsPopup mEmojiconPopup;

    public EmojiconGridView(Context context, Emojicon[] emojicons, EmojiconsPopup emojiconPopup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mEmojiconPopup = emojiconPopup;
        rootView = inflater.inflate(R.layout.emojicon_grid, null);
        GridView gridView = (GridView) rootView.findViewById(R.id.emojicon_grid);
        gridView.setAdapter(new ArrayAdapter<Emojicon>(context, R.layout.emojicon_cell, emojicons) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A null convertView means a new cell is needed. The casts here and below hold
                // only while the emojicon_cell layout's root is an EmojiconTextView.
                EmojiconTextView v = (EmojiconTextView) convertView;
                if (v == null) {
                    v = (EmojiconTextView) View.inflate(getContext(), R.layout.emojicon_cell, null);
                }
                v.setText(getItem(position).getEmoji());
                // A fresh listener is set on each bind, so a recycled cell reports its current
                // item. For example, a cell first made for position 0 and reused at position 20
                // passes item 20.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read at tap time, so the popup's listener may be set after the grid is built.
                        if (mEmojiconPopup.onEmojiconClickedListener != null) {
                            mEmojiconPopup.onEmojiconClickedListener.onEmojiconClicked(getItem(position));
                        }
                    }
                });
                return v;
            }
        });
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
