package com.veltalia.emoji.Helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.veltalia.emoji.R;
import com.veltalia.emoji.emoji.Cars;
import com.veltalia.emoji.emoji.Electr;
import com.veltalia.emoji.emoji.Emojicon;
import com.veltalia.emoji.emoji.Food;

/**
 * The emoji keyboard: a grid each for Food, Cars and Electr, with a tab showing the set's first
 * emoji. A tap on an emoji goes to onEmojiconClickedListener.
 */
public class EmojiconsPopup extends KeyboardPopup {

    /**
     * Read by EmojiconGridView at tap time.
     */
    EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;

    public EmojiconsPopup(View rootView, Context context) {
        super(rootView, context);
        Emojicon[][] sets = {Food.DATA, Cars.DATA, Electr.DATA};
        int tabSize = context.getResources().getDimensionPixelSize(R.dimen.emoji_tab_size);
        for (Emojicon[] set : sets) {
            EmojiconTextView tab = new EmojiconTextView(context);
            tab.setLayoutParams(new LinearLayout.LayoutParams(tabSize, tabSize));
            tab.setGravity(Gravity.CENTER);
            tab.setText(set[0].getEmoji());
            addPage(tab, new EmojiconGridView(context, set, this).rootView);
        }
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }
}
