package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

public final class CommonParam {
    private CommonParam() {
    }

    /**
     * The device's user id: upper-case MD5 of the IMEI and the ANDROID_ID.
     */
    public static String getCUID(Context context) {
        String imei = DeviceId.getIMEI(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Util.toMd5((imei + androidId).getBytes(), true);
    }
}
