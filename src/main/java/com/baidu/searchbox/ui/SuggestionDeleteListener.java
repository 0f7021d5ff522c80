package com.baidu.searchbox.ui;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.searchbox.database.DatabaseEntry;

class SuggestionDeleteListener implements DialogInterface.OnClickListener {

    final SuggestionsAdapter adapter;

    private View itemView;

    private DatabaseEntry suggestion;

    SuggestionDeleteListener(SuggestionsAdapter adapter) {
        this.adapter = adapter;
        itemView = null;
        suggestion = null;
    }

    /**
     * Must be called before the dialog's button is clicked; onClick uses both fields without null
     * checks.
     */
    public void setItem(View itemView, DatabaseEntry suggestion) {
        this.itemView = itemView;
        this.suggestion = suggestion;
    }

    /**
     * Disables the row so it cannot be acted on again while its download is queued, then closes
     * the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        itemView.setEnabled(false);
        adapter.startApkDownload(itemView.getContext(), suggestion);
        dialog.dismiss();
    }
}
