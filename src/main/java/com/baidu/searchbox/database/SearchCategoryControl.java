package com.baidu.searchbox.database;

import android.content.Context;

import com.baidu.searchbox.AppConfig;

/**
 * Search categories. The web search is the default and, while the searchCategory table holds no
 * other category, the current one.
 */
public final class SearchCategoryControl {

    static final String WEB_ID = "web";

    private SearchCategoryControl() {
    }

    public static boolean isWebSearch(SearchableType type) {
        return type == null || WEB_ID.equals(type.getId());
    }

    public static boolean isDefaultSearchable(SearchableType type) {
        return isWebSearch(type);
    }

    /**
     * Columns of the searchCategory table.
     */
    public enum SearchableTypeColumns {
        _id,
        search_name,
        search_url,
        suggest_url,
        position,
        hint,
        icon_normal,
        icon_selected,
        icon_search;
    }

    /**
     * One search category: its id, name, the prefix of its search URL (the query is appended) and
     * of its suggestion URL (null: the built-in web suggestion URL).
     */
    public static final class SearchableType {

        private final String id;
        private final String name;
        private final String searchUrl;
        private final String suggestUrl;

        SearchableType(String id, String name, String searchUrl, String suggestUrl) {
            this.id = id;
            this.name = name;
            this.searchUrl = searchUrl;
            this.suggestUrl = suggestUrl;
        }

        public static SearchableType getDefault(Context context) {
            return new SearchableType(WEB_ID, "\u7f51\u9875",
                    AppConfig.baseUrl + "/s?tn=zbios&pu=sz%401320_480&bd_page_type=1&word=", null);
        }

        public static SearchableType getCurrent(Context context) {
            return getDefault(context);
        }

        public static SearchableType fromContext(Context context) {
            return getCurrent(context);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSearchUrl() {
            return searchUrl;
        }

        public String getSuggestUrl() {
            return suggestUrl;
        }
    }
}
