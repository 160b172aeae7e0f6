/*
 * Fills a grid with sticker images from a list or array of StickerModel entries and reports which
 * entry was tapped. getView reuses a recycled view when the grid hands one back. It parses each
 * entry's getEmoji() string as an int and asks StickerHandler for the matching image resource.
 * Taps go to the listener set through setEmojiClickListener.
 */
package com.veltalia.emoji.Stickers.Helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.veltalia.emoji.R;

import java.util.List;

class StickerAdapter extends ArrayAdapter<StickerModel> {

	StickerGridView.OnEmojiconClickedListener emojiClickListener;
	private Context context;

	public StickerAdapter(Context context, List<StickerModel> data, boolean useSystemDefault) {
		super(context, R.layout.emojicon_item, data);
		this.context = context;
	}

	public StickerAdapter(Context context, StickerModel[] data, boolean useSystemDefault) {
		super(context, R.layout.emojicon_item, data);
		this.context = context;
	}

	public void setEmojiClickListener(StickerGridView.OnEmojiconClickedListener listener) {
		emojiClickListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;

		// Only a freshly inflated view needs its ImageView looked up; a recycled view already
		// carries its holder as a tag, which is read back just below.
		if (v == null) {
			v = View.inflate(getContext(), R.layout.sticker_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.emojicon_icon);
			v.setTag(holder);
		}
		StickerModel emojicon = getItem(position);
		holder = (ViewHolder) v.getTag();

		String emojiValue = emojicon.getEmoji();
		// Integer.parseInt throws NumberFormatException when the entry's string is not a decimal
		// integer; a value such as "17" becomes 17 before the resource lookup.
		holder.icon.setImageResource(StickerHandler.getEmojiResource(context, Integer.parseInt(emojiValue)));
		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setEmojiClickListener must be
				// called before any icon can be tapped.
				emojiClickListener.onEmojiconClicked(getItem(position));
			}
		});
		return v;
	}

	class ViewHolder {
		ImageView icon;
	}
}
