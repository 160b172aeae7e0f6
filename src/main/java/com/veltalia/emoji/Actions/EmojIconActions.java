package com.veltalia.emoji.Actions;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.veltalia.emoji.Helper.EmojiconEditText;
import com.veltalia.emoji.Helper.EmojiconGridView;
import com.veltalia.emoji.Helper.EmojiconsPopup;
import com.veltalia.emoji.R;
import com.veltalia.emoji.Stickers.Actions.StickerActions;
import com.veltalia.emoji.emoji.Emojicon;

/**
 * handles the emoji popup, its button, and the insertion of picked emoji into the edit text
 *
 */
public class EmojIconActions {

    /**
     * Static, so StickerActions can close it before showing the sticker popup.
     */
    public static EmojiconsPopup popup;

    View rootView;
    Context context;
    EmojiconEditText emojiconEditText;
    ImageView emojiButton;
    /**
     * The button shows KeyBoardIcon while the emoji popup is up and SmileyIcons after it closes.
     */
    int KeyBoardIcon = R.drawable.ic_action_keyboard, SmileyIcons = R.drawable.emoji_button;

    public EmojIconActions(Context context, View rootView, EmojiconEditText emojiconEditText, ImageView emojiButton) {
        this.emojiconEditText = emojiconEditText;
        this.emojiButton = emojiButton;
        this.context = context;
        this.rootView = rootView;
        popup = new EmojiconsPopup(rootView, context);
    }

    /**
     * Must run before the button does anything, since it installs the dismiss, keyboard and click
     * listeners.
     */
    public void ShowEmojIcon() {
        popup.setSizeForSoftKeyboard();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(emojiButton, SmileyIcons);
            }
        });

        // If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                if (popup.isShowing())
                    popup.dismiss();
            }
        });

        // A picked emoji replaces the selection, or goes in at the cursor
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                int start = emojiconEditText.getSelectionStart();
                int end = emojiconEditText.getSelectionEnd();
                Editable text = emojiconEditText.getText();
                if (start < 0) {
                    text.append(emojicon.getEmoji());
                } else {
                    text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
                }
            }
        });

        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        emojiButton.setOnClickListener(new View.OnClickListener() {

            // StickerActions.popup must exist before the first click, because it is read on every
            // tap.
            @Override
            public void onClick(View v) {
                if (StickerActions.popup.isShowing()) {
                    StickerActions.popup.dismiss();
                }
                if (!popup.isShowing()) {
                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(emojiButton, KeyBoardIcon);
                    } else {
                        emojiconEditText.setFocusableInTouchMode(true);
                        emojiconEditText.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(emojiconEditText, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(emojiButton, KeyBoardIcon);
                    }
                } else {
                    popup.dismiss();
                }
            }
        });
    }

    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }
}
