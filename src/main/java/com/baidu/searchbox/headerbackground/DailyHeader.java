/*
 * Fallback header under the key "daily": it counts as in range at every time, and its logo link is
 * built from the time by HeaderUtils.buildBaikeUrl.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;

public class DailyHeader extends TimedHeaderBackground {
    public DailyHeader(HeaderBackground background, HeaderBackground logo) {
        super(background, logo);
    }

    @Override
    public String getKey() {
        return "daily";
    }

    @Override
    public String getText(Context context, long time) {
        return HeaderUtils.buildBaikeUrl(time);
    }

    @Override
    public boolean isInRange(long time) {
        return true;
    }
}
