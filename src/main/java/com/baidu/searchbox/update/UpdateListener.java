/*
 * Callbacks for an update check: start, the received update info, and finish.
 */
package com.baidu.searchbox.update;

public interface UpdateListener {
  public void onStart();
  
  public void onUpdateInfo(UpdateInfo info);
  
  public void onFinish();

}
