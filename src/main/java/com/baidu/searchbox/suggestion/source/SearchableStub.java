/*
 * Package-private class with no fields or methods.
 */
package com.baidu.searchbox.suggestion.source;

class SearchableStub {
}
