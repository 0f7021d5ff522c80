package com.baidu.searchbox.search;

import android.content.Context;

import java.util.List;

/**
 * An abstract class which provides basic access to the suggestion buffer and
 * query requests.
 */
public abstract class SearchableBase {

    /**
     * May be null; every notify method checks before calling it.
     */
    protected SearchCallback listener;

    String query;

    protected Context context;

    /**
     * @param context
     */
    public SearchableBase(Context context) {
        this.context = context;
    }

    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    /**
     * sets the query and notifies the listener
     * 
     * @param query
     */
    public void setQuery(String query) {
        // The query is stored before onSearchStarted, so the listener already sees it through
        // getQuery.
        this.query = query;
        if (listener != null) {
            listener.onSearchStarted();
        }
    }

    /**
     * replaces suggestions with the given list
     * 
     * @param suggestions
     */
    public void setSuggestions(List suggestions) {
    }

    /**
     * notifies listener that the search has finished
     */
    public void notifyFinished() {
        if (null != listener) {
            listener.onSearchFinished();
        }
    }

    /**
     * Notifies listener about the query change. If the listener is not set,
     * does nothing.
     * 
     * @param newQuery
     */
    public void notifyQueryChanged(String newQuery) {
        if (null != listener) {
            listener.onQueryChanged();
        }
    }

    /**
     * releases the resources of the searchable
     */
    abstract public void cancel();

    /**
     * returns a list of suggestion result to display
     * 
     * @return
     */
    abstract public List getSuggestions();

    /**
     * clears suggestions
     */
    abstract public void clearSuggestions();

    /**
     * returns current query. returns empty string if the searcher is not
     * initialized with a query string
     * 
     * @return
     */
    public String getQuery() {
        // A null query is replaced by and stored as "", so this never returns null.
        if (null == query) {
            query = "";
        }
        return query;
    }

    /**
     * notifies listener that the search has no result
     */
    public void notifyEmpty() {
        if (null != listener) {
            listener.onResultEmpty();
        }
    }

    /**
     * notifies listener that the results are complete
     */
    public void notifyComplete() {
        if (null != listener) {
            listener.onResultComplete();
        }
    }
}
