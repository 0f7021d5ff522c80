package com.baidu.searchbox.net.parser;

/**
 * The kinds of reminder a pullcue reply names in its data's "name" attribute.
 */
public enum CueParser$CueType {
    tieba
}
