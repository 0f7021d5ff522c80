package com.baidu.searchbox.ui;

import android.content.Context;
import android.text.TextUtils;

/**
 * State of a search box: its query, its voice suggestions and where the query came from. Each
 * browser window keeps one; the one applied last is the app's current search box state.
 */
public class SearchBoxStateInfo {

    /**
     * Where a query came from, with the value the statistics log.
     */
    public enum Source {
        MAIN_BOX_TEXT("app_mainbox_txt");

        private final String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static SearchBoxStateInfo sCurrent;

    private String query;
    private String[] suggestions;
    private Source source = Source.MAIN_BOX_TEXT;

    public SearchBoxStateInfo(Context context) {
    }

    public void copyFrom(SearchBoxStateInfo other) {
        if (other == null) {
            query = null;
            suggestions = null;
            source = Source.MAIN_BOX_TEXT;
            return;
        }
        query = other.query;
        suggestions = other.suggestions == null ? null : other.suggestions.clone();
        source = other.source;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String[] getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(String[] suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * The text the input shows when no suggestion line is shown.
     */
    public String getInputText() {
        return query == null ? "" : query;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    /**
     * True when the box holds this URL as its query.
     */
    public boolean handlesUrl(String url) {
        return !TextUtils.isEmpty(url) && TextUtils.equals(url.trim(), query == null ? null : query.trim());
    }

    /**
     * Makes this the current search box state.
     */
    public void apply(Context context) {
        SearchBoxStateInfo current = new SearchBoxStateInfo(context.getApplicationContext());
        current.copyFrom(this);
        setCurrent(current);
    }

    public void updateState(Context context) {
        apply(context);
    }

    private static synchronized void setCurrent(SearchBoxStateInfo state) {
        sCurrent = state;
    }

    public static void resetState() {
        setCurrent(null);
    }

    public static void onExit() {
        setCurrent(null);
    }
}
