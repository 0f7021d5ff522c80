/*
 * Pairs one text view with a recommended-website adapter.
 */
package com.baidu.searchbox;

import android.widget.TextView;

class SuggestionTextHolder {
  SuggestionTextHolder(WebsiteRecommandAdapter adapter) {
    this.adapter = adapter;
  }

  TextView text;
  final WebsiteRecommandAdapter adapter;
}
