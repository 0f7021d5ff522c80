/*
 * On the confirm dialog's positive button, clears the query, the input field, the suggestions and
 * the stored search history, then logs a statistics event. Any other button does nothing.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.SuggestionsAdapter;

class SearchHistoryClearListener implements DialogInterface.OnClickListener {
    final ClearHistoryClickListener owner;
    SearchHistoryClearListener(ClearHistoryClickListener clearHistoryClickListener) {
        this.owner = clearHistoryClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1: positive button
        if (which == -1) {
            this.owner.activity.setQuery("");
            // Clearing the existing Editable empties the field in place; setText is the fallback
            // when the field has no Editable.
            if (this.owner.activity.inputEditText.getEditableText() != null) {
                this.owner.activity.inputEditText.getEditableText().clear();
            } else {
                this.owner.activity.inputEditText.setText("");
            }
            this.owner.activity.searchable.clearSuggestions();
            // beginRefresh and endRefresh bracket both the history clear and the adapter update
            // with a null list, so the two changes fall inside one begin/end pair.
            this.owner.activity.suggestionList.beginRefresh();
            this.owner.activity.historyControl.clearHistory();
            this.owner.activity.suggestionsAdapter.updateSuggestions(null, SuggestionsAdapter.SuggestionType.HISTORY, this.owner.activity.getCurrentQuery());
            this.owner.activity.suggestionList.endRefresh();
            StatisticsLogger.logEvent(this.owner.activity.getApplicationContext(), "010205");
        }
    }
}
