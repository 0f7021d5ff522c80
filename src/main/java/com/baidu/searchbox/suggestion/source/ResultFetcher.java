/*
 * Declares how a set of source cursors is merged into limited suggestion results.
 */
package com.baidu.searchbox.suggestion.source;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ResultFetcher {
    SuggestionResults collect(SuggestionCursor query, CopyOnWriteArrayList sources, int maxResults);
}
