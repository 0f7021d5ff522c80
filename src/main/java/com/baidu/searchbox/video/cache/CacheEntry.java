/*
 * Plain record of one cached playback entry: the resolved URL, the last playback position and an
 * access time, held in public fields the cache changes in place.
 */
package com.baidu.searchbox.video.cache;

public class CacheEntry{
	public CacheEntry(String url,int pos,long time){
		this.url = url;
		position = pos;
		accessTime = time;
	}
	
	public String url;
	public int position;
	public long accessTime;
}
