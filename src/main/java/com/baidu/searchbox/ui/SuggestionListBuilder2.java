package com.baidu.searchbox.ui;

/**
 * Builds the suggestion list of the default searchable, merging history, local and web items
 * as SuggestionListBuilder does.
 */
public class SuggestionListBuilder2 extends SuggestionListBuilder {
}
