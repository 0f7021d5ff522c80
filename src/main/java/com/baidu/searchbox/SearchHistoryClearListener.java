package com.baidu.searchbox;

import android.content.DialogInterface;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.SuggestionsAdapter$SuggestionType;

class SearchHistoryClearListener implements DialogInterface.OnClickListener {
    final ClearHistoryClickListener owner;
    SearchHistoryClearListener(ClearHistoryClickListener clearHistoryClickListener) {
        this.owner = clearHistoryClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1: positive button
        if (which == -1) {
            // The query is emptied first, because the controller reset and the suggestion update
            // below read the current query.
            this.owner.activity.setQuery("");
            // Clears the editable in place when there is one, and falls back to setText otherwise.
            if (this.owner.activity.queryEditText.getEditableText() != null) {
                this.owner.activity.queryEditText.getEditableText().clear();
            } else {
                this.owner.activity.queryEditText.setText("");
            }
            this.owner.activity.searchController.reset();
            // beginRefresh and endRefresh enclose the store clear and the empty history update.
            this.owner.activity.suggestionListView.beginRefresh();
            this.owner.activity.historyStore.clear();
            this.owner.activity.suggestionsAdapter.updateSuggestions(null, SuggestionsAdapter$SuggestionType.HISTORY, this.owner.activity.getQuery());
            this.owner.activity.suggestionListView.endRefresh();
            StatisticsLogger.recordEvent(this.owner.activity.getApplicationContext(), "010205");
        }
    }
}
