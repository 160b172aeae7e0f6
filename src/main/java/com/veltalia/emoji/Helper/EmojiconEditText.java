package com.veltalia.emoji.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The message field; emoji picked in the popup are inserted into it as unicode characters.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
