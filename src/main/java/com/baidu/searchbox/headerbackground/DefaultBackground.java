/*
 * Background whose drawable comes from HeaderUtils using the stored DailyTime. It reports a change
 * whenever the current DailyTime no longer equals that stored value.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.searchbox.headerbackground.HeaderUtils.DailyTime;

public class DefaultBackground extends HeaderBackground {
    @Override
    public Drawable getDrawable(Context context) {
        return HeaderUtils.getDailyDrawable(context, dailyTime);
    }

    @Override
    public boolean isChangedFrom(long currentTime, DailyTime currentDailyTime) {
        return !currentDailyTime.equals(dailyTime);
    }
}
