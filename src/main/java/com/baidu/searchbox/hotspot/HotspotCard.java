/*
 * Card element that shows hotspot tabs, each a page of six entries, with a tab strip, a paged
 * container and a footer for change, more and refresh. onPrepare loads tab data from
 * HotspotControl and merges it into items. createView builds the views and calls syncTables to
 * create one tab, page and TableHolder per item, and onBindView fills the current tab. A refresh
 * runs DataFetchTask on a background thread; CommandListener stores the reply and posts
 * SaveSuccessRunnable, which merges the new tabs, resyncs the views and shows the current tab.
 * items, tableViews and the tab and page indices share one index space.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.android.common.loader.ImageCallback;
import com.baidu.android.common.loader.ImageLoader;
import com.baidu.android.ext.widget.TableView;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.HotspotControl;
import com.baidu.searchbox.database.HotspotTab;
import com.baidu.searchbox.database.SearchEntry;
import com.baidu.searchbox.home.HomeElement;
import com.baidu.searchbox.nearby.NeighbourhoodTableView;
import com.baidu.searchbox.net.CommandHandler;
import com.baidu.searchbox.net.ReadyListener;
import com.baidu.searchbox.ui.SmoothProgressBar;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class HotspotCard extends HomeElement {

    /**
     * Equal to SearchBox.DEBUG; gates the raw-data dump and the debug logs in this package.
     */
    static final boolean DEBUG = (SearchBox.DEBUG & true);

    private View contentView;

    TabIndicatorWithAnimation tabIndicator; // 滑动标题view
    ScreenSwitcher screenSwitcher; // 滑动容器

    private View footBar; // 换一换，更多，刷新区域
    private Button changeButton; // 换一换
    TextView moreText; // 更多文本
    View arrowView; // 更多右侧箭头
    TextView timeText; // 更新时间提示文本
    ImageView refreshIcon; // 刷新按钮
    SmoothProgressBar refreshProgress; // 刷新进度条

    /**
     * Application context, set in the constructor and used for preferences, statistics, image
     * loading and database access.
     */
    Context context;
    /**
     * Tabs in display order. Stays null until onPrepare runs with preReadyState true, and must be
     * non-null before createView, because syncTables reads its size.
     */
    ArrayList<HotspotTab> items;
    /**
     * Set by startGrabbing when a fetch starts; while it is true, further startGrabbing calls
     * start no thread.
     */
    boolean refreshing;
    /**
     * Cleared when a fetch starts and set by CommandListener.execute once the reply has been
     * saved.
     */
    boolean refreshed;

    private Random random = new Random();
    /**
     * One holder per tab, kept at the same length and order as items by syncTables, so
     * tableViews.get(i) belongs to items.get(i).
     */
    private ArrayList<TableHolder> tableViews = new ArrayList<TableHolder>();

    /**
     * Maps a tab index to its TabInfo, only for tabs whose data has both a banner title and a URL;
     * the select listeners read it to show the more link.
     */
    SparseArray tagMap = new SparseArray();
    /**
     * False until the first bind while shown; that bind only sets it, and later binds fill the
     * current tab.
     */
    private boolean tabsReady = false;
    CommandHandler dataListener;
    ReadyListener netListener;

    public HotspotCard(Context context) {
        dataListener = new CommandListener(this);
        netListener = new FetchCallback(this);
        this.context = context.getApplicationContext();
    }

    /**
     * Starts a fetch, passing delay on to DataFetchTask, when RefreshTimeUtils reports the stored
     * refresh time expired, then shows the last success time. Both preferences default to -1 when
     * never stored.
     */
    private void updateTimeText(int delay) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        long refreshTime = prefs.getLong("hotspot_refresh_time", -1);
        if (RefreshTimeUtils.isRefreshExpired(refreshTime)) {
            // 刷新时间到了，调用接口刷数据
            startGrabbing(delay);
        }

        refreshTime = prefs.getLong("hotspot_last_success_time", -1);
        String timeString = RefreshTimeUtils.formatRefreshTime(context.getResources(), refreshTime);
        timeText.setText(timeString);
    }

    /**
     * Fills a tab only while it is not marked loaded: it populates the table if needed and records
     * or clears the tab's banner in tagMap. It then either binds up to six entries directly or,
     * when animate is set, posts an ItemRefreshTask for 500 ms later, which works on whichever
     * page is current at that time.
     */
    @SuppressWarnings("unchecked")
    void fillTab(int index, boolean animate) {
        if (!items.get(index).loaded) {
            TableHolder holder = tableViews.get(index);
            TableView table = (TableView) holder.view;
            if (!table.isPopulated()) {
                table.populate();
            }

            List listViews = holder.items;
            List itemData = items.get(index).getItems();

            String bannerTitle = items.get(index).extraTwo;
            String bannerUrl = items.get(index).extraOne;
            // Both banner fields must be non-empty; otherwise any earlier entry is removed, so the
            // more link is not shown for this tab.
            if (!TextUtils.isEmpty(bannerTitle) && !TextUtils.isEmpty(bannerUrl)) {
                TabInfo tinfo = new TabInfo();
                tinfo.tabIndex = index;
                tinfo.title = bannerTitle;
                tinfo.url = bannerUrl;
                tagMap.put(index, tinfo);
            } else {
                tagMap.remove(index);
            }

            if (animate) {
                postDelayed(new ItemRefreshTask(this), 500);
            } else {
                // Binds slot i to entry i for i from 0 to 5. With fewer than six entries or views,
                // IndexOutOfBoundsException is caught and printed, and the remaining slots are
                // left unbound.
                for (int i = 0; i < 6; i++){
                   try {
                      bindItem((HotspotItemViews) listViews.get(i), (SearchEntry) itemData.get(i), items.get(index).iconUrl);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Binds one cell to an entry and does nothing if either is null. iconAlt is both a switch and
     * a fallback: when it is empty the image is hidden even if the entry has its own icon URL.
     * Otherwise the entry's icon URL is used, or iconAlt when that URL is empty.
     */
    final void bindItem(HotspotItemViews holder, SearchEntry entry, String iconAlt) {
        if (holder != null && entry != null) {
            holder.view.setVisibility(View.VISIBLE);

            holder.title.setText(entry.title);
            holder.summary.setText(entry.description);

            if (TextUtils.isEmpty(iconAlt)) {
                holder.image.setVisibility(View.GONE);
            } else {
                String url = entry.iconUrl;
                if (TextUtils.isEmpty(url)) {
                    url = iconAlt;
                }
                holder.image.setVisibility(View.VISIBLE);
                // The tag records which URL this cell now expects; SetBitmapRunnable applies a
                // loaded bitmap only while the tag still matches, so a late result for an earlier
                // binding is dropped.
                holder.image.setTag(url);
                // Clears the previous bitmap so the old picture is not shown while the new one
                // loads.
                holder.image.setImageDrawable(null);
                ImageCallback cb = new ImageLoadCallback(this, holder);
                ImageLoader.getInstance(context).load(url, cb, null, false);
            }
            holder.view.setOnClickListener(new CardClickListener(this, entry));
        }
    }

    // 合并新旧条目：同一下标的tab已加载且type和sign都未变时，沿用原有的条目数据
    void mergeItems(ArrayList list) {
        // On the first merge the list is adopted as it is.
        if (items == null) {
            items = list;
        } else {
            // Tabs are paired by position over the shorter list: with 3 old and 4 new tabs,
            // indices 0 to 2 are compared and new tab 3 keeps its own data.
            for (int i = 0; i < items.size() && i < list.size(); ++i) {
                HotspotTab other = (HotspotTab) list.get(i);
                HotspotTab local = items.get(i);
                if (local.loaded
                        && TextUtils.equals(other.type, local.type)
                        && TextUtils.equals(other.sign, local.sign)) {
                    other.setItems(local.getItems());
                }
            }
            // The new list replaces items in all cases, so old tabs past the new length are
            // dropped.
            items = list;
        }
    }

    /**
     * If the selected index is past the end because tabs were removed, the selection first moves
     * to the last tab; for example, index 4 with 3 tabs becomes 2.
     */
    void showCurrentTab(boolean animate) {
        int curIndex = tabIndicator.getSelectedIndex();
        if (curIndex >= items.size()) {
            curIndex = items.size() - 1;
            tabIndicator.selectTab(curIndex, true);
        }
        fillTab(curIndex, animate);
    }

    /**
     * The thread runs DataFetchTask, which waits delay ms before it sends the request.
     */
    void startGrabbing(int delay) {
        if (!refreshing) {
            refreshing = true;
            refreshed = false;
            Thread grabber = IoUtils.createThread(new DataFetchTask(this, delay), "hotspot_grabber");
            grabber.start();
        }
    }

    /**
     * Writes value to path under the external storage root only when storage is mounted; an
     * existing file is overwritten, and errors are logged rather than thrown.
     */
    void saveToFile(String value, String path) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String destPath = Environment.getExternalStorageDirectory() + path;
            FileOutputStream fileOutputStream = null;
            try {

                Log.e("hw", "path: " + destPath);
                File file = new File(destPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(value.getBytes());
            } catch (IOException e) {
                Log.e("hw", e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        Log.e("hw", e);
                    }
                }
            }
        }
    }

    /**
     * Changes in the tab strip go to PageSelectListener and page changes go to TabSelectListener;
     * the refresh icon and the time text share one RefreshClickListener.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.hotspotwraper_layout, container, false);

        tabIndicator = (TabIndicatorWithAnimation) contentView.findViewById(R.id.hotsopt_title_bar);
        screenSwitcher= (ScreenSwitcher) contentView.findViewById(R.id.hotspot_content_container);

        footBar = contentView.findViewById(R.id.hotspot_foot_bar);
        changeButton = (Button) footBar.findViewById(R.id.hotspot_foot_change);
        moreText = (TextView) footBar.findViewById(R.id.hotspot_foot_more);
        // The more link and its arrow start hidden; the select listeners show them only for tabs
        // that have a banner in tagMap.
        moreText.setVisibility(View.INVISIBLE);

        arrowView = footBar.findViewById(R.id.hotspot_foot_arrow);
        arrowView.setVisibility(View.INVISIBLE);

        timeText = (TextView) footBar.findViewById(R.id.hotspot_foot_time);
        refreshIcon = (ImageView) footBar.findViewById(R.id.hotspot_refresh_icon);
        refreshProgress = (SmoothProgressBar) footBar.findViewById(R.id.hotspot_refresh_progressbar);

        tabIndicator.setTabChangeListener(new PageSelectListener(this));
        screenSwitcher.setPageChangeListener(new TabSelectListener(this));
        changeButton.setOnClickListener(new ChangeClickListener(this));

        RefreshClickListener refreshListener = new RefreshClickListener(this);
        refreshIcon.setOnClickListener(refreshListener);
        timeText.setOnClickListener(refreshListener);

        // Creates one tab and page per item, so items must already be loaded.
        syncTables();

        tabIndicator.showTabBackground(0);
    }

    /**
     * Reads tab data from the database on the calling thread; used by onPrepare and by
     * CommandListener.execute after a save.
     */
    final ArrayList loadItems() {
        return HotspotControl.getInstance(context).getTabData(true);
    }

    /**
     * 始终同步各滑动标题条跟滑动容器中条目数
     * 为了更为优化、可维护地处理下面代码逻辑，可以设计一个label title栏目跟page布局的绑定关系.
     */
    final void syncTables() {
        // Tables are added or removed at the end to match items. With 3 tables and 5 items, tabs
        // and pages are added for items 3 and 4; with 5 tables and 3 items, the last two are
        // removed.
        int oldLen = tableViews.size();
        int newLen = items.size();
        // 在有数据源类型和下标的情况下，始终保证滑动容器数量与相应数据源类型保持一致
         if (oldLen != newLen) {
             // 删除的逻辑
             if (newLen < oldLen) {
                 int leftLen = oldLen - newLen;
                 for (int i = 0; i < leftLen; i++) {
                     tabIndicator.removeLastTab();// 删除滑动标题
                     screenSwitcher.removeLastView();// 删除滑动容器
                     int viewsLen = tableViews.size();
                     tableViews.remove(viewsLen - 1);// 重置tabView栈
                 }
             }
             // 增加的逻辑
             else {
                 LayoutInflater inflater = LayoutInflater.from(screenSwitcher.getContext());
                 int appendLen = newLen - oldLen;
                 for (int i = 0; i < appendLen; i++) {
                     // New tabs get their titles here, so the loop below only retitles tabs that
                     // already existed.
                     tabIndicator.addTab(null, items.get(oldLen + i).name);
                     TableHolder holder = new TableHolder();
                     // Each page is a six-cell table whose adapter adds every cell it creates to
                     // holder.items.
                     NeighbourhoodTableView table = (NeighbourhoodTableView) inflater.inflate(R.layout.hotspot_table_layout, screenSwitcher, false);
                     holder.view = table;
                     table.setBorderColors(0xffd1d1d1, 0xffffffff);
                     table.setBorderEdges(false, false, false, true);
                     table.setClickable(true);
                     table.setAdapter(new TableAdapter(inflater, holder));
                     tableViews.add(holder);
                     screenSwitcher.addView(holder.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                 }
             }
        }

        // Tabs that already existed are retitled, since the item at the same index may have
        // changed.
        int min = Math.min(newLen, oldLen);
        for (int i = 0; i < min; i++) {
            tabIndicator.setTabTitle(i, items.get(i).name);
        }
        removeSelf();
    }

    /**
     * Slots 0 to 5 are shuffled and split into three pairs. Each pair goes to its own
     * CardFlipRunnable, posted at 0, 200 and 400 ms, so the cells change in a staggered random
     * order.
     */
    final void loadRandomItems() {
        final int curIndex = screenSwitcher.getCurrentPage();
        TableHolder holder = tableViews.get(curIndex);
        ArrayList views = holder.items;

        ArrayList index = new ArrayList();
        for (int i = 0; i < 6; ++i) {
            index.add(i);
        }

        Collections.shuffle(index, random);

        HotspotTab tabSource = items.get(curIndex);
        boolean filled = tabSource.loaded;
        List all = tabSource.getItems();
        List source;

        // 已加载且还有下一页时翻到下一页，否则回到第一页
        boolean wholeReload = !filled || (holder.rotationOffset + 6 + 6) > all.size();

        // With 18 entries the offset goes from 0 to 6, then to 12 (6+12 = 18 still fits), then
        // back to 0 because 12+12 > 18; a tab not marked loaded always restarts at 0.
        if (!wholeReload) {
             holder.rotationOffset +=6;
             source = all.subList(holder.rotationOffset, holder.rotationOffset + 6);
        } else {
            holder.rotationOffset = 0;
            source = all.subList(holder.rotationOffset, holder.rotationOffset + 6);
        }
        // The same tab-level icon fallback that fillTab passes to bindItem.
        String alt = items.get(curIndex).iconUrl;
        CardFlipRunnable task1 = new CardFlipRunnable(this, views, source, index.subList(0, 2), alt);
        CardFlipRunnable task2 = new CardFlipRunnable(this, views, source, index.subList(2, 4), alt);
        CardFlipRunnable task3 = new CardFlipRunnable(this, views, source, index.subList(4, 6), alt);

        post(task1);
        postDelayed(task2, 200);
        postDelayed(task3, 400);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        initViews(inflater, container);
        return contentView;
    }

    /**
     * Each show checks the refresh time again with no delay and updates the time text; createView
     * must have run first, since timeText is set there.
     */
    @Override
    public void onShow() {
        super.onShow();
        updateTimeText(0);
    }

    /**
     * When preReadyState is true, reloads the tabs from the database and merges them, keeping the
     * loaded entries of tabs that are unchanged.
     */
    @Override
    public void onPrepare(Context c, boolean preReadyState) {
        if (preReadyState) {
            ArrayList newItems = loadItems();
            mergeItems(newItems);
        }
    }

    /**
     * When not shown, calls removeSelf. The first bind while shown only marks the tabs ready; each
     * later one fills the current tab without animation and checks the refresh time, with a 3000
     * ms wait before any fetch.
     */
    @Override
    public void onBindView(View v) {
        if (!isShown()) {
            removeSelf();
        } else {
            if (!tabsReady) {
                removeSelf();
                tabsReady = true;
            } else {
                showCurrentTab(false);
                updateTimeText(3000);
            }
        }
    }
}
