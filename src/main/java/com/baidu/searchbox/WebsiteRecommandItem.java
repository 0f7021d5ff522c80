/*
 * Holds a titled, indexed group of recommended website items for the recommendation activity.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.websiterecommand.WebsiteItem;

import java.util.List;

class WebsiteRecommandItem {
  WebsiteRecommandItem(WebsiteRecommandActivity activity) {
    this.activity = activity;
  }

  public String getTitle() {
    return title;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setItems(List items) {
    this.items = items;
  }

  public List getItems() {
    return items;
  }
  
  /**
   * Joins item titles with a comma after each, so titles A and B give "A,B,"; items must be
   * WebsiteItem instances and the list must be set before this is called.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < items.size(); i++) {
      sb.append(((WebsiteItem)items.get(i)).getTitle());
      sb.append(",");
    }
    
    return sb.toString();
  }

  private String title;
  private int index;
  private List items;

  final WebsiteRecommandActivity activity;
}
