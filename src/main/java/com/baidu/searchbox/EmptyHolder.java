/*
 * Declares a public final class with no members.
 */
package com.baidu.searchbox;

public final class EmptyHolder {
}
