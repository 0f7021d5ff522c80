package com.baidu.searchbox.bsearch.database;

/**
 * 抽象记录类
 *
 */
public abstract class BaseRecord {
}
