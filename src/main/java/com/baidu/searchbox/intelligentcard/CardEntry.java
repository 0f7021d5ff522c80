/*
 * Plain data holder for a card's sort order, update time and label.
 */
package com.baidu.searchbox.intelligentcard;

public class CardEntry {

    public int sortOrder;
    
    public long updateTime;

    public String label;

}
