package com.baidu.searchbox.search;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.ActiveManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Web suggestion source that builds the suggestion server URL and records
 * query and display statistics.
 */
public class WebSuggestion extends SuggestionBase {

    public WebSuggestion(Context context) {
        super(context);
    }

    /**
     * Despite the name, this only logs a statistics event with the current searchable type id and
     * the typed query. It is private, so it does not replace the base class fetch.
     */
    private void fetchSuggestions(String query) {
        StatisticsLogger stat = StatisticsLogger.getInstance(this.context);
        List<String> list = new ArrayList<String>();
        list.add(SearchCategoryControl.SearchableType.getCurrent(this.context).getId());
        list.add(query);
        stat.addEvent(stat.buildEvent("010211", list));
    }

    /**
     * Records a display statistic after the base preparation.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        reportDisplay();
    }

    private void reportDisplay() {
        StatisticsLogger stat = StatisticsLogger.getInstance(this.context);
        List<String> keys = new ArrayList<String>();
        keys.add(SearchCategoryControl.SearchableType.getCurrent(this.context).getId());
        // This is the inherited query field, not a parameter, so it reports whatever query was
        // last stored.
        keys.add(query);
        stat.addEvent(stat.buildEvent("010213", keys));
    }

    /**
     * Provide the Sug Server URL with the query for Web suggestion.
     *
     * @param query the query user typed to search.
     * @return the complete query url.
     */
    @Override
    protected String buildUrl(String query) {
        // The query arrives already URL-encoded and is appended verbatim, so a configured suggest
        // URL must end exactly where the query belongs.
        String localSugUrl = SearchCategoryControl.SearchableType.getCurrent(this.context).getSuggestUrl();
        if (!TextUtils.isEmpty(localSugUrl)) {
            localSugUrl = ActiveManager.getInstance(this.context).processUrl(localSugUrl) + query;
            // Turns entity-escaped ampersands in the configured URL into plain separators.
            return localSugUrl.replace("&amp;", "&");
        } else {
            // Fallback template; the "%@" placeholder after "wd=" is replaced by the query.
            String url = "http://suggestion.example/su?p=3&ie=utf-8&wd=%@";
            url = url.replace("wd=%@", "wd=" + query);
            return url;
        }
    }

    /**
     * Records the typed query for statistics.
     */
    @Override
    protected void onQuery(String query) {
        super.onQuery(query);
        fetchSuggestions(query);
    }

}
