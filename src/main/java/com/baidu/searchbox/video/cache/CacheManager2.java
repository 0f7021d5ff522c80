/*
 * Returns one process-wide SqliteCache, created on the first call from the application context and
 * reused on every later call, typed as CacheFlags.
 */
package com.baidu.searchbox.video.cache;

import android.content.Context;

public class CacheManager2 extends CacheManagerBase {
	private static SqliteCache cache = null;
	
	// 获取缓存， 默认获取SQlite缓存
	public CacheFlags getCache(Context ctx) {
		if(cache == null){
			cache = new SqliteCache(ctx.getApplicationContext());
		}
		return cache;
	}
}
