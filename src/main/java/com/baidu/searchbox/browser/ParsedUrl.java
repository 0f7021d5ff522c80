package com.baidu.searchbox.browser;

import org.apache.http.ParseException;

/**
 * A web address split into its parts, as BookmarkItem does.
 */
public class ParsedUrl extends BookmarkItem {

    public ParsedUrl(String address) throws ParseException {
        super(address);
    }
}
