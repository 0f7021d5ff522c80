/*
 * Gives CATEGORIES indexes names: analog is ordinal 0, digital is ordinal 1.
 */
package com.baidu.searchbox.widget;

/**
 * 仅用于取Category值,不改变Category数组的定义.
 * 若增加新钟表,同步在此增加Category的第N个值.如增加水晶样式,水晶要在柏林和翡冷翠后面,则增加一个值crystal.
 */
enum CategoryEnum {
    analog,
    digital
}
