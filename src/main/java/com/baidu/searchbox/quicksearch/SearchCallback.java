/*
 * Callback that receives a keyword and whether it matched after a match attempt.
 */
package com.baidu.searchbox.quicksearch;

public interface SearchCallback {
	public void onUpdate(String keyword, boolean matched);
}
