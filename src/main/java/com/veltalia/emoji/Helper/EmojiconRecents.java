package com.veltalia.emoji.Helper;

import android.content.Context;

import com.veltalia.emoji.emoji.Emojicon;

/**
 * Allows user to Keep a MRU (most recently used) list of Emojis
 * 
 */
public interface EmojiconRecents {
    /**
     * Called every time a user clicks on an emoji
     * @param context
     * @param emojicon Emojicon clicked
     */
    void addRecentEmoji(Context context, Emojicon emojicon);
}
