/*
 * Base for header entries that pair an optional background and logo. updateTime pushes the current
 * time and day slot into both and records them. Subclasses supply the key, the text and the range
 * test, while isExpired defaults to never and release does nothing.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;

public abstract class TimedHeaderBackground {
	
	protected long time;
	
	protected HeaderUtils.DailyTime dailyTime;
	
	final protected HeaderBackground background;
	
	final protected HeaderBackground logo;
	
	public TimedHeaderBackground(HeaderBackground background, HeaderBackground logo) {
		this.background = background;
		this.logo = logo;
	}
	
	public abstract String getKey();
	
	public abstract String getText(Context context, long time);

	public abstract boolean isInRange(long time);
	
	public void updateTime(long time, HeaderUtils.DailyTime dailyTime) {
		if(background != null) {
			background.setTime(time, dailyTime);
		}
		if(logo != null) {
			logo.setTime(time, dailyTime);
		}
		this.time = time;
		this.dailyTime = dailyTime;
	}
	
	public HeaderBackground getBackground() {
		return this.background;
	}
	
	public boolean isExpired(Context context, long time) {
		return false;
	}

	public void release() {
		
	}
	
	public HeaderBackground getLogo() {
		return this.logo;
	}
	
	public static long toMillis(long seconds) {
		// For example, 1,500 seconds gives 1,500,000 ms.
		return seconds * 1000L;
	}
	
}
