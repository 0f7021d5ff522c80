/*
 * Hosts the app's fragments, a home fragment, a retained search browser and a multi-window
 * overlay, all found by tag in the support fragment manager. On create it rewrites web search
 * intents, then either shows an introduction on the first MAIN launch or builds the fragments. It
 * also queues background tasks on SyncScheduler and registers the connectivity and package
 * receivers. Key events, activity results and new intents go first to whichever of the
 * multi-window or search browser is visible. Launch count and shortcut flags live in the
 * activity's private preferences. Handler messages are sent after the exit prompt and after the
 * shortcut flag is saved.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.browser.BrowserFragment;
import com.baidu.browser.core.util.StatManager;
import com.baidu.browser.framework.BdWindow;
import com.baidu.searchbox.applist.AppListSyncManager;
import com.baidu.searchbox.cue.CueManager;
import com.baidu.searchbox.database.OemConfiguration;
import com.baidu.searchbox.home.HomeMainFragment;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.statistics.StatEventReporter;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.location.LocationUpdateReceiver;
import com.baidu.searchbox.ui.BaiduWebView;
import com.baidu.searchbox.ui.HomeView;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.ui.multiwindow.MultiWindowFragment;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

/**
 * Searching activity
 */
public class MainActivity extends BaseActivity {
    static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "MainActivity";

    static int DEFAULT_LAUNCH_LIMIT = 10;

    /**
     * A missing key reads as 0, which onCreate treats as a first launch; that first launch then
     * stores 2.
     */
    private static final String KEY_LAUNCH_COUNT = "KEY_LAUNCH_COUNT_7";
    private static final String KEY_CREATE_SHORTCUT = "KEY_CREATE_SHORTCUT";

    /**
     * Once this is true, removeOldShortcuts skips its cleanup for good.
     */
    private static final String KEY_DELETE_SHORTCUTS = "KEY_DELETE_SHORTCUTS_1";

    /**
     * True while the introduction is on screen. Back dismisses it through introDoneListener,
     * onStop replaces it with the fragments, and onNewIntent ignores intents meanwhile.
     */
    private boolean introShowing;
    private LocationUpdateReceiver locationReceiver;
    private MainBroadcastReceiver packageChangeReceiver = null;

    /**
     * Set by the first back press; a second press while it is still true exits.
     */
    boolean exitPending = false;

    Handler handler = new MainHandler(this);

    private View.OnClickListener introDoneListener = new MainClickListener(this);

    Runnable pendingRunnable = new BrowserFragmentRunnable(this);

    /**
     * Registered on the application context, so onDestroy unregisters it on that same context. The
     * package data scheme is needed for these broadcasts, which carry a package URI, to match the
     * filter.
     */
    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");

