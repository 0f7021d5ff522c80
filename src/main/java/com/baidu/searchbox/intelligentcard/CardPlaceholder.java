/*
 * Empty package-private class with no fields or methods.
 */
package com.baidu.searchbox.intelligentcard;

class CardPlaceholder {

}
