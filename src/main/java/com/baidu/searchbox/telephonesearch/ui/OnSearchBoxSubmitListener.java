/*
 * Receives a SearchBoxResult when the search box's action button submits.
 */
package com.baidu.searchbox.telephonesearch.ui;

public abstract interface OnSearchBoxSubmitListener {

    abstract void onSearchBoxSubmit(SearchBoxResult result);
}
