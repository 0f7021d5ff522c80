/*
 * Callback contract for handing over a received UpdateInfo.
 */
package com.baidu.searchbox.update;

public interface UpdateInfoSetter {
    public void setUpdateInfo(UpdateInfo info);
}
