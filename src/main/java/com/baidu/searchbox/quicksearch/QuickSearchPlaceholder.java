/*
 * Package-private class with no members and no behaviour.
 */
package com.baidu.searchbox.quicksearch;

class QuickSearchPlaceholder {
}
