/*
 * Base activity for the app's screens, keeping process-wide state in static fields that every
 * subclass instance shares. onCreate and onDestroy push and pop each instance on an ordered stack,
 * and onResume and onPause keep a live count that decides when the shared WebView's timers pause
 * and resume and when onStop flushes statistics and schedules an alarm broadcast. onResume also
 * starts an upgrade check through UpdateManager and shows its force-update dialog when one is
 * pending. Screen transitions are handed over through static pending values that the next onCreate
 * copies into per-instance fields and then clears. Static helpers start background server-command
 * and network speed-test work.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.baidu.searchbox.net.NetConnectManager;
import com.baidu.searchbox.net.ServerCommandGrabber;
import com.baidu.searchbox.net.ServerCommandThread;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.BaseWebView;
import com.baidu.searchbox.ui.Workspace;
import com.baidu.searchbox.update.UpdateConfig;
import com.baidu.searchbox.update.UpdateManager;
import com.baidu.searchbox_zte.R;

import java.util.Iterator;
import java.util.LinkedList;

public class BaseActivity extends FragmentActivity {

    private static final boolean DEBUG = SearchBox.DEBUG;

    private static final String TAG = "BaseActivity";

    /**
     * Activities ordered from oldest to newest, so the last element is the top one; pushActivity
     * keeps each instance in it at most once.
     */
    private static LinkedList sActivityStack = new LinkedList();

    /**
     * Resumed activities minus paused ones; a transition from one activity to another raises it
     * before the old one's onStop checks it.
     */
    private static int sLiveActivityNum = 0;

    /**
     * Per-instance handler; onResume may post message 1 to it with a delay, and onStop removes
     * that message from every stacked BaseActivity.
     */
    private Handler mHandler = new ActivityHandler(this);

    /**
     * Cleared by finishAll so that the stack emptying right after it skips onAppBackground once;
     * popActivity then sets it back to true.
     */
    private static boolean sFirstExit = true;

    private boolean mAllowTimers = true;

    /**
     * Set once every activity is paused and timers are allowed; onResume resumes the shared
     * WebView's timers only while it is true.
     */
    private static boolean sPaused = false;

    private int mEnterAnimA;

    private int mEnterAnimB;

    private int mExitAnimA;

    private int mExitAnimB;

    /**
     * Transition ids waiting for the next activity's onCreate, which copies them and resets all
     * four to 0.
     */
    private static int sPendingEnterAnimA;

    private static int sPendingEnterAnimB;

    private static int sPendingExitAnimA;

    private static int sPendingExitAnimB;

    private static boolean sForceFlag;

    public BaseActivity() {
        super();
    }

    /**
     * Builds an update request from the installed package. If the package lookup fails,
     * versionCode stays 0 and no version is set on the config.
     */
    private void checkUpgrade() {
        final UpdateConfig config = new UpdateConfig();

        int versionCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            config.setVersionCode(pi.versionCode);
            config.setVersionName(pi.versionName);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The stored "ignore" value is raised to at least the installed version, e.g. stored 120
        // with installed 125 gives 125, while stored 130 stays 130.
        int ignoreVersionCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("ignore", versionCode);
        ignoreVersionCode = ignoreVersionCode >= versionCode ? ignoreVersionCode : versionCode;

        config.setIgnoreVersionCode(ignoreVersionCode);
        config.setForceUpdate(true);
        UpdateManager.getInstance(BaseActivity.this).startUpdate(config);

    }

    public static void setPendingTransition(int enterA, int enterB, int exitA, int exitB) {
        sPendingEnterAnimA = enterA;
        sPendingEnterAnimB = enterB;
        sPendingExitAnimA = exitA;
        sPendingExitAnimB = exitB;
    }

    /**
     * Removing first means an instance already on the stack moves to the top instead of appearing
     * twice.
     */
    public static void pushActivity(Activity a) {
        sActivityStack.remove(a);
        sActivityStack.add(a);
    }

    public static void onAppBackground(Context context) {
    }

    public static void setForceFlag(boolean flag) {
        sForceFlag = flag;
    }

    /**
     * When the last activity leaves the stack the UpdateManager is reset, and onAppBackground runs
     * unless finishAll emptied the stack.
     */
    public static void popActivity(Activity a) {
        sActivityStack.remove(a);
        if (sActivityStack.isEmpty()) {
            UpdateManager.getInstance(a).reset();
            if (sFirstExit) {
                onAppBackground(a.getApplicationContext());
            } else {
                sFirstExit = true;
            }
        }
    }

    public static void startGrabbingServer(Context context) {
        ServerCommandThread command = new ServerCommandThread(context);
        SyncScheduler.execute(command, "GrabbingServerCommandExecuter");
    }

    /**
     * Runs NetSpeedTester on its own thread named "NetSpeedTest", only when a network is connected
     * and shouldRunNetSpeedTest allows it.
     */
    public static void startNetSpeedTest(Context context) {
        if (!NetConnectManager.isNetworkConnected(context)) {
            return;
        }

        if (!shouldRunNetSpeedTest(context)) {
            return;
        }

        NetSpeedTester speedAlgo = new NetSpeedTester(context);
        Thread t = new Thread(speedAlgo);
        t.setName("NetSpeedTest");
        t.start();
    }

    public static void onAppPaused(Context context) {

    }

    /**
     * The switch defaults to on when the server has not set it. The timestamp is saved before the
     * test starts, so a test that fails still uses up the day.
     */
    private static boolean shouldRunNetSpeedTest(Context context) {
        if (!ServerCommandGrabber.isSwitchOn(context, "net_speed_test_switch", true)) {
            return false;
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        long lastTestTime = sharedPrefs.getLong("last_test_time", 0L);
        long currentTime = System.currentTimeMillis();

        // Run the speed test at most once a day
        if (currentTime - lastTestTime > 24 * 60 * 60 * 1000) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putLong("last_test_time", currentTime);
            editor.commit();
            return true;
        }

        return false;
    }

    public static Activity getTopActivity() {
        // LinkedList.getLast throws NoSuchElementException when no activity is on the stack.
        return (Activity) sActivityStack.getLast();
    }

    /**
     * Each activity is only asked to finish; it leaves the stack later, when its onDestroy calls
     * popActivity, so the iteration does not see the list change.
     */
    public static void finishAll() {
        if (!sActivityStack.isEmpty()) {
            sFirstExit = false;
        }

        for (Iterator it = sActivityStack.iterator(); it.hasNext();) {
            Activity a = (Activity) it.next();
            a.finish();
        }
    }

    public static boolean hasLiveActivity() {
        return sLiveActivityNum > 0;
    }

    public static boolean isForceFlag() {
        return sForceFlag;
    }

    public static void incrementLiveActivities() {
        sLiveActivityNum++;
    }

    public static void decrementLiveActivities() {
        sLiveActivityNum--;
    }

    /**
     * Builds a paged introduction from drawableIds, one page per id. initLocation may be null,
     * which turns off both the close option and the boundary behaviour.
     */
    protected void setupIntroduction(int[] drawableIds, View.OnClickListener onClick, Bundle initLocation) {
        setContentView(R.layout.introduction);
        Workspace workspace = (Workspace) findViewById(R.id.workspace);
        ViewGroup dotsLayout = (ViewGroup) findViewById(R.id.dots_layout);

        final boolean enableClose = initLocation != null
                ? initLocation.getBoolean("KEY_ENABLE_CLOSE", false) : false;
        final boolean executeWhileSnapOut = initLocation != null
                ? initLocation.getBoolean("KEY_EXECUTE_WHILE_SNAP_OUT", false) : false;

        workspace.setBoundaryEnabled(executeWhileSnapOut);

        Bundle extraInfo = new Bundle();
        final int margin = getResources()
                .getDimensionPixelSize(R.dimen.workspace_dot_margin);
        // The same extraInfo bundle, carrying the dot margin, goes to the initial dots and to both
        // listeners, so dots redrawn on page changes keep the same spacing.
        extraInfo.putInt("KEY_POINT_MARGIN", margin);

        Workspace
                .updateDots(dotsLayout, drawableIds.length, 0, extraInfo);

        final LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < drawableIds.length; i++) {
            View v = inflater.inflate(R.layout.introduction_item, null);
            workspace.addView(v);

            ImageView iv = (ImageView) v.findViewById(R.id.introduction_image_view);

            // If decoding an image runs out of memory, that page stays without a picture and the
            // loop goes on to the next page.
            try {
                iv.setImageResource(drawableIds[i]);
            } catch (OutOfMemoryError e) {
                if (DEBUG) {
                    Log.w(TAG, "Workspace setImageResource OutOfMemoryError! index = " + i);
                }
            }

            View closeView = v.findViewById(R.id.introduction_close);
            // Without KEY_ENABLE_CLOSE only the last page keeps its close button; with three
            // drawables, pages 0 and 1 hide it and page 2 shows it.
            if (i < drawableIds.length - 1 && !enableClose) {
                closeView.setVisibility(View.GONE);
            } else {
                closeView.setOnClickListener(onClick);
            }

            // The start button goes only on the last page and shares the same click listener as
            // the close buttons.
            if (i == drawableIds.length - 1) {
                View startButton = inflater.inflate(R.layout.introduction_start_button,
                        (ViewGroup) v, false);
                startButton.setOnClickListener(onClick);
                ((ViewGroup) v).addView(startButton);

                workspace.setIntroView(startButton);
            }
        }

        workspace.setPageListener(new IntroPageChangeListener(this,
                dotsLayout, drawableIds, extraInfo));

        workspace.setScrollListener(new IntroPageSelectListener(this,
                drawableIds, onClick, workspace, dotsLayout, extraInfo));
    }

    /**
     * Sets transition ids for this instance; the enter pair is applied once the window is
     * attached, and the exit pair when finish runs.
     */
    protected void setExitTransition(int enterA, int enterB, int exitA, int exitB) {
        mEnterAnimA = enterA;
        mEnterAnimB = enterB;
        mExitAnimA = exitA;
        mExitAnimB = exitB;
    }

    public void setAllowTimers(boolean allow) {
        mAllowTimers = allow;
    }

    @Override
    public void finish() {
        // The exit animation is overridden after super.finish and then cleared, so it plays only
        // on the first finish call.
        super.finish();
        if (mExitAnimA != 0 || mExitAnimB != 0) {
            overridePendingTransition(mExitAnimA, mExitAnimB);
            mExitAnimA = 0;
            mExitAnimB = 0;
        }
    }

    /**
     * One WebView for the whole process, created from the application context so no single
     * activity is held by it.
     */
    private static WebView sSharedWebView;

    /**
     * Used here only to call pauseTimers and resumeTimers, which act on the timers of every
     * WebView in the process.
     */
    protected WebView getWebView() {
        if (sSharedWebView == null) {
            sSharedWebView = new BaseWebView(getApplicationContext());
        }
        return sSharedWebView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnterAnimA != 0 || mEnterAnimB != 0) {
            overridePendingTransition(mEnterAnimA, mEnterAnimB);
            mEnterAnimA = 0;
            mEnterAnimB = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pushActivity(this);

        // Each pair is copied only if one of its two ids is non-zero, and then all pending values
        // are cleared so they reach just this one activity.
        if (sPendingEnterAnimA != 0 || sPendingEnterAnimB != 0) {
            mEnterAnimA = sPendingEnterAnimA;
            mEnterAnimB = sPendingEnterAnimB;
        }
        if (sPendingExitAnimA != 0 || sPendingExitAnimB != 0) {
            mExitAnimA = sPendingExitAnimA;
            mExitAnimB = sPendingExitAnimB;
        }

        setPendingTransition(0, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        popActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A long press on the menu key is consumed and goes no further.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        --sLiveActivityNum;

        // Timers pause only when this was the last resumed activity and this instance allows
        // timers.
        if (!hasLiveActivity() && mAllowTimers) {
            sPaused = true;
            getWebView().pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ++sLiveActivityNum;

        // onStop sets this flag when the app has no live activity; the first resume after that
        // posts message 1 with a 5 second delay, once.
        if (isForceFlag()) {
            mHandler.sendEmptyMessageDelayed(1, 5000);
            setForceFlag(false);
        }

        if (mAllowTimers && sPaused) {
            getWebView().resumeTimers();
        }

        // MainActivity showing its home view skips the check here; other screens check only when
        // no update info is cached and no check is already running.
        if (this instanceof MainActivity && ((MainActivity) this).canShowHomeView()) {
            if (DEBUG) {
                Log.d(TAG, "MainActivity created and current fragment is Home.");
            }
        } else {
            if (UpdateManager.getInstance(BaseActivity.this).getUpdateInfo() == null
                    && !UpdateManager.getInstance(this).isChecking()) {
                if (DEBUG) {
                    Log.d(TAG, "Check client upgrade in BaseActivity onResume()");
                }
                checkUpgrade();
            }
        }

        // Checked on every resume, so a pending forced upgrade shows its dialog again each time a
        // screen returns.
        if (UpdateManager.getInstance(BaseActivity.this).getUpdateInfo() != null
                && UpdateManager.getInstance(BaseActivity.this).getUpdateInfo().isForceUpgrade()) {
            if (DEBUG) {
                Log.d(TAG, "show force update dialog:" + UpdateManager.getInstance(this).getUpdateInfo());
            }
            UpdateManager.getInstance(this).showForceUpdateDialog();
        }

        StatService.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when no activity is resumed, that is when the app has left the foreground
        // rather than switched screens.
        if (!hasLiveActivity()) {
            StatisticsLogger.getInstance(getApplicationContext()).flush();
            if (DEBUG) {
                Log.d("SearchBox", "=========BaseActivity onStop mLiveActivityNum=" + sLiveActivityNum);
            }
            setForceFlag(true);
            // Cancels the delayed message 1 on every stacked BaseActivity so it does not fire
            // while the app is in the background.
            for (Iterator it = sActivityStack.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof BaseActivity && ((BaseActivity) o).mHandler.hasMessages(1)) {
                    ((BaseActivity) o).mHandler.removeMessages(1);
                }
            }

            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent changeAlarmIntent = new Intent("com.baidu.searchbox.action.START_ALARM");
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    changeAlarmIntent, 0);
            // Sends the START_ALARM broadcast in one second; with RTC it is delivered when the
            // device is next awake rather than waking it.
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);
        }

    }
}
