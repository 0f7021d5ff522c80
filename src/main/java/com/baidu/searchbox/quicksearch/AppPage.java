/*
 * Offers installed launcher apps as a quick-search source and also builds a list of recently used
 * apps. applyInputMode loads one NativeAppEntry per launcher activity into allEntries and prepares
 * pinyin data for T9 input. matches picks a matcher for each item and stores it on the entry, and
 * computeMatchMeasure ranks items from that stored matcher, so it must run after matches. bindView
 * draws the icon, name and highlighted match text, and onItemClick starts the chosen app and logs
 * a statistics event. createHintView assigns packageManager, which launchApp and loadRecentApps
 * read.
 */
package com.baidu.searchbox.quicksearch;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ui.T9EditText.InputMode;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppPage extends QuickSearchSource implements AdapterView.OnItemClickListener {
    /**
     * Equals SearchBox.DEBUG; when true, applyInputMode logs how long loading all apps took.
     */
    private static final boolean DEBUG = SearchBox.DEBUG & true;

    /**
     * Assigned in createHintView; launchApp and loadRecentApps call through it, so they need
     * createHintView to have run first.
     */
    PackageManager packageManager;

    /**
     * Holds AppEntry objects; loadRecentApps clears and refills it on each call.
     */
    List recentEntries = new ArrayList();

    AppResultAdapter adapter = null;
    /**
     * Created in createHintView with the no-argument constructor, so it is bound to the looper of
     * the thread that built the hint view.
     */
    Handler handler;

    public AppPage(Context context) {
        super(context);
    }

    /**
     * Starts the app that owns ai, aimed at that exact activity rather than the one the package's
     * launch intent names; a null ai does nothing.
     */
    private void launchApp(ActivityInfo ai){
        if (ai != null) {
            boolean startFailed = false;
            Intent intent = packageManager.getLaunchIntentForPackage(ai.packageName);
            if(ai.name != null) {
                // Overrides the launch intent's target, so an app with several launcher activities
                // opens the one the user picked.
                intent.setClassName(ai.packageName,ai.name); }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                startFailed = true;
            } catch (Exception e) {
                Log.e("NativeAppSource", e);
                startFailed = true;
            }
            // If starting through the launch intent threw any exception, this retries by starting
            // the component directly through IoUtils.
            if (startFailed)
                IoUtils.startComponent(context,new ComponentName(ai.packageName,ai.name));
        }
    }

    /**
     * Rebuilds recentEntries from up to 20 recent tasks, leaving out tasks the system reports as
     * unavailable, and always returns true. A task is kept only if it is not this app, its base
     * intent has no HOME category, its base activity is one of its package's MAIN/LAUNCHER
     * activities, and the package has a launch intent. For example, a task started at a package's
     * non-launcher activity is dropped even though the package itself can be launched.
     */
    final boolean loadRecentApps() {
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        recentEntries.clear();
        List recentTasks = activityManager.getRecentTasks(20, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTasks != null) {
            String localPackageName = context.getPackageName();
            Iterator taskIterator = recentTasks.iterator();
            while (taskIterator.hasNext()) {
                ActivityManager.RecentTaskInfo recentTaskInfo = (ActivityManager.RecentTaskInfo) taskIterator.next();
                if (recentTaskInfo.baseIntent != null) {
                    boolean offered = true;
                    // Reused below as the MAIN/LAUNCHER query, restricted to the task's package.
                    Intent intent = new Intent("android.intent.action.MAIN");
                    String pkgName = recentTaskInfo.baseIntent.getComponent().getPackageName();
                    if (localPackageName.equals(pkgName)) {
                        offered = false;
                        // Tasks of this app are removed from the recentTasks list itself, not only
                        // skipped.
                        taskIterator.remove();
                    }
                    Set categories = recentTaskInfo.baseIntent.getCategories();
                    if (categories != null) {
                        Iterator categoryIterator = categories.iterator();
                        while (true) {
                            if (!categoryIterator.hasNext())
                                break;
                            // A task whose base intent carries the HOME category is skipped.
                            if ("android.intent.category.HOME".equals(categoryIterator.next())) {
                                offered = false;
                                taskIterator.remove();
                                break;
                            }
                        }
                    }
                    // offered is still true only for tasks that are neither this app nor a home task.
                    if (offered) {
                        // A null result means the package has no launch entry point, and the task
                        // is then dropped by the check below.
                        Intent launchIntent = packageManager.getLaunchIntentForPackage(pkgName);
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.setPackage(pkgName);
                        String activityName = recentTaskInfo.baseIntent.getComponent().getClassName();
                        ResolveInfo resolveInfo = null;
                        List mainIntents = packageManager.queryIntentActivities(intent, 0);
                        if (mainIntents != null) {
                            Iterator launcherIterator = mainIntents.iterator();
                            // only resolve the task's intent if its activity is one of the package's launcher activities
                            while (launcherIterator.hasNext()) {
                                ResolveInfo tmpResolveInfo = (ResolveInfo) launcherIterator.next();
                                if (tmpResolveInfo.activityInfo != null && tmpResolveInfo.activityInfo.name != null && tmpResolveInfo.activityInfo.name.equals(activityName)) {
                                    // The stored ResolveInfo is resolved from the task's own base
                                    // intent, so its icon and label belong to the activity the
                                    // task started at.
                                    resolveInfo = packageManager.resolveActivity(recentTaskInfo.baseIntent, 0);
                                    break;
                                }
                            }
                        }
                        if (launchIntent != null && resolveInfo != null) {
                            AppEntry appEntry = new AppEntry();
                            appEntry.resolveInfo = resolveInfo;
                            // recentIntent restarts the task as it was first started; launchIntent
                            // is the fallback that ItemClickListener uses when that fails.
                            appEntry.recentIntent = recentTaskInfo.baseIntent;
                            appEntry.launchIntent = launchIntent;
                            recentEntries.add(appEntry);
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public View createItemView(int position, QuickSearchItem item, ViewGroup parent) {
        // Every row uses the same layout; position and item are not used here, and bindView fills
        // the row in.
        return inflater.inflate(R.layout.quicksearch_app_item, parent, false);
    }

    /**
     * 设置没有键盘输入后显示的view
     */
    @Override
    public View createHintView(Context context, ViewGroup parent) {
        // Besides building the view, this assigns packageManager and handler, which other methods
        // depend on.
        View view = inflater.inflate(R.layout.native_app_source_empty_view, parent, false);
        packageManager = this.context.getPackageManager();
        TextView header = (TextView)view.findViewById(R.id.empty_view_header_text);
        View dividerLine = view.findViewById(R.id.recent_apps_hint_divider);
        // Header and divider stay hidden, so only the rest of the empty layout shows.
        header.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        handler = new Handler();
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Starts a new PanelNotifyThread, passing this page, each time the page resumes.
        Thread thread = new PanelNotifyThread(this, "Load_Recents_Thread");
        thread.start();
    }

    @Override
    public void bindView(int position, View view, QuickSearchItem item, ViewGroup parent) {
        // Items of this page are the NativeAppEntry objects created in applyInputMode, so the cast
        // holds for them.
        NativeAppEntry entry = (NativeAppEntry)item;
        ActivityInfo ai = entry.activityInfo;
        PackageManager packageManager = context.getPackageManager();
        ImageView icon = (ImageView) view.findViewById(R.id.quicksearch_item_icon);
        // The icon is loaded from the activity on every bind rather than cached in the entry.
        icon.setImageDrawable(ai.loadIcon(packageManager));
        TextView text1 = (TextView) view.findViewById(R.id.quicksearch_item_text1);
        TextView text2 = (TextView) view.findViewById(R.id.quicksearch_item_text2);

        text1.setText(entry.getName());
        MatchResult matchResult = entry.getResult();
        String matchText = matchResult.text;
        int[][] highlights = matchResult.highlights;
        // The second line shows only when the match result is highlighted, using the matcher's
        // highlight ranges; otherwise the text is still set but the view is hidden.
        if (matchResult.highlighted) {
            text2.setVisibility(View.VISIBLE);
            highlightText(text2, matchText, highlights);
        } else {
            text2.setVisibility(View.GONE);
            text2.setText(matchText);
        }
    }

    @Override
    public void applyInputMode(InputMode mode, boolean force) {
        // With force false, every launcher activity is reloaded; with force true, the loaded
        // entries are kept and only the T9 step below is handled.
        if (!force) {
            // Clearing the selected flag before reloading lets the T9 step below run again for the
            // new entries.
            setSelected(false);
            allEntries.clear();
            long startTime = 0;
            if (DEBUG) {
                startTime = System.currentTimeMillis();
            }

            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Each launcher activity becomes its own entry, so a package with two launcher
            // activities appears twice.
            List<ResolveInfo> appInfoList = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : appInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String appName = activityInfo.loadLabel(packageManager).toString();
                NativeAppEntry entry = new NativeAppEntry(this, appName, activityInfo);
                allEntries.add(entry);
            }
            if (DEBUG) {
                Log.d("NativeAppSource", "加载所有应用花费时间:" + (System.currentTimeMillis() - startTime));
            }
        }

        // The T9 step runs only while isSelected() is false, and it calls setSelected(true) before
        // preparing pinyin data for every entry.
        if (!isSelected() && mode == InputMode.T9) {
            setSelected(true);
            for (QuickSearchItem item : (List<QuickSearchItem>) allEntries) {
                NativeAppEntry entry = (NativeAppEntry)item;
                entry.ensurePinyinMatch();
            }
        }
    }

    @Override
    public boolean matches(SearchQuery query, QuickSearchItem item) {
        NativeAppEntry entry = (NativeAppEntry)item;
        String queryText = query.getText();
        SearchMatcher matcher;
        // Numeric T9 input is matched against the pinyin matcher, and any other input against the
        // name tokens.
        if (query.isNumeric() && query.getInputMode() == InputMode.T9) {
            matcher = entry.getPinyinMatch();
        } else {
            matcher = entry.getTokens();
        }
        // computeMatchMeasure later reads this stored matcher back with getTextMatch.
        entry.setTextMatch(matcher);
        return matcher.matchAndNotify(queryText);
    }

    @Override
    public View createEmptyView(Context context, ViewGroup parent) {
        return null;
    }

    /**
     * Returns false when matches has stored no matcher for this entry or the matcher found
     * nothing; otherwise ranks the entry by the matcher's match count.
     */
    @Override
    public boolean computeMatchMeasure(SearchQuery query, QuickSearchItem item) {
        NativeAppEntry entry = (NativeAppEntry)item;
        SearchMatcher textMatch = entry.getTextMatch();
        if (textMatch == null || !textMatch.hasMatches()) {
            return false;
        }
        entry.setRank(textMatch.countMatches());
        return true;
    }

    @Override
    public InputMode getDefaultInputMode() {
        return InputMode.NORMAL;
    }

    @Override
    public String getPreferenceKey() {
        return "QS_APP";
    }

    @Override
    public String getSourceName() {
        return context.getResources().getString(R.string.quicksearch_app_hint);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the click through IoUtils before anything is launched.
        IoUtils.notifyViewClick(context, view);
        Object object = this.getItem(position);
        if (object instanceof NativeAppEntry) {
            NativeAppEntry appEntry = (NativeAppEntry) object;
            // Below API level 14, three contacts entry activities are not launched directly; each
            // is replaced by a generic intent for the contacts list, the call log or the dialer.
            if((SettingPage.getSdkVersion() < 14) && appEntry.activityInfo.name.equals("com.android.contacts.DialtactsContactsEntryActivity") ){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
                // NEW_TASK lets the start work even when context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            }else if((SettingPage.getSdkVersion() < 14) && appEntry.activityInfo.name.equals("com.android.contacts.DialtactsRecentCallEntryActivity") ){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType(android.provider.CallLog.Calls.CONTENT_TYPE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }else if((SettingPage.getSdkVersion() < 14) && appEntry.activityInfo.name.equals("com.android.contacts.DialtactsDialerEntryActivity") ){
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }else{
               // Every other app, and these three activities on API level 14 and above, goes
               // through launchApp with its stored activity.
               launchApp(appEntry.activityInfo);
            }
            // The statistics event carries the entry's score, the APP source type and the app
            // name, in that order; it is logged on every NativeAppEntry click, whichever launch
            // path ran.
            List params = new ArrayList();
            params.add(String.valueOf(appEntry.getScore()));
            params.add(QuickSearchItem.SourceType.APP.name());
            params.add(appEntry.getName());
            StatisticsLogger.logEvent(view.getContext(), "013011", params);
        }
    }
}
