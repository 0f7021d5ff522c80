package com.baidu.android.ext.widget;

/**
 * Called when a {@link PopupWindow} is dismissed.
 */
public interface OnDismissListener extends android.widget.PopupWindow.OnDismissListener {
    void onDismiss();
}
