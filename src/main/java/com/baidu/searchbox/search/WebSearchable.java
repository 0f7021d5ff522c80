/*
 * Suggestion searchable that sends each query to the enabled sources of the shared registry and
 * keeps the latest merged result list. setQuery notifies the listener and builds a SearchTask
 * whose session reports to the consumer executor. performSearch then cancels pending jobs,
 * reorders the sources and submits a batch to a single-thread task executor. The registered
 * SearchablesReceiver marks the registry stale on system changes, and cancel closes both executors
 * and unregisters it once. sortByPriority is a static helper that puts items from pinned sources
 * first.
 */
package com.baidu.searchbox.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.SettingsActivity;
import com.baidu.searchbox.search.source.executor.BatchingTaskExecutor;
import com.baidu.searchbox.search.source.executor.ConsumerExecutor;
import com.baidu.searchbox.search.source.executor.NamedThreadFactory;
import com.baidu.searchbox.search.source.executor.SearchTask;
import com.baidu.searchbox.search.source.executor.SingleThreadExecutorFactory;
import com.baidu.searchbox.search.source.executor.SuggestionLoader;
import com.baidu.searchbox.search.source.executor.TaskExecutor;
import com.baidu.searchbox.suggestion.source.ResultAggregator;
import com.baidu.searchbox.suggestion.source.SearchableInfo;
import com.baidu.searchbox.suggestion.source.SearchableRegistry;
import com.baidu.searchbox.suggestion.source.SearchableSession;
import com.baidu.searchbox.suggestion.source.SearchResultItem;
import com.baidu.searchbox.bsearch.BSearchService;
import com.baidu.searchbox.bsearch.database.ContactCache;
import com.baidu.searchbox.database.SearchDataItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides access to the query results from the enabled search sources.
 * 
 */
public class WebSearchable extends SearchableBase {

    final static String TAG = WebSearchable.class.getSimpleName();

    final static boolean DEBUG = SearchBox.DEBUG;

    /**
     * Static, so it holds the query of the most recent performSearch across all instances,
     * including an empty one.
     */
    public static String lastQuery = "";

    private Handler mainHandler;
    
    private SearchableRegistry registry = null;

    private BatchingTaskExecutor taskExecutor = null;

    private ConsumerExecutor queryExecutor;
    
    private final String threadNameFormat = "BDSearchBox #%d";

    /**
     * All results from all engines. this array is for all suggestion engines.
     */
    private List suggestions;

    /**
     * Guards cancel so the executors are closed and the receiver unregistered at most once;
     * unregistering a receiver twice throws IllegalArgumentException.
     */
    private boolean released = false;

    private final BroadcastReceiver receiver;

    /**
     * List the data sources which should be on the first of suggestions.
     */
    public static final ArrayList pinnedSources = new ArrayList();

    static {
        // Order matters: sortByPriority puts items from these authorities first in exactly this
        // order, and performSearch never moves these sources to the end.
        pinnedSources.add("com.android.contacts");
        pinnedSources.add("applications");
        pinnedSources.add("media");
        pinnedSources.add("com.google.android.music.MusicContent");
        pinnedSources.add("com.baidu.searchbox_zte.baidusearch_bookmark");
        pinnedSources.add("browser");
        pinnedSources.add("com.android.mms.SuggestionsProvider");
    }

    /**
     * Registers the receiver on the given context, so cancel must run to unregister it. Search
     * tasks run on a single thread named from threadNameFormat.
     */
    public WebSearchable(Context context) {
        super(context);
        receiver = new SearchablesReceiver(this);
        registry = SearchableRegistry.getInstance(context);
        suggestions = new ArrayList();
        taskExecutor = new BatchingTaskExecutor(
                new TaskExecutor(SingleThreadExecutorFactory.create(new NamedThreadFactory(threadNameFormat))));
        queryExecutor = new ConsumerExecutor(new NamedThreadFactory("bds-consumer-executor"), registry, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.search.action.SEARCHABLES_CHANGED");
        filter.addAction("android.search.action.SETTINGS_CHANGED");
        context.registerReceiver(receiver, filter);

    }

    /**
     * begin to perform searching
     * 
     * @param query
     */
    private void performSearch(final String query, SearchTask searchTask) {
        // Cancel all previously submitted jobs
        taskExecutor.cancelPendingTasks();
        // Set before the empty checks, so an empty query also becomes lastQuery.
        lastQuery = query;
        // An empty query or an empty enabled-source set ends the search at once with finished and
        // then empty notifications, and no task is submitted.
        if (TextUtils.isEmpty(query) || registry.getEnabledSources().size() <= 0) {
            notifyFinished();
            notifyEmpty();
            return;
        }
                
        List sources = new ArrayList();
        // Each source returned by collectReady(2) is disabled: its enable flag in the "settings"
        // preferences is set to false, its suggestions are deleted and the registry is flagged for
        // refresh.
        List invalids = ContactCache.getInstance().collectReady(2);
        if (invalids != null) {
            for (int i = 0; i < invalids.size(); i++) {
                String key = SettingsActivity.getEnableSourceKey((String)invalids.get(i));
                SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, false);
                editor.commit();
                BSearchService.getInstance(context).deleteSuggestion((String)invalids.get(i));
                registry.setRefreshPending(true);
            }
        }
        Iterator<SearchableInfo> iter = registry.getEnabledSources().iterator();

        while (iter.hasNext()) {
            sources.add(iter.next());
        }

        // Sources returned by collectAbove(3000) are moved to the end of the list one by one, in
        // that order, unless they are pinned. For example, sources [A, B, C] with [A] returned
        // become [B, C, A].
        List pinnedPackages = ContactCache.getInstance().collectAbove(3000);
        if (pinnedPackages != null) {
            for (int i = 0; i < pinnedPackages.size(); i++) {
                int m = 0;
                for (m = 0; m < WebSearchable.pinnedSources.size(); m++) {
                    if (((String)pinnedPackages.get(i)).equals(WebSearchable.pinnedSources.get(m))) {
                        break;
                    }
                }
                // m equal to the list size means no pinned entry matched.
                if (m < WebSearchable.pinnedSources.size()) {
                    continue;
                }
                for (int k = 0; k < sources.size(); k++) {
                    String packageName = ((SearchableInfo)sources.get(k)).getPackageName();
                    if (((String)pinnedPackages.get(i)).equals(packageName)) {
                        // The loop breaks right after the move, so the index shift caused by
                        // remove cannot skip or revisit a source.
                        sources.add(sources.remove(k));
                        Log.e("Bsearch", "-------" + packageName);
                        break;
                    }
                }
            }
        }
        // The batch size 5 passed to executeBatch matches the one given to the SearchTask in
        // createSearchTask.
        SuggestionLoader.load(context, query, registry.getMaxItems(), sources, taskExecutor,
                null, searchTask);
        taskExecutor.executeBatch(5);
    }

