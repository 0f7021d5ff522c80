/*
 * Contract each site parser implements: from a page URL and its content, return one extracted
 * string, possibly after fetching more resources, which is why IOException is declared.
 */
package com.baidu.searchbox.video.parse;

import java.io.IOException;

public interface PageParser {
	String parse(String pageUrl, String pageContent) throws IOException;
}
