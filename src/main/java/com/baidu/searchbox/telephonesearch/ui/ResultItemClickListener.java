package com.baidu.searchbox.telephonesearch.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.telephonesearch.PhoneEntityGroup;
import com.baidu.searchbox.telephonesearch.SuggestionItem;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

    final PhoneNumbersEntryFragment owner;

    ResultItemClickListener(PhoneNumbersEntryFragment owner) {
        this.owner = owner;
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has been clicked.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // get item tag, it might be a PhoneEntityGroup or a Suggestion item
        final Object tag = view.getTag();
        // The row's tag decides what happens. Tags of any other type are ignored.
        if (tag instanceof PhoneEntityGroup) {
            // if click a PhoneEntityGroup, report its first entry as the new query
            PhoneEntityGroup group = (PhoneEntityGroup) tag;
            // The group must hold at least one entry, because get(0) throws on an empty list. The
            // first entry's name becomes the new query.
            String query = group.getEntries().get(0).getName();
            owner.mListener.onQueryChange(query);

            // Logged after the listener is told, using the application context.
            StatisticsLogger.logEvent(
                    owner.mInflater.getContext().getApplicationContext(), "013501", query);
        } else if (tag instanceof SuggestionItem) {
            // if click a Suggestion item, let the callbacks handle it
            SuggestionItem item = (SuggestionItem) tag;
            // callbacks is optional. Without it, tapping a suggestion does nothing.
            if (owner.mCallbacks != null) {
                owner.mCallbacks.onSuggestionSelect(item);
            }
        }
    }

}
