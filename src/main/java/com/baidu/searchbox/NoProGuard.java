package com.baidu.searchbox;

/**
 * Marks a class whose members are called by name (from JavaScript) and must keep their names.
 */
public interface NoProGuard {
}
