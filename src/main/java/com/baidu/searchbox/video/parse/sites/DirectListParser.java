/*
 * Inherits ListFirstParser unchanged and returns the first list entry of the page.
 */
package com.baidu.searchbox.video.parse.sites;

public class DirectListParser extends ListFirstParser{

		
}