    /**
     * Abstract: foreach item in src, add the item which matched source to dst
     * 
     * @param dst
     * @param src
     * @param source
     */
    private static <T extends SearchDataItem> void addMatchingItems(List dst, List src, String source) {
        // Every element of src is cast to SearchResultItem, so src must hold only such items.
        // Authorities match case-insensitively, and an item equal to one already in dst is not
        // added again.
        Iterator iterator = src.iterator();
        while (iterator.hasNext()) {
            T item = (T)iterator.next();
            SearchResultItem sri = (SearchResultItem)item;
            if (!dst.contains(sri) && source.equalsIgnoreCase(sri.getAuthority())) {
                dst.add(sri);
            }
        }
    }

    /**
     * Abstract: sort by priority
     * 
     * @param src
     * @return
     */
    public static <T extends SearchDataItem> List sortByPriority(List src) {
        // An empty list is returned as the same object, unchanged.
        if (src.size() > 0) {
            String prioritySource;
            List dst = new ArrayList();

            // Priority order is the pinned sources first, then each other authority in the order
            // it first appears in src.
            ArrayList priorities = new ArrayList();
            Iterator it = pinnedSources.iterator();
            while (it.hasNext()) {
                prioritySource = (String)it.next();
                priorities.add(prioritySource);
            }

            it = src.iterator();
            while (it.hasNext()) {
                T item = (T)it.next();
                SearchResultItem sri = (SearchResultItem)item;
                String source = sri.getAuthority();
                if (!priorities.contains(source)) {
                    priorities.add(source);
                }
            }

            // Example: authorities [x, browser, applications, x] give the order [applications,
            // browser, x, x], because applications comes before browser among the pinned sources.
            it = priorities.iterator();
            while (it.hasNext()) {
                prioritySource = (String)it.next();
                addMatchingItems(dst, src, prioritySource);
            }

            if (DEBUG) {
                it = src.iterator();
                String iteratorString = "";
                while (it.hasNext()) {
                    T item = (T)it.next();
                    SearchResultItem sri = (SearchResultItem)item;
                    String source = sri.getAuthority();
                    iteratorString += source + ", ";
                }
                Log.d(TAG, "sort result: " + iteratorString);
            }

            // A new list is returned; the caller's src is not reordered.
            src = dst;
        }

        return src;
    }

    /**
     * Create suggestion search task instance
     * 
     * @return
     */
    private SearchTask createSearchTask() {
        // Each query gets a fresh aggregator, session and task. The session takes the registry
        // timeout, the main-thread handler and the current query, and reports to queryExecutor.
        ResultAggregator aggregator = new ResultAggregator(context, registry);
        SearchableSession session = new SearchableSession(aggregator,
                registry.getTimeoutSeconds(), getHandler(), getQuery());
        SearchTask searchTask = new SearchTask(taskExecutor, session,
                5,
                registry);
        session.addCallback(queryExecutor);
        return searchTask;
    }

    /**
     * Synchronized lazy creation, so concurrent callers share one handler on the main looper.
     */
    public synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
      return mainHandler;
    }

    /**
     * {@inheritDoc}
     * <p>
     * notifies the listener about the query change and starts searching the
     * enabled sources
     */
    @Override
    public void setQuery(String query) {
        // Order matters: super.setQuery stores the query before createSearchTask reads it through
        // getQuery. The task is also built, as an argument, before performSearch cancels the older
        // pending jobs.
        super.setQuery(query);
        notifyQueryChanged(query);
        performSearch(query, createSearchTask());
    }

    /**
     * Sets current suggestions
     */
    @Override
    public void setSuggestions(List suggestions) {
        // Replaces the list reference, so clearSuggestions later clears whichever list was passed
        // in here.
        this.suggestions = suggestions;
    }

    @Override
    public void notifyFinished() {
        super.notifyFinished();
    }

    @Override
    public void cancel() {
        if (!released) {
            taskExecutor.close();
            queryExecutor.close();
            context.unregisterReceiver(receiver);
            notifyFinished();
            released = true;
        }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Returns the current suggestion prepared for displaying
     */
    @Override
    public List getSuggestions() {
        return suggestions;
    }

    /**
     * Clear suggestion list
     */
    @Override
    public void clearSuggestions() {
        suggestions.clear();
    }
}
