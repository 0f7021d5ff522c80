package com.baidu.browser.core;

import android.content.Context;

/**
 * 显示密度辅助工具类
 */
public final class DensityUtil {
    
    /**
     * 工具类，禁止实例化
     */
    private DensityUtil() {
        
    }
    
    /**
     * 获取显示密度
     * @param context 上下文
     * @return 密度系数值
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    
}
