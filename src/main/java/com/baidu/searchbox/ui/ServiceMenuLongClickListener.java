/*
 * Long-click handler that shows a centred popup menu for a service entry and keeps the entry's
 * link for the menu's actions. The popup is stored on the shared panel, so a new long click
 * replaces the previous one. Key events go to MenuKeyListener2 and copy-link clicks go to
 * MenuActionClickListener, and both get this listener.
 */
package com.baidu.searchbox.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox_zte.R;

class ServiceMenuLongClickListener implements View.OnLongClickListener {
  final ServiceEntryAdapter panel;
  final String videoLink;

  ServiceMenuLongClickListener(ServiceEntryAdapter service, String link) {
    panel = service;
    videoLink = link;
  }

  @Override
  public boolean onLongClick(View view) {
    View menuView = panel.inflater
        .inflate(R.layout.baidu_service_menu, null, false);

    TextView copyView = (TextView) menuView.findViewById(R.id.copy_link);

    // Any menu still open from an earlier long click is dismissed before panel.popupWindow is
    // overwritten. Without this, the old window would stay on screen with no field pointing to it.
    if (panel.popupWindow != null) {
      panel.popupWindow.dismiss();
    }

    panel.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        true);
    panel.popupWindow.setBackgroundDrawable(panel.context.getResources().getDrawable(
        R.drawable.menu_background));
    panel.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    // The menu view takes focus so that its OnKeyListener can receive key events.
    menuView.setFocusable(true);
    menuView.setFocusableInTouchMode(true);

    View.OnKeyListener keyListener = new MenuKeyListener2(this);
    menuView.setOnKeyListener(keyListener);

    View.OnClickListener clickListener = new MenuActionClickListener(this);
    copyView.setOnClickListener(clickListener);

    // Returning true consumes the long click, so no ordinary click follows it.
    return true;
  }
}
