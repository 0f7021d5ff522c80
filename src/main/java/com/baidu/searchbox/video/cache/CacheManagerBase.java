/*
 * Empty abstract base type that CacheManager2 extends.
 */
package com.baidu.searchbox.video.cache;

public abstract class CacheManagerBase {
}
