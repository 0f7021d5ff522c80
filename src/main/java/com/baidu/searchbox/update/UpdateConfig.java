/*
 * Mutable holder for update settings: the offered version code and name, a version code to ignore,
 * a force-update flag and a listener. Fields start at 0, null and false, and the setters overwrite
 * them without checks.
 */
package com.baidu.searchbox.update;

import com.baidu.searchbox.SearchBox;

public class UpdateConfig {
    
    /**
     * ANDing with false makes this always false, whatever the global flag is.
     */
    private static final boolean DEBUG = SearchBox.GLOBAL_DEBUG & false;
    
	private int versionCode = 0;
	private int ignoreVersionCode = 0;
	private String versionName = null;
	private UpdateListener listener = null;
	private boolean forceUpdate = false;

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	public void setForceUpdate(boolean forceUpdate){
	  this.forceUpdate = forceUpdate;
	}
	
	public boolean isForceUpdate(){
	  return this.forceUpdate;
	}

	public UpdateListener getListener() {
		return listener;
	}

	public void setIgnoreVersionCode(int verCode) {
		this.ignoreVersionCode = verCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
	
	public int getIgnoreVersionCode(){
	  return this.ignoreVersionCode;
	}

	/**
	 * Builds a log-friendly summary that leaves out the listener and the force flag.
	 */
	@Override
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[mVersionName=").append(versionName)
				.append(",mVersionCode=").append(versionCode)
				.append(",mAutoUpdateIgnoreVersionCode=").append(ignoreVersionCode)
				.append("]");
		return sBuffer.toString();
	}

}
