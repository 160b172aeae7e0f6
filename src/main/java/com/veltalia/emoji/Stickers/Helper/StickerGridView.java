/*
 * Builds the grid page for one sticker set. It inflates the grid layout, fills it through a
 * StickerAdapter, and relays each tap up to the owning StickerPopup. Taps go to whatever listener
 * the popup holds at the moment of the tap.
 */
package com.veltalia.emoji.Stickers.Helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.veltalia.emoji.R;
import com.veltalia.emoji.Stickers.sticker.Greek;

import java.util.Arrays;

public class StickerGridView {
    public View rootView;
	StickerPopup mEmojiconPopup;
    StickerModel[] mData;

	public StickerGridView(final Context context, StickerModel[] emojicons, StickerPopup emojiconPopup, boolean useSystemDefault) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mEmojiconPopup = emojiconPopup;
		rootView = inflater.inflate(R.layout.sticker_grid, null);
		GridView gridView = (GridView)rootView.findViewById(R.id.Emoji_GridView);
		// A null set falls back to the Greek stickers. Otherwise the entries are copied into a new
		// array of the same length, so later changes to the caller's array do not reach this grid.
		if (emojicons == null) {
			mData = Greek.DATA;
		} else {
			mData = Arrays.asList(emojicons).toArray(new StickerModel[emojicons.length]);
		}

		StickerAdapter mAdapter = new StickerAdapter(rootView.getContext(), mData, useSystemDefault);
		mAdapter.setEmojiClickListener(new OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(StickerModel emojicon) {
				// The popup's field is read on every tap, so a listener set after this grid is
				// built still receives taps, and a null listener makes a tap do nothing.
				if (mEmojiconPopup.onEmojiconClickedListener != null) {
					mEmojiconPopup.onEmojiconClickedListener.onEmojiconClicked(emojicon);
				}
			}
		});
		gridView.setAdapter(mAdapter);
	}

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(StickerModel emojicon);
	}
}
