/*
 * Timed header that pairs a background and a logo with a key and an inclusive time window given in
 * seconds. It is in range inside the window and expired after it. Its text is the logo URL, or a
 * date-based encyclopedia URL when no logo URL is set.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.text.TextUtils;

public class RangedHeaderBackground extends TimedHeaderBackground {

	final protected long start;
	
	final protected long end;

	final protected String logoUrl;
	
	final protected String key;
	
	public RangedHeaderBackground(HeaderBackground background, HeaderBackground logo, 
			String key, long start, long end, String logoUrl) {
		super(background, logo);
		this.key = key;
		this.start = toMillis(start);
		this.end = toMillis(end);
		this.logoUrl = logoUrl;
	}
	
	@Override
	public String getKey() {
		return this.key;
	}
	
	@Override
	public String getText(Context context, long time) {
		return TextUtils.isEmpty(logoUrl)?HeaderUtils.buildBaikeUrl(time):logoUrl;
	}

	@Override
	public boolean isInRange(long time) {
		// Both ends are inclusive. For example, a start of 100 s and an end of 200 s cover
		// 100,000–200,000 ms.
		return time >= start && time <= end;
	}

	@Override
	public boolean isExpired(Context context, long time) {
		return time > end;
	}
}
