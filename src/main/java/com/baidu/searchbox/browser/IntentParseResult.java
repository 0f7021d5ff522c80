package com.baidu.searchbox.browser;

/**
 * What parsing a browser intent found: whether it asks for a search, and of which type.
 */
class IntentParseResult {

    final SearchBrowserFragment fragment;
    boolean searchRequest = false;
    String searchType = null;

    IntentParseResult(SearchBrowserFragment fragment) {
        this.fragment = fragment;
    }
}
