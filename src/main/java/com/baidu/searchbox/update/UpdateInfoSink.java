/*
 * Stores each received UpdateInfo straight into the owning UpdateManager's field, replacing the
 * previous value, null included.
 */
package com.baidu.searchbox.update;

class UpdateInfoSink implements UpdateInfoSetter {
    final UpdateManager holder;

    UpdateInfoSink(UpdateManager holder) {
        this.holder = holder;
    }

    @Override
    public void setUpdateInfo(UpdateInfo info) {
        holder.updateInfo = info;
    }
}
