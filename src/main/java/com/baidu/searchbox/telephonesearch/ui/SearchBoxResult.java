/*
 * Plain holder for the submitted search text and the box's mode at click time.
 */
package com.baidu.searchbox.telephonesearch.ui;

public class SearchBoxResult {

    public String text;
    public SearchBoxLayout.FloatSearchboxMode mode;

}