        packageChangeReceiver = new MainBroadcastReceiver(this);
        getApplicationContext().registerReceiver(packageChangeReceiver, intentFilter);
    }

    /**
     * Skips unregistering when no receiver was ever created.
     */
    private void unregisterPackageReceiver() {
        if (packageChangeReceiver != null) {
            getApplicationContext().unregisterReceiver(packageChangeReceiver);
            if (DEBUG) {
                Log.d(TAG, "unRegisterPackageChangedReciever()");
            }
        }
    }

    /**
     * commit writes synchronously, so the count is on disk before the introduction appears.
     */
    private void saveLaunchCount(int state) {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LAUNCH_COUNT, state);
        editor.commit();
    }

    // Turns a web search intent into a view or search intent.
    private void handleWebSearchIntent(Intent queryIntent) {
        // Only web search and search actions are rewritten; the query extra is removed and
        // replaced by either the view URL or the key_value extra.
        if (TextUtils.equals(Intent.ACTION_WEB_SEARCH, queryIntent.getAction())
                || TextUtils.equals(Intent.ACTION_SEARCH, queryIntent.getAction())) {
            String query = queryIntent.getStringExtra(SearchManager.QUERY);
            if (DEBUG)
                Log.e("MainActivity",  "ACTION_WEB_SEARCH QUERY: " + query);
            queryIntent.removeExtra(SearchManager.QUERY);
            String normalized = IoUtils.normalizeQuery(query);
            normalized = normalized.trim();
            // For example, a query that IoUtils.isUrl accepts becomes a VIEW intent whose data is
            // the fixed-up URL. Any other text, empty text included, becomes a SEARCH intent.
            if (IoUtils.isUrl(normalized)) {
                // 搜索关键字是URL，API接入模式跳转到浏览器窗口
                queryIntent.setAction("com.baidu.searchbox.action.VIEW");
                queryIntent.setData(Uri.parse(IoUtils.fixUrl(normalized)));
            } else {
                // A null query is stored as an empty string, so the search extra is never null.
                if (TextUtils.isEmpty(query)) {
                    query = "";
                }

                queryIntent.setAction("com.baidu.searchbox.action.SEARCH");
                // Any search type from the caller is dropped, and the search is tagged with the
                // source api_websearch_txt.
                queryIntent.removeExtra("SEARCH_TYPE_NAME");
                queryIntent.putExtra("key_value", query);
                queryIntent.putExtra("search_source", "api_websearch_txt");
            }
        }
    }

    /**
     * Without a "Browser" fragment the home fragment is added once; otherwise a retained SearchBrowser
     * is added once. The fragment tags are the lookup keys used throughout this activity and must
     * stay in sync. onStop also calls this after state has been saved, and a plain commit() would
     * throw there, so commitAllowingStateLoss is needed.
     */
    void setupFragments(Bundle savedInstanceState) {
        // Fullscreen is cleared and the main layout replaces the current content view, so the
        // fragment container exists before any transaction below.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        if (DEBUG) {
            Log.d(TAG, "MainActivity after setContentView");
        }
        introShowing = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        BrowserFragment browser = (BrowserFragment)fragmentManager.findFragmentByTag(
                "Browser");

        // The findFragmentByTag checks keep a recreated activity from adding a second copy of a
        // fragment the manager already restored.
        if (browser == null) {
            if (fragmentManager.findFragmentByTag("HomeFragment") == null) {
                HomeMainFragment homeFragment = new HomeMainFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.layout_for_fragment, homeFragment, "HomeFragment");
                transaction.commitAllowingStateLoss();
            }
        }else {
            SearchBrowserFragment searchBrowser = (SearchBrowserFragment)fragmentManager.findFragmentByTag(
                    "SearchBrowser");

            if (searchBrowser == null) {
                searchBrowser = new SearchBrowserFragment();
                searchBrowser.setRetainInstance(true);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.layout_for_fragment, searchBrowser, "SearchBrowser");
                transaction.commitAllowingStateLoss();
            }

            // The grabbing server starts only on the browser branch, and only when
            // SearchBox.isEnabled is true.
            if (SearchBox.isEnabled()) {
                BaseActivity.startGrabbingServer((Context) this);
            }
        }

        // A reporter bound to the application context is installed on every setup call.
        StatEventReporter statReporter = new StatEventReporter(getApplicationContext());
        StatManager.getInstance().setReporter(statReporter);
        CueManager cm = CueManager.getInstance(this);
        // When repeat is enabled, each setup turns suspension off and schedules the repeat again.
        if (cm.isRepeatEnabled()) {
            cm.setSuspendEnabled(false);
            cm.scheduleRepeat(true);
        }
    }

    /**
     * Queries the launcher favorites provider for a row with this title; the authority depends on
     * whether the SDK level is below 8. The result defaults to true, so a null cursor or any
     * exception counts as an existing shortcut and no uninstall is broadcast.
     */
    private boolean shortcutExists(Context context, String title) {
        boolean result = true;
        try {
            String uri = null;
            if (Build.VERSION.SDK_INT < 8) { // Android 2.1
                uri = "content://com.android.launcher.settings/favorites?notify=true";
            } else { // Android 2.2+
                uri = "content://com.android.launcher2.settings/favorites?notify=true";
            }

            ContentResolver cr = context.getContentResolver();
            Cursor c = cr.query(Uri.parse(uri), null, "title=?", new String[] {title},
                    null);

            if (c != null) {
                result = c.moveToFirst(); // move to first can indicate whether exists the item
                c.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Maps the intent action to one origin event and logs it under event id 010119. A history
     * launch, or an action outside the four listed, logs nothing.
     */
    private void reportLaunchOrigin(Intent intent) {

        int flags = intent.getFlags();
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY 方式启动不属于重新打开。
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        String action = intent.getAction();
        String event = null;
        if (TextUtils.equals(action, Intent.ACTION_MAIN)) {
            // android.intent.action.MAIN，这种方式算作launcher
            event = "origin_launcher";
        } else if (TextUtils.equals(action, "com.baidu.searchbox.action.SEARCH")) {
            event = "origin_open_search";
        } else if (TextUtils.equals(action, "com.baidu.searchbox.action.VIEW")) {
            event = "origin_open_view";
        } else if (TextUtils.equals(action, "com.baidu.searchbox.action.VOICE_SEARCH_RESULTS")) {
            event = "origin_open_vsearch";
        }
        if (!TextUtils.isEmpty(event)) {
            StatisticsLogger.logEvent(getApplicationContext(), "010119", event);
        }
    }

    /**
     * The flag is committed before the loop, so the cleanup runs at most once even if it stops
     * partway.
     */
    private void removeOldShortcuts() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean deleted = preferences.getBoolean(KEY_DELETE_SHORTCUTS, false);
        if (!deleted) {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_DELETE_SHORTCUTS, true);
            editor.commit();

            String[] oldNames = getResources().getStringArray(R.array.old_app_names);
            for (String name : oldNames) {
                if (shortcutExists(this, name)) {
                    // The uninstall broadcast names the shortcut and gives a MAIN intent aimed at
                    // this activity's component.
                    Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                    ComponentName comp = new ComponentName(getPackageName(),
                            this.getClass().getName());
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                            new Intent(Intent.ACTION_MAIN).setComponent(comp));
                    sendBroadcast(shortcut);
                }
            }
        }
    }

    /**
     * Passes the four introduction images to setupIntroduction, with introDoneListener as its
     * completion callback.
     */
    private void showIntroduction() {
        introShowing = true;

        int[] images = new int[4];
        images[0] = R.drawable.introduction_01;
        images[1] = R.drawable.introduction_02;
        images[2] = R.drawable.introduction_03;
        images[3] = R.drawable.introduction_04;

        Bundle config = new Bundle();
        config.putBoolean("KEY_EXECUTE_WHILE_SNAP_OUT", true);
        setupIntroduction(images, introDoneListener, config);
    }

    /**
     * Returns false when no search browser has been added.
     */
    public boolean isSearchBrowserVisible() {
        SearchBrowserFragment searchBrowser = (SearchBrowserFragment)getSupportFragmentManager()
                .findFragmentByTag("SearchBrowser");
        if (searchBrowser != null) {
            return searchBrowser.isVisible();
        } else {
            return false;
        }
    }

    /**
     * Home can show only when the multi-window is absent or not resumed, and then only if there is
     * no browser fragment or its current window is missing or on the home page. For example, a
     * resumed multi-window gives false whatever the browser shows.
     */
    public boolean canShowHomeView() {
        boolean result = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        MultiWindowFragment windowFragment = (MultiWindowFragment) fragmentManager
                .findFragmentByTag("MultiWindow");

        if (windowFragment == null || !windowFragment.isResumed()) {

            BrowserFragment browserFragment = (BrowserFragment)fragmentManager.findFragmentByTag(
                    "Browser");

            if (browserFragment == null) {
                result = true;
            } else {

                BdWindow window = browserFragment.getCurrentWindow();
                result = (window == null || window.isHomePage());
            }
        }
        return result;
    }

    /**
     * Adds the multi-window and detaches the search browser in one transaction, so they never
     * share the container; hideMultiWindow reverses both steps.
     */
    public void showMultiWindow() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        MultiWindowFragment window = new MultiWindowFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.layout_for_fragment, window, "MultiWindow");
        SearchBrowserFragment searchBrowserFragment = (SearchBrowserFragment) fragmentManager
                .findFragmentByTag("SearchBrowser");
        if (searchBrowserFragment != null) {
            transaction.detach(searchBrowserFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void closeMultiWindow() {
        hideMultiWindow();
    }

    /**
     * A frame event of the browser (its multi-window button) opens the multi-window.
     */
    public void handleBrowserEvent() {
        showMultiWindow();
    }

    /**
     * Does nothing without a multi-window, which lets onNewIntent call it for every matching
     * intent.
     */
    public void hideMultiWindow() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        MultiWindowFragment window = (MultiWindowFragment) fragmentManager
                .findFragmentByTag("MultiWindow");
        if (window != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(window);
            SearchBrowserFragment searchBrowserFragment = (SearchBrowserFragment) fragmentManager
                    .findFragmentByTag("SearchBrowser");
            if (searchBrowserFragment != null) {
                transaction.attach(searchBrowserFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (DEBUG) {
            Log.d(TAG, "MMMMMMMMMMMMMMMMMM main acitivity finalize");
        }
        super.finalize();
    }

    /**
     * Each result goes to exactly one receiver: the visible multi-window, else the visible search
     * browser, else the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MultiWindowFragment multiWindow = (MultiWindowFragment)fragmentManager
                .findFragmentByTag("MultiWindow");
        SearchBrowserFragment searchBrowser = (SearchBrowserFragment)fragmentManager
                .findFragmentByTag("SearchBrowser");

        if (multiWindow != null && multiWindow.isVisible()) {
            multiWindow.onActivityResult(requestCode, resultCode, data);
        } else if (searchBrowser != null && searchBrowser.isVisible()) {
            searchBrowser.onActivityResult(requestCode, resultCode, data);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DEBUG) {
            Log.d(TAG, "MainActivity onCreate");
            Log.d(TAG, "Entering intent=" + getIntent());
        }

        SyncScheduler.setEnabled(false);

        Intent intent = getIntent();
        // The intent is rewritten before its action is read, so a web search intent arrives as
        // VIEW or SEARCH and goes straight to setupFragments.
        handleWebSearchIntent(intent);

        String action = intent.getAction();
        if (Intent.ACTION_MAIN.equals(action)) {
            removeOldShortcuts();

            // if first time run, don't show home view, show intro view instead.
            int count = getLaunchCount();
            // Only a fresh first launch (count 0 and no saved state) shows the introduction.
            // Storing 2 at once means later launches skip it even if this one is interrupted.
            if (count == 0 && savedInstanceState == null) {
                createShortcutIfNeeded(false);
                saveLaunchCount(2);
                showIntroduction();
            } else {
                BaseActivity.onAppPaused(this);
                setupFragments(savedInstanceState);
            }
        } else {
            setupFragments(savedInstanceState);
        }

        if (DEBUG) {
            Log.d(TAG, "onCreate() send sendAppSyncRequest");
        }
        requestAppSync();
        // try to start download service
        startDownloadService();
        scheduleDelayedStartup();
        
         registerConnectivityReceiver();
        
        shouldRunNetSpeedTest(this);
        
        IoUtils.registerHandler(handler,this);
        registerPackageReceiver();
        // Logged after the rewrite, so a web search intent logs as origin_open_view or
        // origin_open_search.
        reportLaunchOrigin(intent);
    }

    /**
     * Only queues MainStartupRunnable on SyncScheduler under the name activeSoftware, passing both
     * this activity and the application context.
     */
    private void shouldRunNetSpeedTest(Context context) {
		Context appContext = context.getApplicationContext();
		SyncScheduler.execute(new MainStartupRunnable(this, appContext) , "activeSoftware");
		
	}

	/**
	 * Undoes the two receiver registrations from onCreate and releases the app list sync manager
	 * before the base teardown.
	 */
	@Override
    protected void onDestroy() {
        unregisterPackageReceiver();
        unregisterConnectivityReceiver();
        AppListSyncManager.getInstance(this).release();
        super.onDestroy();
    }

    /**
     * A visible multi-window, or failing that a visible search browser, sees the key first; the
     * back logic below runs only if that fragment returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MultiWindowFragment multiWindow = (MultiWindowFragment) fragmentManager
                .findFragmentByTag("MultiWindow");
        SearchBrowserFragment searchBrowser = (SearchBrowserFragment) fragmentManager
                .findFragmentByTag("SearchBrowser");

        if (multiWindow != null && multiWindow.isVisible() ) {
            if (multiWindow.handleKeyDown(keyCode, event))
                return true;
        } else if (searchBrowser != null && searchBrowser.isVisible()) {
            if (searchBrowser.handleKeyDown(keyCode, event)) {
                return true;
            }
        }

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back during the introduction ends it through introDoneListener with a null view and
            // consumes the key.
            if (introShowing) {
                introDoneListener.onClick(null);
                return true;
            }
            // The first press shows the exit tip, consumes the key and sends message 7 three
            // seconds later. A press while exitPending is still true calls
            // SearchBoxStateInfo.onExit and lets the base class handle back.
            if (exitPending == false) {
                Toast.makeText(getApplicationContext(), R.string.exit_tips, Toast.LENGTH_SHORT).show();
                exitPending = true;
                handler.sendEmptyMessageDelayed(7, 3000L);
                return true;
            } else {
                SearchBoxStateInfo.onExit();
            }
            break;
        default:
            break;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the same routing as onKeyDown: the visible fragment can consume the key-up before the
     * base class sees it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MultiWindowFragment multiWindow = (MultiWindowFragment) fragmentManager
                .findFragmentByTag("MultiWindow");
        SearchBrowserFragment searchBrowser = (SearchBrowserFragment) fragmentManager
                .findFragmentByTag("SearchBrowser");

        if (multiWindow != null && multiWindow.isVisible() ) {
            if (multiWindow.handleKeyUp(keyCode, event))
                return true;
        } else if (searchBrowser != null && searchBrowser.isVisible()) {
            if (searchBrowser.handleKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * setIntent makes later getIntent calls return this intent. While the introduction shows,
     * nothing else is done with it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (DEBUG) {
            Log.d(TAG, "onNewIntent");
            Log.d(TAG, "Entering intent=" + intent);
        }

        if (!introShowing) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            BrowserFragment browser = (BrowserFragment) fragmentManager
                    .findFragmentByTag("Browser");

            // On the home page the home view may consume the intent as a back animation; then no
            // rewrite, navigation or origin logging happens.
            if (browser != null) {
                BdWindow window = browser.getCurrentWindow();
                if (window != null && window.isHomePage() && ViewRegistry.hasHomeView()) {
                    HomeView homeView = ViewRegistry.getHomeView(this);
                    if (homeView != null && homeView.handleBackAnimationIntent(intent)) {
                        return;
                    }
                }
            }

            handleWebSearchIntent(intent);
            String action = intent.getAction();

            // Browser, view, search and voice-results actions close any multi-window and, when a
            // search browser exists, stop the current browser load.
            boolean isAction = ("com.baidu.searchbox.action.BROWSER".equals(action) ||
                    TextUtils.equals("com.baidu.searchbox.action.VIEW", action) ||
                    TextUtils.equals("com.baidu.searchbox.action.SEARCH", action) ||
                    TextUtils.equals("com.baidu.searchbox.action.VOICE_SEARCH_RESULTS", action)
                    );

            if(isAction) {
                hideMultiWindow();

                SearchBrowserFragment searchBrowser =
                        (SearchBrowserFragment) fragmentManager.findFragmentByTag(
                                "SearchBrowser");
                browser = (BrowserFragment) fragmentManager
                        .findFragmentByTag("Browser");

                if (searchBrowser != null) {
                    browser.stopLoading();
                }

            } else if ("com.baidu.searchbox.action.HOME".equals(action)) {
                hideMultiWindow();
                SearchBrowserFragment searchBrowser =
                    (SearchBrowserFragment) fragmentManager.findFragmentByTag(
                            "SearchBrowser");
                browser = (BrowserFragment) fragmentManager
                    .findFragmentByTag("Browser");
                // HOME loads the bundled home page only when the current window shows something
                // else.
                BdWindow window = browser != null ? browser.getCurrentWindow() : null;
                if (window != null && !window.isHomePage()) {
                    browser.openUrl("file:///android_asset/htmls/home.html");
                }
            } else if ("com.baidu.searchbox.action.MULTIWINDOW".equals(action)) {
                // A multi-window intent relaunched from history is ignored, and it skips origin
                // logging too.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                        == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                    //FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY方式启动不属于重新打开。
                    return;
                }
                showMultiWindow();
            } else if (android.text.TextUtils.isEmpty(action)) {
                // An intent with no action closes the multi-window only when the grid was scrolled
                // down and the search browser is hidden.
                boolean gridviewScrolledDown = intent.getBooleanExtra("GridViewScrolledDown", false);
                if (gridviewScrolledDown && !isSearchBrowserVisible()) {
                    hideMultiWindow();
                }
                SearchBrowserFragment searchBrowser =
                        (SearchBrowserFragment) fragmentManager
                                .findFragmentByTag("SearchBrowser");
                browser = (BrowserFragment) fragmentManager
                        .findFragmentByTag("Browser");
                if (searchBrowser != null) {
                    browser.stopLoading();
                }
            }
            reportLaunchOrigin(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaiduWebView.releaseForAnimation();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (DEBUG) {
            Log.d(TAG, "onRestoreInstanceState");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG) {
            Log.d(TAG, "MainActivity onResume");
        }

        LocationManager.getInstance(this).refreshLocation(); // refresh location after resume
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (DEBUG) {
            Log.d(TAG, "MainActivity onSaveInstanceState");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // If the activity stops while the introduction shows and is not finishing, the fragments
        // are built now with no saved state, so returning lands on the main screen instead of the
        // introduction.
        if (introShowing && !isFinishing()) {
            BaseActivity.onAppPaused(this);
            setupFragments(null);
        }
    }

    /**
     * Acts only when the OEM configuration asks for a shortcut and the launcher has none. With
     * prompt set it shows a dialog whose positive button goes to MainDialogClickListener;
     * otherwise it adds the shortcut directly. Returns true whenever it acted, even if the user
     * then cancels.
     */
    boolean promptAddShortcut(boolean prompt) {
        boolean added = false;

        if (hasAppsInDatabase() && !shortcutExistsInLauncher()) {
            if (prompt) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.shortcut_add_dialog_title)
                        .setPositiveButton(
                                R.string.shortcut_add_dialog_ok,
                                new MainDialogClickListener(this))
                        .setNegativeButton(R.string.shortcut_add_dialog_cancel,
                                new EmptyDialogClickListener(this)).show();
            } else {
                addShortcut();
            }
            added = true;
        }
        return added;
    }

    final void addShortcut() {
        IoUtils.createShortcut(this, R.string.app_name, R.drawable.icon, 0);
    }

    /**
     * Registered on this activity's context, unlike the package receiver, and unregistered on it
     * in onDestroy.
     */
    private void registerConnectivityReceiver() {
        locationReceiver = new LocationUpdateReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(locationReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        if (locationReceiver != null)
            unregisterReceiver(locationReceiver);
    }

    private void startDownloadService() {
        // Queued on SyncScheduler under the name startDownloadService rather than run on the
        // calling thread.
        SyncScheduler.execute(new StartDownloadServiceRunnable(this) , "startDownloadService");
    }

    private void scheduleDelayedStartup() {
        Runnable task = new LoginAutoRefreshRunnable(this);
        // LoginAutoRefreshRunnable runs on the main handler six seconds after creation.
        handler.postDelayed(task, 6000);
    }

    private void requestAppSync() {
        SyncScheduler.execute(new SyncCheckRunnable(this), "sendAppSyncRequest");
    }

    private int getLaunchCount() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        return preferences.getInt(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Stored as an int, 1 for created and 0 otherwise; a missing key reads as not created.
     */
    private boolean isShortcutCreated() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        int created = preferences.getInt(KEY_CREATE_SHORTCUT, 0);
        return created != 0;
    }

    private void saveShortcutCreated(boolean state) {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_CREATE_SHORTCUT, state ? 1 : 0);
        editor.commit();
    }

    /**
     * Reads only the OEM configuration's shortcut flag; no app database is queried here.
     */
    private boolean hasAppsInDatabase() {
        OemConfiguration oemConfig = OemConfiguration.getInstance(this);
        boolean result = oemConfig.isNeedCreateShortcut();
        return result;
    }

    /**
     * Uses the same provider lookup as shortcutExists but matches the trimmed app name and counts
     * rows. A null or empty cursor gives false, while an exception leaves the default true.
     */
    private boolean shortcutExistsInLauncher() {
        boolean result = true;
        try {
            String authority = Build.VERSION.SDK_INT >= 8 ? "com.android.launcher2.settings"
                    : "com.android.launcher.settings";
            Uri uri = Uri.parse("content://" + authority
                    + "/favorites?notify=true");

            Cursor c = getContentResolver().query(uri,
                    new String[] { "title", "iconResource" }, "title=?",
                    new String[] { getString(R.string.app_name).trim() }, null);
            if (c != null && c.getCount() > 0) {
                result = true;
                c.close();
            } else {
                if (c != null) {
                    c.close();
                }
                result = false;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The created flag is saved before message 8 is sent, so the message goes out at most once for
     * these preferences.
     */
    private void createShortcutIfNeeded(boolean confirmed) {
        if (!isShortcutCreated()) {
            saveShortcutCreated(true);

            // The shortcut check itself runs later through the handler.
            handler.sendEmptyMessage(8);
        }
    }

}
