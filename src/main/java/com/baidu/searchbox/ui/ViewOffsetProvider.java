/*
 * Contract for laying out a child at a scroll position and returning an offset for a scroll
 * position.
 */
package com.baidu.searchbox.ui;

import android.view.View;

public interface ViewOffsetProvider {
  void layoutChild(View viewAt, int scrollPos, int childLeft);

  int getOffset(int scrollPos);
}
