/*
 * Cursor of suggestion rows that also exposes its SearchableInfo and authority.
 */
package com.baidu.searchbox.suggestion.source;

public interface SearchableEntry extends SuggestionCursor {
    SearchableInfo getSearchable();

    String getAuthority();
}
