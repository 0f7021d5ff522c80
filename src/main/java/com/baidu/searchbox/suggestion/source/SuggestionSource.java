package com.baidu.searchbox.suggestion.source;

/**
 * A source of suggestions, known by its name.
 */
public interface SuggestionSource {
    String getName();
}
