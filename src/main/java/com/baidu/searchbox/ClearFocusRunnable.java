/*
 * Shows the soft keyboard for the search input, unless skipShowInputMethod is set, in which case
 * it clears that flag and skips this one showing.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.util.Utility;

class ClearFocusRunnable implements Runnable {
  ClearFocusRunnable(SearchActivity activity) {
    this.activity = activity;
  }

  public void run() {
    if(SearchActivity.skipShowInputMethod) {
      SearchActivity.skipShowInputMethod = false;
      return;
    }
    
    Utility.showInputMethod(activity, activity.inputEditText);
  }

  final SearchActivity activity;
}
