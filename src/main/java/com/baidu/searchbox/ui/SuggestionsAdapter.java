/*
 * Shows search suggestions in a list: history and normal suggestions are kept apart, and one extra
 * footer row holds the clear-history and more-settings buttons. Callers push lists through
 * updateSuggestions, which replaces historyItems or normalItems and then calls refreshItems. That
 * method hands both stored lists and a new empty list to the loader callback, then posts a
 * SuggestionsUpdater carrying that list to the UI thread. getView picks the footer or a suggestion
 * row by position, and bindItemView chooses icons and action buttons from each item's type and
 * kind. Clicks and the source types shown are reported to StatisticsLogger along with the current
 * query, searchable type and source.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.ext.widget.DeletableListAdapter;
import com.baidu.searchbox.OpenDownloadReceiver;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.DatabaseEntry;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.database.TextEntry;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox.suggestion.source.SearchResultItem;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows 0 to items.size()-1 are suggestions and row items.size() is the footer, so the row count is
 * always one more than the item count.
 */
public class SuggestionsAdapter extends DeletableListAdapter {
    private static final boolean debugEnabled = SearchBox.DEBUG;
    private static final String TAG = SuggestionsAdapter.class.getSimpleName();
    /**
     * Holds the history suggestions from the latest HISTORY update. removeItem shrinks it, and
     * bindClearHistoryView reads it to decide whether clear-history is enabled.
     */
    private final List historyItems;
    private final SuggestionClickListener2 itemClickListener = new SuggestionClickListener2(this);
    private final SuggestionClickListener actionClickListener = new SuggestionClickListener(this);
    /**
     * Holds the non-history suggestions from the latest NORMAL update.
     */
    private final List normalItems;
    private boolean changed;
    private View.OnClickListener clearHistoryListener;
    private View.OnClickListener moreSettingListener;
    /**
     * The list that rows are bound from. Within this class it is only read, and removed from in
     * removeItem.
     */
    final List items;
    /**
     * Starts empty; updateSuggestions turns a null query into an empty one before storing it.
     */
    private String query;
    private SearchCategoryControl.SearchableType searchableType;
    SuggestionListener searchStateListener;
    /**
     * Optional: every use is null-checked, so without it refreshItems still posts an update, with
     * an empty list.
     */
    private SearchSettingsCallback suggestionsLoader;
    private String source;
    private final LayoutInflater inflater;
    /**
     * Must be an Activity, because refreshItems casts it to post work to the UI thread.
     */
    Context context = null;

    public SuggestionsAdapter(Context context, LayoutInflater layoutInflater) {
        this.query = "";
        this.context = context;
        this.inflater = layoutInflater;
        this.normalItems = new ArrayList();
        this.historyItems = new ArrayList();
        this.items = new ArrayList();
        IoUtils.init(context);
    }

    /**
     * Builds the download hint for startApkDownload; for example, title Foo and version 2.1 give
     * Foo_v2.1.apk.
     */
    private String buildApkFileName(String title, String version) {
        return title + "_v" + version + ".apk";
    }

    /**
     * The loader hears the query before it is asked to build the list. Posting through
     * runOnUiThread keeps the list change on the UI thread whichever thread calls this.
     */
    private void refreshItems() {
        ArrayList arrayList = new ArrayList();
        if (this.suggestionsLoader != null) {
            this.suggestionsLoader.onQueryChanged(this.query);
            this.suggestionsLoader.onSettingsLoaded(this.context, arrayList, this.normalItems, this.historyItems);
        }
        ((Activity) this.context).runOnUiThread(new SuggestionsUpdater(this, arrayList));
    }

