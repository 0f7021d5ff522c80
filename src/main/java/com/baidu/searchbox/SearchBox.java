/*
 * Application class that does per-process setup and holds app-wide flags and lookups. onCreate
 * always sets up the async helper and caches the package name. The heavy startup runs only when
 * the current process name equals the application's main process name: startup task, location,
 * cookies, config loading, login sharing, statistics, the heart-beat receiver, card sync, push
 * tasks. onTerminate releases the shared history control, databases and players and removes the
 * receiver. Activities get the one HistoryControl through getHistoryControl.
 */
package com.baidu.searchbox;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.mobstat.StatService;
import com.baidu.searchbox.bookmark.BookmarkDatabase;
import com.baidu.searchbox.database.CardControl;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.intelligentcard.CardSyncManager;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.login.loginshare.LoginShareManager;
import com.baidu.searchbox.push.task.PushTaskScheduler;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.AppStartup;
import com.baidu.searchbox.util.AsyncTaskAssistant;
import com.baidu.searchbox.util.ContextHolder;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox.util.SoundPlayer;
import com.baidu.searchbox.util.task.StartupTask;
import com.baidu.searchbox.video.JNIP2P;
import com.baidu.searchbox_zte.R;

import java.util.List;

public class SearchBox extends Application {

	/**
	 * The static finals below copy DEBUG's value when the class is initialized, so changing DEBUG
	 * later has no effect on them.
	 */
	public static boolean DEBUG = false;
	static final String TAG = SearchBox.class.getSimpleName();

	/**
	 * 是否输出日志
	 */
	public static final boolean LOG_ENABLED = DEBUG;

	public static final boolean GLOBAL_DEBUG = DEBUG;
	public static final boolean DEBUG_ENABLED = DEBUG;
	public static final boolean DEBUG_MODE = DEBUG;
	public static final boolean MULTIWINDOW_DEBUG = DEBUG;
	public static final boolean WEBVIEW_DEBUG = DEBUG;

	/**
	 * Set from the QA config file (GLOBAL_DEBUG).
	 */
	public static boolean globalDebug = false;

	static boolean enabled = true;

	private static int versionCode = -1;

	/**
	 * Queries the package manager on each call and caches the result in the static field. If the
	 * lookup fails, the last cached value is returned, or -1 if no lookup has ever succeeded.
	 */
	public static int getVersionCode(Context context) {
		try {
			SearchBox.versionCode = context .getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		
			e.printStackTrace();
		}
		return SearchBox.versionCode;
	}

	private static String cachedPackageName;

	/**
	 * Null until onCreate has run in this process.
	 */
	public static String getCachedPackageName() {
		return cachedPackageName;
	}

	public static String getSearchPackage() {
		return getCachedPackageName();
	}

	public static int getSearchBoxId(Context context) {
		return getVersionCode(context);
	}

	/**
	 * Finds this process's name by matching its pid among the running app processes; returns null
	 * when no entry matches.
	 */
	private String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isGrabbingEnabled() {
		return isEnabled();
	}
	
	private void initStatService() {
		StatService.setAppChannel(ActiveManager.getInstance(this).getChannel());
		StatService.setLogSenderDelayed(20);
	}
	
	private BroadcastReceiver heartBeatReceiver;

	/**
	 * The receiver is kept in a field so unregisterHeartBeat can find it. It only exists in the
	 * main process, which is why the unregister side checks for null.
	 */
	private void registerHeartBeat() {
		heartBeatReceiver = new HeartBeatReceiver(this);
		IntentFilter heartBeatIntentFilter = new IntentFilter();
		heartBeatIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		heartBeatIntentFilter.addAction("com.baidu.searchbox.action.HEART_BEAT");
		registerReceiver(heartBeatReceiver, heartBeatIntentFilter);
	}
	
	private void unregisterHeartBeat() {
		if (heartBeatReceiver != null) {
			unregisterReceiver(heartBeatReceiver);
		}
	}
	
	private int activeCount;
	
	public void setActiveCount(int count) {
		activeCount = count;
	}
	
	private HistoryControl historyControl;
	/**
	 * Created on first request and reused afterwards; onTerminate closes whichever instance
	 * exists.
	 */
	public HistoryControl getHistoryControl() {
		if(historyControl == null) {
			historyControl = HistoryControl.getInstance(this);
		}
		return historyControl;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		AsyncTaskAssistant.init();
		if (SearchBox.cachedPackageName == null) {
			SearchBox.cachedPackageName = this.getPackageName();
		}
		if(SearchBox.LOG_ENABLED)
			Log.d(TAG, "SearchBox Application onCreate");
		// Other processes of the app get only the lightweight setup above.
		if (TextUtils.equals(getProcessName(getApplicationContext()),
				getApplicationInfo().processName)) {
			new StartupTask(this).execute();
			LocationManager.getInstance(this);
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeExpiredCookie();
			ContextHolder.init(this);
			ConfigLoader configLoader = new ConfigLoader();
			configLoader.startLoading();
			BaseActivity.setForceFlag(true);
			LoginShareManager.getInstance().init(getApplicationContext());
			BookmarkDatabase.defaultFolder = getString(R.string.root_dir);
			initStatService();
			registerHeartBeat();
			CardSyncManager.getInstance(this).scheduleDelayedSync();
			PushTaskScheduler.getInstance().scheduleLoadTasks(getApplicationContext());
			AppStartup.init(this);
		}		
	}

	@Override
	public void onTerminate() {
		JNIP2P.getInstance().uninit();
		// closeQuietly is given historyControl even when it was never requested and is still null.
		IoUtils.closeQuietly(historyControl);
		CardControl.closeDatabase();
		LoginShareManager.getInstance().release();
		SoundPlayer.release();
		unregisterHeartBeat();
		super.onTerminate();
	}
}
