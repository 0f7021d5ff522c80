/*
 * Bit flags for cache modes: NONE, NORMAL and SQL each use a separate bit. Subclasses set them
 * with addFlag, and hasFlag is true when any bit of its argument is set.
 */
package com.baidu.searchbox.video.cache;

public abstract class CacheFlags {
	// 缓存无效
	public static final int NONE = 0x1;
	// 一般缓存, 在内存中保存播放位置
	public static final int NORMAL = 0x2;
	// 采用SQLite缓存
	public static final int SQL = 0x4;
	
	private int flags = 0;
	public boolean hasFlag(int flag) { 
		return (flags & flag) != 0;
	}
	
	protected void addFlag(int flag)  {
		flags |= flag;
	}
}
