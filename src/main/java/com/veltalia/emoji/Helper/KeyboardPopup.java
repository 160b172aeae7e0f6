package com.veltalia.emoji.Helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.veltalia.emoji.R;

/**
 * A popup that sits where the soft keyboard is, with a row of tabs that switch the page above
 * them. The emoji and sticker popups both extend it.
 */
public class KeyboardPopup extends PopupWindow {

    /**
     * Time a pending popup waits for the soft keyboard. With no soft keyboard (a hardware
     * keyboard, or the host), none ever reports open, so the popup then takes its place.
     */
    private static final int PENDING_WAIT_MS = 500;

    protected View rootView;
    protected Context mContext;
    private int keyBoardHeight;
    private boolean isOpened = false;
    private boolean pendingOpen = false;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;
    private FrameLayout frame;
    private LinearLayout tabs;

    public KeyboardPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.emojicon_popup, null);
        frame = (FrameLayout) view.findViewById(R.id.emojicon_frame);
        tabs = (LinearLayout) view.findViewById(R.id.emojicon_tabs);
        setContentView(view);
        keyBoardHeight = context.getResources().getDimensionPixelSize(R.dimen.emoji_keyboard_height);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(keyBoardHeight);
    }

    /**
     * Adds a tab that shows the page; the first page added is shown first.
     */
    protected void addPage(View tab, final View page) {
        tabs.addView(tab);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.removeAllViews();
                frame.addView(page);
            }
        });
        if (frame.getChildCount() == 0) {
            frame.addView(page);
        }
    }

    /**
     * Watches the root view's visible frame: a gap at the bottom taller than the threshold is the
     * soft keyboard, and the popup takes its height.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int heightDifference = rootView.getRootView().getHeight() - r.bottom;
                int threshold = (int) (100 * mContext.getResources().getDisplayMetrics().density);
                if (heightDifference > threshold) {
                    keyBoardHeight = heightDifference;
                    setHeight(keyBoardHeight);
                    boolean wasOpened = isOpened;
                    isOpened = true;
                    if (!wasOpened && onSoftKeyboardOpenCloseListener != null) {
                        onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
                    }
                    if (pendingOpen) {
                        pendingOpen = false;
                        showAtBottom();
                    }
                } else {
                    boolean wasOpened = isOpened;
                    isOpened = false;
                    if (wasOpened && onSoftKeyboardOpenCloseListener != null) {
                        onSoftKeyboardOpenCloseListener.onKeyboardClose();
                    }
                }
            }
        });
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        this.onSoftKeyboardOpenCloseListener = listener;
    }

    public boolean isKeyBoardOpen() {
        return isOpened;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the popup once the soft keyboard reports open, or after PENDING_WAIT_MS if none does.
     */
    public void showAtBottomPending() {
        if (isKeyBoardOpen()) {
            showAtBottom();
            return;
        }
        pendingOpen = true;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingOpen) {
                    pendingOpen = false;
                    showAtBottom();
                }
            }
        }, PENDING_WAIT_MS);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }
}
