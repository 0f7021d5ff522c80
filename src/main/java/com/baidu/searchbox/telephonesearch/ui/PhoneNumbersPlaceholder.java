/*
 * Empty package-private class with no fields or methods.
 */
package com.baidu.searchbox.telephonesearch.ui;

class PhoneNumbersPlaceholder {
}
