/*
 * Base for one header image: subclasses supply the drawable. setTime records the start time and
 * DailyTime that isChangedFrom may compare against. By default nothing counts as changed.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.searchbox.headerbackground.HeaderUtils.DailyTime;

public abstract class HeaderBackground {
    protected long startTime;
    protected DailyTime dailyTime;

    public abstract Drawable getDrawable(Context context);

    public boolean isChangedFrom(long startTime, DailyTime dailyTime) {
        return false;
    }

    public void setTime(long startTime, DailyTime dailyTime) {
        this.startTime = startTime;
        this.dailyTime = dailyTime;
    }
}
