/*
 * Merges suggestions from a WebSuggestion source and a WebSearchable source behind one
 * SearchableBase interface. Listener, query, cancel and clear calls are passed to both sources in
 * turn. getSuggestions joins their current lists into one: web items come first, then the second
 * source's items after sortByPriority.
 */
package com.baidu.searchbox.search;

import android.content.Context;

import com.baidu.searchbox.database.SearchDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * CompositeSuggestion is the suggestion manager for dealing with all suggestions.
 */
public class CompositeSuggestion extends SearchableBase {
    SuggestionBase webSuggestion = null;
    WebSearchable localSuggestion = null;

    public CompositeSuggestion(Context context) {
        super(context);
        this.webSuggestion = new WebSuggestion(context);
        this.localSuggestion = new WebSearchable(context);
    }

    @Override
    public void setListener(SearchCallback callback) {
        // The callback goes to the base and to both children, so all three report to the same
        // listener.
        super.setListener(callback);
        this.webSuggestion.setListener(callback);
        this.localSuggestion.setListener(callback);
    }

    @Override
    public void setQuery(String query) {
        this.webSuggestion.setQuery(query);
        this.localSuggestion.setQuery(query);
    }

    @Override
    public void cancel() {
        this.webSuggestion.cancel();
        this.localSuggestion.cancel();
    }

    @Override
    public List getSuggestions() {
        // A new list is built on every call, so the returned list is separate from the sources'
        // own lists. Each element is cast to SearchDataItem, so any other element type throws
        // ClassCastException.
        List suggestions = new ArrayList();
        List webSuggestionList = this.webSuggestion.getSuggestions();
        List appSuggestionList = this.localSuggestion.getSuggestions();
        appSuggestionList = WebSearchable.sortByPriority(appSuggestionList);
        if (webSuggestionList != null) {
            for (Object o : webSuggestionList) {
                suggestions.add((SearchDataItem) o);
            }
        }
        if (appSuggestionList != null) {
            for (Object o : appSuggestionList) {
                suggestions.add((SearchDataItem) o);
            }
        }
        return suggestions;
    }

    @Override
    public void clearSuggestions() {
        this.webSuggestion.clearSuggestions();
        this.localSuggestion.clearSuggestions();
    }
}
