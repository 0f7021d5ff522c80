/*
 * Click handler for suggestion rows; it reads the row's SearchDataItem from the view tag. A
 * database entry starts an APK download at once when the appAutoDownloadAccessFlag preference is
 * already true. Otherwise it sets that flag and shows a confirmation dialog. A text entry opens
 * its value in the search browser, and any other item is handed to the adapter's search state
 * listener as removed. The click then reports an event code chosen by the branch taken.
 */
package com.baidu.searchbox.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.database.DatabaseEntry;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.database.TextEntry;
import com.baidu.searchbox_zte.R;

class SuggestionClickListener implements View.OnClickListener {
  final SuggestionsAdapter adapter;

  SuggestionClickListener(SuggestionsAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View clickedItem) {
    SearchDataItem item = (SearchDataItem) clickedItem.getTag();

    // A missing tag or an unset listener ends the click before any event is reported.
    if (item == null || this.adapter.searchStateListener == null) {
      return;
    }

    String event;

    if (item instanceof DatabaseEntry) {
      Context appContext = clickedItem.getContext()
          .getApplicationContext();
      SharedPreferences shared = PreferenceManager
          .getDefaultSharedPreferences(appContext);

      // The preference defaults to false, so the first click on a database entry on a fresh
      // install reaches the dialog branch.
      if (shared.getBoolean("appAutoDownloadAccessFlag",
          false)) {
        // The row is disabled before the download starts, so it gets no further clicks while it
        // stays disabled.
        clickedItem.setEnabled(false);
        this.adapter.startApkDownload(clickedItem.getContext(),
            (DatabaseEntry) item);
      } else {
        // The flag is written as true before the dialog appears, so the next click goes straight
        // to the download unless a dialog listener resets it. commit() writes it synchronously.
        PreferenceManager.getDefaultSharedPreferences(
            clickedItem.getContext().getApplicationContext())
            .edit().putBoolean("appAutoDownloadAccessFlag",
                true).commit();

        AlertDialog.Builder builder = new AlertDialog.Builder(
            clickedItem.getContext());

        SuggestionDeleteListener listener = new SuggestionDeleteListener(
            this.adapter);
        // The positive-button listener receives both the clicked view and its entry before it is
        // attached.
        listener.setItem(clickedItem, (DatabaseEntry) item);
        builder.setPositiveButton(R.string.app_auto_download_dialog_ok,
            listener);

        builder.setNegativeButton(R.string.app_auto_download_dialog_cancel,
            new AutoDownloadDisableListener(this));

        View dialogView = LayoutInflater.from(clickedItem.getContext())
            .inflate(R.layout.app_auto_download_dialog, null);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // The dialog's views are looked up only after show(), because an AlertDialog builds its
        // content when it is first shown.
        dialog.show();

        TextView alertTextView = (TextView) dialog.findViewById(R.id.app_auto_download_dialog_text);
        alertTextView
            .setText(clickedItem.getContext().getString(
                R.string.app_auto_download_dialog_text_prefix)
                + "\"" + item.getTitle() + "\"?");
        CheckBox autoDownloadCB = (CheckBox) dialog
            .findViewById(R.id.app_auto_download_dialog_chexkbox);
        // The checkbox starts checked, and AutoDownloadCheckListener only sees changes the user
        // makes afterwards.
        autoDownloadCB.setChecked(true);
        autoDownloadCB.setOnCheckedChangeListener(new AutoDownloadCheckListener(
            this));
      }

      event = "010217";
    } else if (item instanceof TextEntry) {
      TextEntry entry = (TextEntry) item;
      SearchBrowserFragment.openUrlWithInput(clickedItem
          .getContext(), entry.getValue(), entry
          .getValue());
      event = "010216";
    } else {
      this.adapter.searchStateListener.onSuggestionRemoved(item);
      event = "010215";
    }

    // Reached from all three branches, including the dialog case where no download has started
    // yet.
    this.adapter.reportSuggestionEvent(event, item);
  }
}
