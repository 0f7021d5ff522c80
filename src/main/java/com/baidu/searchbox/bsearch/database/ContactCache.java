/*
 * Tracks, per key, how often it was hit versus shown and when it was last shown, and hands back
 * keys that have waited long enough or were shown recently. The counters live in static
 * collections shared by every instance. Any method creates a key's slot on first use, and slots
 * are never removed. Both collect methods first check a running maximum and return null when no
 * item can qualify, without scanning.
 */
package com.baidu.searchbox.bsearch.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactCache {
	private static ContactCache instance = null;
	public static ContactCache getInstance() {
		if (instance == null)
			instance = new ContactCache();
		return instance;
	}

	private static ArrayList items = new ArrayList();
	private static HashMap indexByKey = new HashMap();
	/**
	 * Returns key's position in items. A new key gets a zeroed CacheItem appended, and size-1 is
	 * recorded as its index.
	 */
	private int indexOf(String key) {
		int item_index;
		if (indexByKey.containsKey(key)) {
			item_index = (Integer)indexByKey.get(key);
		} else {
			items.add(new CacheItem(key));
			indexByKey.put(key, items.size() - 1);
			item_index = items.size() - 1;
		}
		return item_index;
	}

	private static long maxWait = -1;
	/**
	 * maxWait starts at -1, so with no hits since the last collect the gate fails for any positive
	 * threshold. Example with threshold 3: three hits with no shows record waits 0, 1 and 2.
	 * maxWait is then 2, 2+1 >= 3 passes, and the item's gap of 3 is returned and zeroed.
	 */
	public synchronized List collectReady(int output_suggestion_refresh_waiting_times) {
		// here we includes the potential -1
		if (!(maxWait + 1 >= output_suggestion_refresh_waiting_times))
			return null;

		List result = new ArrayList();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			CacheItem item = (CacheItem)iter.next();
			if (item.hitCount - item.shownCount >= output_suggestion_refresh_waiting_times) {
				result.add(item.key);
				item.hitCount = 0;
				item.shownCount = 0;
			}
		}

		maxWait = 0;
		return result;
	}

	public synchronized void recordHit(String key) {
		CacheItem item = (CacheItem) items.get(indexOf(key));
		// The gap is taken before the increment, which is why collectReady adds one to maxWait.
		long wait = item.hitCount - item.shownCount;
		if (wait > maxWait)
			maxWait = wait;
		item.hitCount++;
	}

	private static long maxTime = -1;
	public synchronized void recordTime(String key, long time) {
		CacheItem item = (CacheItem) items.get(indexOf(key));
		item.shownCount++;
		item.lastTime = time;
		if (maxTime < time)
			maxTime = time;
	}

	public synchronized List collectAbove(int threshold_time_by_lower_bound) {
		// maxTime is never lowered, and the gate uses >= while items need a strictly greater
		// lastTime, so when maxTime equals the threshold an empty list can come back.
		if (!(maxTime >= threshold_time_by_lower_bound))
			return null;
		List result = new ArrayList();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			CacheItem item = (CacheItem)iter.next();
			if (item.lastTime > threshold_time_by_lower_bound) {
				result.add(item.key);
			}
		}
		return result;
	}

	public synchronized void reset(String key) {
		CacheItem item = (CacheItem) items.get(indexOf(key));
		item.hitCount = 0;
		item.shownCount = 0;
		item.lastTime = 0;
	}

	/**
	 * How often a source was hit and shown, and when it was last shown.
	 */
	static class CacheItem {
		final String key;
		long hitCount = 0;
		long shownCount = 0;
		long lastTime = 0;

		CacheItem(String key) {
			this.key = key;
		}
	}
}
