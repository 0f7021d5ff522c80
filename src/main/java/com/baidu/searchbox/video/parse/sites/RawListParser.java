/*
 * Inherits ListFirstParser unchanged; ParserFactory selects it as a case of its own.
 */
package com.baidu.searchbox.video.parse.sites;

public class RawListParser extends ListFirstParser{

		
}
