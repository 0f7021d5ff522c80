/*
 * Inherits ListFirstParser unchanged; ParserFactory picks it for shuangtv.net pages.
 */
package com.baidu.searchbox.video.parse.sites;

public class SimpleListParser extends ListFirstParser{
		
}