    /**
     * Logs a selection made with an empty query. The fields are the searchable type name, then the
     * title, then the resolved source, then the source field. The title is included only for web
     * items or items whose source resolves to applications; otherwise it is an empty string.
     * searchableType must be set before any report method runs.
     */
    private void reportEmptyQuerySelection(SearchDataItem searchDataItem) {
        StatisticsLogger statisticsLogger = StatisticsLogger.getInstance(this.context);
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.searchableType.getName());
        String resolveSource = resolveSource(searchDataItem);
        if (searchDataItem.getType().equals("web") || resolveSource.equals("applications")) {
            arrayList.add(searchDataItem.getTitle());
        } else {
            arrayList.add("");
        }
        arrayList.add(resolveSource);
        arrayList.add(this.source);
        statisticsLogger.addEntry(statisticsLogger.buildEntry("010212", arrayList));
    }

    /**
     * Like reportEmptyQuerySelection, but the item's index in items and the query follow the type
     * name, under another event id. indexOf gives -1 if the item has already left items.
     */
    private void reportQuerySelection(SearchDataItem searchDataItem) {
        StatisticsLogger statisticsLogger = StatisticsLogger.getInstance(this.context);
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.searchableType.getName());
        arrayList.add(Integer.toString(this.items.indexOf(searchDataItem)));
        arrayList.add(this.query);
        String resolveSource = resolveSource(searchDataItem);
        if (searchDataItem.getType().equals("web") || resolveSource.equals("applications")) {
            arrayList.add(searchDataItem.getTitle());
        } else {
            arrayList.add("");
        }
        arrayList.add(resolveSource);
        arrayList.add(this.source);
        statisticsLogger.addEntry(statisticsLogger.buildEntry("010214", arrayList));
    }

    /**
     * Checks subclasses in order: DatabaseEntry and TextEntry get fixed labels. A SearchResultItem
     * gets its authority, or its type when the authority is empty. Any other item gets one fixed
     * label when hot, another when not history, and a third for web history. Remaining history
     * items use the authority of their URL.
     */
    private String resolveSource(SearchDataItem searchDataItem) {
        String noAuthority = "";
        if (searchDataItem instanceof DatabaseEntry) {
            return "APP下载直达";
        }
        if (searchDataItem instanceof TextEntry) {
            return "网址直达";
        }
        if (searchDataItem instanceof SearchResultItem) {
            SearchResultItem searchResultItem = (SearchResultItem) searchDataItem;
            String authority = searchResultItem.getAuthority();
            return TextUtils.isEmpty(authority) ? searchResultItem.getType() : authority;
        } else if (searchDataItem.isHot()) {
            return "在线最常点选";
        } else {
            if (!searchDataItem.isHistory()) {
                return "在线建议";
            }
            if (searchDataItem.getType().equals("web")) {
                return "建议历史";
            }
            String url = searchDataItem.getUrl();
            return TextUtils.isEmpty(url) ? noAuthority : Uri.parse(url).getAuthority() == null ? noAuthority : Uri.parse(url).getAuthority();
        }
    }

    /**
     * Copies the list's elements into historyItems; a null list just clears it. Every element must
     * be a SearchDataItem, or the loop's cast fails.
     */
    private void setHistorySuggestions(List list) {
        this.historyItems.clear();
        if (list != null) {
            for (SearchDataItem searchDataItem : (List<SearchDataItem>) list) {
                this.historyItems.add(searchDataItem);
            }
        }
        refreshItems();
    }

    /**
     * Same as setHistorySuggestions but for normalItems. The other stored list is left as it was,
     * so each refresh combines the latest value of both.
     */
    private void setNormalSuggestions(List list) {
        this.normalItems.clear();
        if (list != null) {
            for (SearchDataItem searchDataItem : (List<SearchDataItem>) list) {
                this.normalItems.add(searchDataItem);
            }
        }
        refreshItems();
    }

    @Override
    protected int removeItem(int position) {
        if (position < this.items.size()) {
            SearchDataItem searchDataItem = (SearchDataItem) this.items.get(position);
            this.items.remove(searchDataItem);
            this.historyItems.remove(searchDataItem);
            HistoryControl.getInstance(this.context).removeSuggestion(searchDataItem);
            // Checked after the history removal, so index 0 is the entry that is now at the top.
            if (searchDataItem.isHot() && this.historyItems.size() > 0 && ((SearchDataItem) this.historyItems.get(0)).getType().equals("web")) {
                ((SearchDataItem) this.historyItems.get(0)).setValue(true);
            }
            refreshItems();
        }
        return -2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        boolean wrongType;
        int layoutId;
        int itemViewType = getItemViewType(position);
        // Recycled views carry their view type under this tag key.
        if (view == null || ((Integer) view.getTag(788660240)).intValue() == itemViewType) {
            wrongType = false;
        } else {
            wrongType = true;
            if (debugEnabled) {
                Log.e(TAG, "viewType errror! viewType: " + itemViewType);
            }
        }
        // A recycled view of the other type is discarded, because its layout lacks the child views
        // the binder looks up.
        View itemView = wrongType ? null : view;
        if (itemView == null) {
            if (itemViewType == 1) {
                layoutId = R.layout.suggestion_clear_history_item;
            } else {
                layoutId = R.layout.suggestion_item;
            }
            itemView = this.inflater.inflate(layoutId, viewGroup, false);
            // The tag set here is what the reuse check above reads next time.
            itemView.setTag(788660240, Integer.valueOf(itemViewType));
        }
        if (itemViewType == 1) {
            bindClearHistoryView(itemView);
        } else {
            bindItemView(position, itemView, viewGroup);
        }
        return itemView;
    }

    /**
     * Logs which source categories occur among the current items as a list of codes. Any non-app
     * item adds 0, and each known provider authority adds 1 to 7, always in that fixed order. The
     * map serves only as a set, and app items with no search result or no authority add nothing.
     * For example, one web item plus one contact gives 0, 1. Nothing is logged when there are no
     * items, and the event id depends on whether query is empty.
     */
    public void reportSuggestionTypes(String query) {
        if (this.items != null && this.items.size() != 0) {
            ArrayList arrayList = new ArrayList();
            HashMap hashMap = new HashMap();
            for (SearchDataItem searchDataItem : (List<SearchDataItem>) this.items) {
                if (!searchDataItem.isApp()) {
                    hashMap.put("web", 0);
                } else if (searchDataItem.getSearchResult() != null) {
                    String authority = searchDataItem.getSearchResult().getAuthority();
                    if (authority != null) {
                        hashMap.put(authority, 0);
                    }
                }
            }
            if (hashMap.containsKey("web")) {
                arrayList.add("0");
            }
            if (hashMap.containsKey("com.android.contacts")) {
                arrayList.add("1");
            }
            if (hashMap.containsKey("applications")) {
                arrayList.add("2");
            }
            if (hashMap.containsKey("media")) {
                arrayList.add("3");
            }
            if (hashMap.containsKey("com.google.android.music.MusicContent")) {
                arrayList.add("4");
            }
            if (hashMap.containsKey("com.baidu.searchbox_zte.baidusearch_bookmark")) {
                arrayList.add("5");
            }
            if (hashMap.containsKey("browser")) {
                arrayList.add("6");
            }
            if (hashMap.containsKey("com.android.mms.SuggestionsProvider")) {
                arrayList.add("7");
            }
            StatisticsLogger.logEvent(this.context.getApplicationContext(), TextUtils.isEmpty(query) ? "010221" : "010222", arrayList);
        }
    }

    /**
     * Logs under the caller's event id: type name, index in items, query, title and resolved
     * source. Unlike reportQuerySelection, it always includes the title and leaves out the source
     * field.
     */
    void reportSuggestionEvent(String eventId, SearchDataItem searchDataItem) {
        StatisticsLogger statisticsLogger = StatisticsLogger.getInstance(this.context);
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.searchableType.getName());
        arrayList.add(Integer.toString(this.items.indexOf(searchDataItem)));
        arrayList.add(this.query);
        arrayList.add(searchDataItem.getTitle());
        arrayList.add(resolveSource(searchDataItem));
        statisticsLogger.addEntry(statisticsLogger.buildEntry(eventId, arrayList));
    }

    /**
     * Logs whether a query is present (1 or 0), a source code and the item's position, which
     * bindItemView wrote. Non-app items get code 0, and app items map their authority with the
     * same codes as reportSuggestionTypes. An app item with no search result, or with an unknown
     * authority (code -1), logs nothing.
     */
    private void reportSuggestionClick(SearchDataItem searchDataItem) {
        int sourceCode;
        int hasQuery = !TextUtils.isEmpty(this.query) ? 1 : 0;
        if (!searchDataItem.isApp()) {
            sourceCode = 0;
        } else if (searchDataItem.getSearchResult() == null) {
            return;
        } else {
            String authority = searchDataItem.getSearchResult().getAuthority();
            if (authority.equals("com.android.contacts")) {
                sourceCode = 1;
            } else if (authority.equals("applications")) {
                sourceCode = 2;
            } else if (authority.equals("media")) {
                sourceCode = 3;
            } else if (authority.equals("com.google.android.music.MusicContent")) {
                sourceCode = 4;
            } else if (authority.equals("com.baidu.searchbox_zte.baidusearch_bookmark")) {
                sourceCode = 5;
            } else if (authority.equals("browser")) {
                sourceCode = 6;
            } else {
                sourceCode = authority.equals("com.android.mms.SuggestionsProvider") ? 7 : -1;
            }
        }
        if (sourceCode >= 0) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(String.valueOf(hasQuery));
            arrayList.add(String.valueOf(sourceCode));
            arrayList.add(String.valueOf(searchDataItem.position));
            StatisticsLogger.logEvent(this.context.getApplicationContext(), "010220", arrayList);
        }
    }

    public void setClearHistoryListener(View.OnClickListener onClickListener) {
        this.clearHistoryListener = onClickListener;
    }

    /**
     * Forwards to the loader's onEnabledChanged and does nothing when no loader is set.
     */
    public void setLoadingState(boolean enabled) {
        if (this.suggestionsLoader != null) {
            this.suggestionsLoader.onEnabledChanged(enabled);
        }
    }

    public void setMoreSettingListener(View.OnClickListener onClickListener) {
        this.moreSettingListener = onClickListener;
    }

    public void setQuery(String query) {
        this.query = query;
        if (this.changed != this.changed) {
            notifyDataSetChanged();
        }
    }

    public void setSearchStateListener(SuggestionListener searchListener) {
        this.searchStateListener = searchListener;
    }

    public void setSearchableType(SearchCategoryControl.SearchableType searchableType) {
        this.searchableType = searchableType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSuggestionsLoader(SearchSettingsCallback searchSettingsCallback) {
        this.suggestionsLoader = searchSettingsCallback;
    }

    /**
     * Synchronized, so two updates cannot interleave their clear-and-copy of the stored lists. The
     * loader hears the query here and again inside refreshItems. A null type leaves both lists and
     * the display unchanged.
     */
    public synchronized void updateSuggestions(List list, SuggestionType type, String query) {
        if (query == null) {
            query = "";
        }
        if (!query.equals(this.query)) {
            this.query = query;
        }
        if (this.suggestionsLoader != null) {
            this.suggestionsLoader.onQueryChanged(query);
        }
        if (type == SuggestionType.HISTORY) {
            setHistorySuggestions(list);
        } else if (type == SuggestionType.NORMAL) {
            setNormalSuggestions(list);
        }
    }

    @Override
    public int getCount() {
        return this.items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        return i >= this.items.size() ? 1 : 0;
    }

    @Override
    public int getRowType(int position) {
        int rowType = 0;
        if (position >= 0 && position < this.items.size() && ((SearchDataItem) this.items.get(position)).isHistory()) {
            rowType = 3;
        }
        return rowType;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Handles three cases. App items show their own icon, plus call and SMS buttons for a contact
     * whose summary is a phone number. Web items with a non-zero kind show a visit button (kind 1)
     * or a download or update button with a loaded icon (kind 2). Every other item shows an add
     * button with a history or keyword icon.
     */
    private void bindItemView(int position, View view, ViewGroup viewGroup) {
        int backgroundId;
        TextView titleView = (TextView) view.findViewById(R.id.suggestion_item_title);
        TextView descriptionView = (TextView) view.findViewById(R.id.suggestion_item_description);
        ImageView actionButton = (ImageView) view.findViewById(R.id.suggestion_item_icon2);
        View divider = view.findViewById(R.id.suggestion_item_vertical_line);
        ImageView smsButton = (ImageView) view.findViewById(R.id.suggestion_item_icon3);
        SearchDataItem searchDataItem = (SearchDataItem) this.items.get(position);
        NetImageView netImageView = (NetImageView) view.findViewById(R.id.suggestion_item_icon1);
        // All three extras are hidden first, so a recycled row does not keep buttons from the item
        // it showed before.
        actionButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        smsButton.setVisibility(View.GONE);
        if (searchDataItem.isApp()) {
            String authority = null;
            netImageView.setImageDrawable(searchDataItem.getIconDrawable());
            if (searchDataItem.getUrl() != null) {
                Uri uri = Uri.parse(searchDataItem.getUrl());
                if (uri != null) {
                    authority = uri.getAuthority();
                }
                // compareToIgnoreCase returning 0 matches the contacts authority in any letter
                // case.
                if (authority != null && authority.compareToIgnoreCase("com.android.contacts") == 0 && !TextUtils.isEmpty(searchDataItem.getSummary()) && IoUtils.isPhoneNumber(searchDataItem.getSummary())) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(R.drawable.searchbox_sug_call_selector);
                    actionButton.setTag(searchDataItem);
                    actionButton.setOnClickListener(new CallClickListener(this));
                    divider.setVisibility(View.VISIBLE);
                    smsButton.setVisibility(View.VISIBLE);
                    smsButton.setImageResource(R.drawable.searchbox_sug_message_selector);
                    smsButton.setTag(searchDataItem);
                    smsButton.setOnClickListener(new SendSmsClickListener(this));
                }
            }
        } else if (TextUtils.equals(searchDataItem.getType(), "web") && searchDataItem.getKind() != 0) {
            if (searchDataItem.getKind() == 1) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setImageResource(R.drawable.searchbox_visit_selector);
                netImageView.setImageResource(R.drawable.searchbox_sug_keywords_selector);
            } else if (searchDataItem.getKind() == 2) {
                // Kind 2 requires a DatabaseEntry; any other class fails this cast.
                DatabaseEntry databaseEntry = (DatabaseEntry) searchDataItem;
                actionButton.setVisibility(View.VISIBLE);
                // A disabled entry shows the download icon and an enabled one shows the update
                // icon.
                if (!databaseEntry.enabled) {
                    actionButton.setImageResource(R.drawable.searchbox_download_selector);
                } else {
                    actionButton.setImageResource(R.drawable.searchbox_update_selector);
                }
                netImageView.prepareLoad();
                // Passes the view's current width and height, which are 0 if it has not been laid
                // out yet.
                netImageView.setImageUrl(databaseEntry.iconUrl, 300L, true, netImageView.getWidth(), netImageView.getHeight());
                netImageView.startLoad();
            } else {
                actionButton.setVisibility(View.GONE);
                netImageView.setImageResource(R.drawable.searchbox_sug_keywords_selector);
            }
            // Only a visible button gets the item as its tag, which is how actionClickListener
            // finds the item.
            if (actionButton.getVisibility() == View.VISIBLE) {
                actionButton.setTag(searchDataItem);
                actionButton.setOnClickListener(this.actionClickListener);
            }
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(searchDataItem);
            actionButton.setOnClickListener(this.actionClickListener);
            actionButton.setImageResource(R.drawable.searchbox_sug_add_selector);
            if (searchDataItem.isHistory()) {
                netImageView.setImageResource(R.drawable.searchbox_sug_history_selector);
            } else {
                netImageView.setImageResource(R.drawable.searchbox_sug_keywords_selector);
            }
        }
        if (TextUtils.isEmpty(searchDataItem.getSummary())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(searchDataItem.getSummary());
            descriptionView.setVisibility(View.VISIBLE);
        }
        titleView.setVisibility(View.VISIBLE);
        int kind = searchDataItem.getKind();
        // Non-web items and kind 0 always show the title. Web items with a kind show their title,
        // or for kind 1 fall back to the TextEntry value when the title is empty.
        if (!TextUtils.equals("web", searchDataItem.getType()) || kind == 0) {
            titleView.setText(searchDataItem.getTitle());
        } else {
            String title = searchDataItem.getTitle();
            if (TextUtils.isEmpty(title)) {
                if (kind == 1) {
                    titleView.setText(((TextEntry) searchDataItem).getValue());
                }
            } else {
                titleView.setText(title);
            }
        }
        View itemLayout = view.findViewById(R.id.suggestion_item_layout);
        // Stores the row index on the item so reportSuggestionClick can log it.
        searchDataItem.position = position;
        itemLayout.setTag(searchDataItem);
        itemLayout.setOnClickListener(this.itemClickListener);
        int dividerBackgroundId = R.drawable.suggestion_list_selector_bg;
        if (position == getCount() - 1) {
            backgroundId = R.drawable.suggestion_list_selector_simple_bg;
        } else {
            backgroundId = R.drawable.suggestion_list_selector_bg;
        }
        itemLayout.setBackgroundResource(backgroundId);
        if (actionButton.getVisibility() == View.VISIBLE) {
            actionButton.setBackgroundResource(backgroundId);
        }
        if (smsButton.getVisibility() == View.VISIBLE) {
            smsButton.setBackgroundResource(backgroundId);
        }
        if (divider.getVisibility() == View.VISIBLE) {
            if (backgroundId == R.drawable.suggestion_list_selector_simple_bg) {
                dividerBackgroundId = R.drawable.search_sug_bg_simple_normal;
            } else {
                dividerBackgroundId = R.drawable.search_sug_bg_normal;
            }
            // The padding is read first and set again after setBackgroundResource, because setting
            // a background drawable can replace a view's padding with the drawable's own.
            int paddingTop = divider.getPaddingTop();
            int paddingBottom = divider.getPaddingBottom();
            divider.setBackgroundResource(dividerBackgroundId);
            divider.setPadding(divider.getPaddingLeft(), paddingTop, divider.getPaddingRight(), paddingBottom);
        }
    }

    /**
     * Wires the footer buttons to the listeners given through the setters; a null listener leaves
     * a button with no click action. Clear-history is enabled only while historyItems is
     * non-empty.
     */
    private void bindClearHistoryView(View view) {
        TextView clearHistoryButton = (TextView) view.findViewById(R.id.suggestion_clear_history);
        View moreSettingButton = view.findViewById(R.id.suggestion_more_setting);
        clearHistoryButton.setOnClickListener(this.clearHistoryListener);
        moreSettingButton.setOnClickListener(this.moreSettingListener);
        if (this.historyItems == null || this.historyItems.size() == 0) {
            view.findViewById(R.id.suggestion_clear_history).setEnabled(false);
        } else {
            view.findViewById(R.id.suggestion_clear_history).setEnabled(true);
        }
    }

    /**
     * Logs one selection event, chosen by whether the query is empty, then the click-source event.
     */
    void handleSuggestionClick(SearchDataItem searchDataItem) {
        if (TextUtils.isEmpty(this.query)) {
            reportEmptyQuerySelection(searchDataItem);
        } else {
            reportQuerySelection(searchDataItem);
        }
        reportSuggestionClick(searchDataItem);
    }

    /**
     * Queues an APK download by inserting a row into the Downloads provider. The notification goes
     * to OpenDownloadReceiver in this package, and buildApkFileName supplies the file name hint.
     * The URI returned by insert is ignored.
     */
    public void startApkDownload(Context context, DatabaseEntry databaseEntry) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uri", databaseEntry.downloadUrl);
        contentValues.put("notificationpackage", context.getPackageName());
        contentValues.put("notificationclass", OpenDownloadReceiver.class.getCanonicalName());
        contentValues.put("visibility", 1);
        contentValues.put("mimetype", "application/vnd.android.package-archive");
        contentValues.put("hint", buildApkFileName(databaseEntry.getTitle(), databaseEntry.getVersion()));
        contentValues.put("notificationextras", context.getPackageName());
        contentValues.put("title", databaseEntry.getTitle());
        context.getContentResolver().insert(Downloads.CONTENT_URI, contentValues);
    }

    /**
     * Which list of suggestions an update replaces.
     */
    public static enum SuggestionType {
        HISTORY,
        NORMAL,
    }
}
