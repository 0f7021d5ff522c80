/*
 * Process-wide singleton that starts a HeaderDownloadThread for one version of header data. It
 * keeps a synchronized set of versions in progress, so the same version is not started twice while
 * marked. unmarkDownloading is the package-level way to clear a version.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;

import java.util.ArrayList;
import java.util.HashSet;

public final class HeaderBackgroundManager {

	static final boolean DEBUG = SearchBox.DEBUG_ENABLED & true;


	private static HeaderBackgroundManager instance;
	Context context;
	
	private HashSet downloadingVersions = new HashSet();

	private HeaderBackgroundManager() {
	}

	private HeaderBackgroundManager(Context context) {
		// Only the application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}
	
	public  static HeaderBackgroundManager getInstance(Context context) {
		if(instance == null){
			instance = new HeaderBackgroundManager(context);
		}	    
		return instance;
	}
	
	private synchronized void markDownloading(String version) {
		downloadingVersions.add(version);
	}
	private synchronized boolean isDownloading(String id) {
		return downloadingVersions.contains(id);
	}
	
	final synchronized void unmarkDownloading(String id) {
		downloadingVersions.remove(id);
	}
		
	public void startDownload(ArrayList headers, String version) {
		if (!isDownloading(version) && headers != null) {
			if (DEBUG) {
				Log.i("HomeHeader", "start download headers, version is:" + version);
				for(Object obj : headers){
					HeaderInfo tempInfo =  (HeaderInfo) obj;
					Log.i("HomeHeader", "index " + headers.indexOf(tempInfo) + " header:" + tempInfo.toString());
				}
			}			
			HeaderDownloadThread hdThread = new HeaderDownloadThread(this, headers, version);
			// The version is marked before the thread starts, so any later call with the same
			// version is ignored until it is unmarked.
			markDownloading(version);
			hdThread.start();
		}
	}
}
