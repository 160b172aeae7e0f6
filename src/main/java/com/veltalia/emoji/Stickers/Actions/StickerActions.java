package com.veltalia.emoji.Stickers.Actions;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.veltalia.emoji.Actions.EmojIconActions;
import com.veltalia.emoji.Helper.EmojiconEditText;
import com.veltalia.emoji.R;
import com.veltalia.emoji.Stickers.Helper.StickerPopup;

/**
 * handles all the emojicon assignments and onClick methods 
 *
 */
public class StickerActions {

    /**
     * Static, so every new StickerActions replaces the popup that the listeners below and any
     * other instance read.
     */
    public static StickerPopup popup;

    View rootView;
    Context context;
    boolean useSystemEmoji = false;
    EmojiconEditText emojiconEditText;
    ImageView emojiButton;
    /**
     * The button shows KeyBoardIcon while the sticker popup is up and SmileyIcons after it closes.
     */
    int KeyBoardIcon = R.drawable.ic_action_keyboard, SmileyIcons = R.drawable.sticker_button;

    public StickerActions(Context context, View rootView, EmojiconEditText emojiconEditText, ImageView emojiButton) {
        this.emojiconEditText = emojiconEditText;
        this.emojiButton = emojiButton;
        this.context = context;
        this.rootView = rootView;
        // useSystemEmoji is always false at this point, because nothing in this class changes it
        // before this line.
        popup = new StickerPopup(rootView, context, useSystemEmoji);
    }

    /**
     * Must run before the button does anything, since it installs the dismiss, keyboard and click
     * listeners.
     */
    public void ShowEmojIcon(){
        // Will automatically set size according to the soft keyboard size
        popup.setSizeForSoftKeyboard();
        // If the emoji popup is dismissed, change emojiButton to smiley icon
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(emojiButton, SmileyIcons);
            }
        });

        // If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new StickerPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardOpen();
                }
            }

            @Override
            public void onKeyboardClose() {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardClose();
                }
                // The sticker popup never stays up after the soft keyboard closes; its dismiss
                // listener then puts the sticker icon back.
                if (popup.isShowing())
                    popup.dismiss();

            }
        });

        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        emojiButton.setOnClickListener(new View.OnClickListener() {

            // EmojIconActions.popup must exist before the first click, because it is read on every
            // tap.
            @Override
            public void onClick(View v) {
                // Close the emoji popup before toggling the sticker popup
                if (EmojIconActions.popup.isShowing()) {
                    EmojIconActions.popup.dismiss();
                }
                //If popup is not showing => sticker keyboard is not visible, we need to show it
                if (!popup.isShowing()) {

                    //If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(emojiButton, KeyBoardIcon);
                    }

                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        // The edit text needs focus, or showSoftInput will not open a keyboard for
                        // it.
                        emojiconEditText.setFocusableInTouchMode(true);
                        emojiconEditText.requestFocus();
                        // The popup is set pending before the keyboard is requested, so it can
                        // appear once the keyboard reports open.
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(emojiconEditText, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(emojiButton, KeyBoardIcon);
                    }
                }

                //If popup is showing, simply dismiss it to show the the text keyboard
                else {
                    // Dismissing runs the dismiss listener, which restores the sticker icon, so no
                    // icon change is needed here.
                    popup.dismiss();
                }
            }
        });
    }

    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
        iconToBeChanged.setImageResource(drawableResourceId);
    }

	/**
	 * Optional; both keyboard callbacks skip it when it is null.
	 */
	KeyboardListener keyboardListener;
	public interface KeyboardListener {
		void onKeyboardOpen();
		void onKeyboardClose();
	}
	
}
