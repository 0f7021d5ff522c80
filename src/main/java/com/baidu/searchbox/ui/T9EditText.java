/*
 * An EditText that can show an on-screen T9 digit keyboard in place of the system soft keyboard.
 * In T9 mode, the default, releasing a touch hides the system keyboard and shows the T9 one. The
 * T9 keyboard is found in the root view by id, or inflated and added to the root the first time.
 * keyboardView holds the shown T9 keyboard and is cleared on hide, so the next show looks it up
 * again. Key, long-click, touch and focus listeners and the handler each receive this view.
 * insertText and deleteAtCursor are the package-visible edit helpers.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.searchbox_zte.R;

public class T9EditText extends EditText {
    private InputMode inputMode;
    private View.OnClickListener keyClickListener;
    private ViewGroup keyboardView;
    Handler handler;

    public enum InputMode {
        T9, NORMAL
    }

    public T9EditText(Context context) {
        super(context);
        this.inputMode = InputMode.T9;
        this.keyClickListener = new T9KeyboardListener(this);
        this.handler = new T9RepeatHandler(this);
        initialize(context);
    }

    public T9EditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inputMode = InputMode.T9;
        this.keyClickListener = new T9KeyboardListener(this);
        this.handler = new T9RepeatHandler(this);
        initialize(context);
    }

    public T9EditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.inputMode = InputMode.T9;
        this.keyClickListener = new T9KeyboardListener(this);
        this.handler = new T9RepeatHandler(this);
        initialize(context);
    }

    /**
     * Only a freshly inflated keyboard is bound here; a keyboard already in the layout is shown
     * without this step. The ten digit keys, the layout and delete share one click listener, and
     * delete also gets long-click and touch listeners.
     */
    private void bindKeyboardKeys(ViewGroup viewGroup) {
        viewGroup.findViewById(R.id.keyboard_0).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_1).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_2).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_3).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_4).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_5).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_6).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_7).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_8).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.keyboard_9).setOnClickListener(this.keyClickListener);
        viewGroup.findViewById(R.id.t9_keyboard_layout).setOnClickListener(this.keyClickListener);
        View deleteKey = viewGroup.findViewById(R.id.keyboard_del);
        deleteKey.setOnClickListener(this.keyClickListener);
        deleteKey.setOnLongClickListener(new T9LongClickListener(this));
        deleteKey.setOnTouchListener(new T9TouchListener(this));
    }

    /**
     * Returns false for null arguments or a missing InputMethodManager; otherwise it returns what
     * hideSoftInputFromWindow reports.
     */
    private static boolean hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager != null ? inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0) : false;
    }

    private void initialize(Context context) {
        setOnFocusChangeListener(new T9FocusListener(this));
    }

    /**
     * Replaces the selection with text, or inserts at the cursor when the selection is empty.
     */
    void insertText(CharSequence text) {
        int selectionStart = getSelectionStart();
        getEditableText().replace(selectionStart, getSelectionEnd(), text);
    }

    private boolean showSystemKeyboard() {
        return showSoftInput(getContext(), this);
    }

    private static boolean showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager != null ? inputMethodManager.showSoftInput(view, 0) : false;
    }

    /**
     * With a collapsed cursor, deletes the one character before it, and nothing at position 0;
     * with a selection, deletes the whole selection. For example, with the cursor at 3 in abcd,
     * the range becomes 2 to 3 and c is removed.
     */
    final void deleteAtCursor() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart == selectionEnd && selectionStart > 0) {
            selectionStart--;
        }
        getEditableText().delete(selectionStart, selectionEnd);
    }

    public InputMode getInputMode() {
        return this.inputMode;
    }

    public boolean hideAllKeyboards() {
        // Both calls run before the results are combined, so the T9 keyboard is hidden even when
        // the system one was.
        boolean systemHidden = hideSystemKeyboard();
        boolean t9Hidden = hideT9Keyboard();
        return systemHidden || t9Hidden;
    }

    private boolean hideSystemKeyboard() {
        return hideSoftInput(getContext(), this);
    }

    /**
     * Clearing the reference makes showT9Keyboard search the root view again next time.
     */
    private boolean hideT9Keyboard() {
        if (this.keyboardView == null) {
            return false;
        }
        this.keyboardView.setVisibility(View.GONE);
        this.keyboardView = null;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (this.inputMode != InputMode.NORMAL) {
                    // The superclass handles the touch first, so the cursor moves as usual before
                    // the keyboards are swapped.
                    boolean handled = super.onTouchEvent(motionEvent);
                    hideSystemKeyboard();
                    showT9Keyboard();
                    return handled;
                }
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setInputMode(InputMode mode) {
        // Null is treated as NORMAL.
        if (mode == null) {
            mode = InputMode.NORMAL;
        }
        this.inputMode = mode;
    }

    /**
     * Returns true when a keyboard was shown or added. Returns false when one is already held, or
     * when there is no root view. A keyboard already in the layout replays its layout animation.
     */
    private boolean showT9Keyboard() {
        if (this.keyboardView == null) {
            ViewGroup rootView = (ViewGroup) getRootView();
            if (rootView != null) {
                this.keyboardView = (ViewGroup) rootView.findViewById(R.id.t9_keyboard);
                if (this.keyboardView != null) {
                    this.keyboardView.setVisibility(View.VISIBLE);
                    this.keyboardView.startLayoutAnimation();
                } else {
                    this.keyboardView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.t9_keyboard, rootView, false);
                    bindKeyboardKeys(this.keyboardView);
                    rootView.addView(this.keyboardView);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the keyboard for the current mode before hiding the other one, and returns whether the
     * new one was shown.
     */
    public boolean switchKeyboard() {
        switch (this.inputMode) {
            case NORMAL:
                boolean systemShown = showSystemKeyboard();
                hideT9Keyboard();
                return systemShown;
            case T9:
                boolean t9Shown = showT9Keyboard();
                hideSystemKeyboard();
                return t9Shown;
            default:
                return false;
        }
    }
}
