/*
 * Rebuilds an UpdateInfo from a Parcel by reading the description, update URL, version code and a
 * force-upgrade int, in that order. The order must match the order in which they were written.
 */
package com.baidu.searchbox.update;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

final class UpdateInfoCreator implements Parcelable.Creator {

  @Override
  public UpdateInfo createFromParcel(Parcel source) {
    if (UpdateInfo.DEBUG){
      Log.d("UpdateInfoParser", "create UpdateInfo FromParcel");
    }

    UpdateInfo updateInfo = new UpdateInfo();
    updateInfo.description = source.readString();
    updateInfo.updateUrl = source.readString();
    updateInfo.versionCode = source.readInt();
    // Only the value 1 sets forceUpgrade; 0 or any other int gives false.
    if (source.readInt() == 1){
      updateInfo.forceUpgrade = true;
      }else{
      updateInfo.forceUpgrade = false;
      }
    return updateInfo;
  }

  @Override
  public UpdateInfo[] newArray(int size) {
    return new UpdateInfo[size];
  }
}
