/*
 * Callback that receives the SearchBoxState of an item the user selected.
 */
package com.baidu.searchbox.ui;

public interface ItemSelectListener {
  public void onItemSelected(SearchBoxState state);
}
