/*
 * Builds the sticker keyboard on top of KeyboardPopup. For each of the fifteen sticker sets it
 * creates an ImageView tab and a StickerGridView page, then hands both to addPage. Tab icons come
 * from StickerHandler, looked up by the number stored as each sticker's text. Showing and sizing
 * the popup are left to the inherited KeyboardPopup methods.
 */
package com.veltalia.emoji.Stickers.Helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltalia.emoji.Helper.KeyboardPopup;
import com.veltalia.emoji.R;
import com.veltalia.emoji.Stickers.sticker.Bear;
import com.veltalia.emoji.Stickers.sticker.Classic;
import com.veltalia.emoji.Stickers.sticker.Flag;
import com.veltalia.emoji.Stickers.sticker.Greek;
import com.veltalia.emoji.Stickers.sticker.Grey;
import com.veltalia.emoji.Stickers.sticker.Happ;
import com.veltalia.emoji.Stickers.sticker.Litt;
import com.veltalia.emoji.Stickers.sticker.Momo;
import com.veltalia.emoji.Stickers.sticker.Mons;
import com.veltalia.emoji.Stickers.sticker.Peng;
import com.veltalia.emoji.Stickers.sticker.People;
import com.veltalia.emoji.Stickers.sticker.Pira;
import com.veltalia.emoji.Stickers.sticker.Place;
import com.veltalia.emoji.Stickers.sticker.Skat;
import com.veltalia.emoji.Stickers.sticker.Words;

/**
 * The sticker keyboard: one grid per sticker set, in sticker number order, each with a tab that
 * shows the set's first sticker. A tap on a sticker goes to onEmojiconClickedListener.
 */
public class StickerPopup extends KeyboardPopup {

    /**
     * Read by StickerGridView at tap time.
     */
    StickerGridView.OnEmojiconClickedListener onEmojiconClickedListener;

    /**
     * This class does not read useSystemDefault; it only passes it on to every StickerGridView.
     */
    public StickerPopup(View rootView, Context context, boolean useSystemDefault) {
        super(rootView, context);
        // Array order is tab order, and Bear, as the first set added, is the page shown first.
        // Every set needs at least one sticker, because set[0] supplies its tab icon.
        StickerModel[][] sets = {Bear.DATA, Greek.DATA, Grey.DATA, Momo.DATA, Litt.DATA, Happ.DATA,
                Flag.DATA, Classic.DATA, Words.DATA, Mons.DATA, Pira.DATA, Peng.DATA, Skat.DATA,
                Place.DATA, People.DATA};
        // Uses the same dimension as the emoji tabs, so each tab is a tabSize by tabSize square.
        int tabSize = context.getResources().getDimensionPixelSize(R.dimen.emoji_tab_size);
        for (StickerModel[] set : sets) {
            ImageView tab = new ImageView(context);
            tab.setLayoutParams(new LinearLayout.LayoutParams(tabSize, tabSize));
            // fromCodePoint stores Integer.toString(n), so parseInt recovers the number, for
            // example "17" back to 17, for the drawable lookup.
            tab.setImageResource(StickerHandler.getEmojiResource(context, Integer.parseInt(set[0].getEmoji())));
            addPage(tab, new StickerGridView(context, set, this, useSystemDefault).rootView);
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnEmojiconClickedListener(StickerGridView.OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }
}
