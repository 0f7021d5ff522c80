/*
 * Runnable that pushes suggestions for CardSearchActivity's current query into its adapter as
 * NORMAL results. An empty query sends a null list, which clears the items and, because the
 * keyword is empty, refreshes the list so it hides.
 */
package com.baidu.searchbox.intelligentcard;

import android.text.TextUtils;

class SuggestionUpdateTask implements Runnable {

    final CardSearchActivity activity;

    SuggestionUpdateTask(CardSearchActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        if (TextUtils.isEmpty(activity.getQuery())) {
            activity.suggestionsAdapter.updateSuggestions(null,
                    CardSuggestionsAdapter.SuggestionType.NORMAL, activity.getQuery());

        } else {

            // Without a suggestion provider, a non-empty query leaves the adapter unchanged.
            if (activity.suggestionProvider != null) {
                activity.suggestionsAdapter
                        .updateSuggestions(
                                activity.suggestionProvider.getSuggestions(),
                                CardSuggestionsAdapter.SuggestionType.NORMAL, activity.getQuery());

            }

        }

    }

}
