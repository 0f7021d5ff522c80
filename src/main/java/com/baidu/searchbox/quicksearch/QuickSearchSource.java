/*
 * Base list adapter for one quick-search source. match filters allEntries through the subclass's
 * matches and lets addExtraMatches add more. It then has computeMatchMeasure score every item,
 * sorts them, and returns them in a SuggestionGroup. applyResult makes that group's list the
 * adapter's data and toggles the empty view, while setQuery toggles the hint view. Subclasses
 * supply the matching, the views and a preference key, under which the chosen input mode is saved
 * in shared preferences.
 */
package com.baidu.searchbox.quicksearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ui.T9EditText;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class QuickSearchSource extends BaseAdapter {

    /**
     * allEntries is the full candidate set searched by match; items is the list currently
     * displayed, null until applyResult runs.
     */
    protected List allEntries = new ArrayList();
    protected Context context;
    protected List items;
    protected LayoutInflater inflater;
    protected View hintView;
    protected View emptyView;

    protected SearchQuery query;

    private boolean selected;

    private int highlightColor;

    private static final boolean DEBUG = SearchBox.GLOBAL_DEBUG;

    /**
     * For empty input nothing is added and the group is returned unsorted; otherwise each added
     * item is scored and sorted in this order.
     */
    public SuggestionGroup match(SearchQuery searchQuery) {
        long now = 0;
        if (DEBUG) {
            now = SystemClock.uptimeMillis();
        }
        SuggestionGroup result = null;
        String input = searchQuery.getText();
        List source = allEntries;

        result = new SuggestionGroup(searchQuery);

        // items is the group's own list, so every add below lands in the returned result.
        List items = result.getItems();
        if (!TextUtils.isEmpty(input)) {
            for (QuickSearchItem entry : (List<QuickSearchItem>) source) {
                if (matches(searchQuery, entry)) {
                    items.add(entry);
                }
            }
            if (DEBUG) {
                Log.e("QuickSearchSource", "match: " + (SystemClock.uptimeMillis() - now) + "ms");
                Log.e("QuickSearchSource", "matched count: " +items.size());
            }

            // Extra matches are added before scoring and sorting, so they are ranked together with
            // the filtered entries.
            addExtraMatches(searchQuery, items);
            if (DEBUG) {
                Log.e("QuickSearchSource", "addExtraMatch: " + (SystemClock.uptimeMillis() - now) + "ms");
                Log.e("QuickSearchSource", "matched count: " +items.size());
            }

            // Scoring runs over every item before the sort, so any measure it stores on an item is
            // in place when compareTo is called.
            for (QuickSearchItem item : (List<QuickSearchItem>) items) {
                computeMatchMeasure(searchQuery, item);
            }
            if (DEBUG) {
                Log.e("QuickSearchSource", "computeMatchMeasure: " + (SystemClock.uptimeMillis() - now) + "ms");
            }
            // The property selects the JDK's legacy merge sort, and the catch below swallows the
            // IllegalArgumentException a sort may raise when compareTo breaks its contract, so
            // match still returns the group.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try{
                Collections.sort(items);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (DEBUG) {
                Log.e("QuickSearchSource", "sort: " + (SystemClock.uptimeMillis() - now) + "ms");
            }
            if (DEBUG) {
                Log.e("QuickSearchSource", "total: " + (SystemClock.uptimeMillis() - now) + "ms");
            }
        }


        return result;
    }

    public abstract boolean matches(SearchQuery searchQuery, QuickSearchItem item);

    public abstract String getPreferenceKey();

    public abstract T9EditText.InputMode getDefaultInputMode();

    public abstract String getSourceName();

    public abstract void bindView(int position, View convertView, QuickSearchItem item, ViewGroup parent);

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract View createItemView(int position, QuickSearchItem item, ViewGroup parent);

    public abstract View createHintView(Context context, ViewGroup parent);

    public abstract View createEmptyView(Context context, ViewGroup parent);

    public abstract boolean computeMatchMeasure(SearchQuery searchQuery, QuickSearchItem item);

    public void onStop() {
        if (DEBUG) {
            Log.i("QuickSearchSource", "QuickSearchSource onStop");
        }
    }

    public void onResume() {
        if (DEBUG) {
            Log.i("QuickSearchSource", "QuickSearchSource onResume");
        }
    }

    /**
     * The hint view is shown only while the query text is empty; it does nothing until getHintView
     * has created it.
     */
    public void setQuery(SearchQuery query) {
        boolean isEmpty = TextUtils.isEmpty(query.getText());
        if (hintView != null) {
            hintView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        this.query = query;
    }

    /**
     * Each row of ranges is a [start, end) pair with end exclusive, so {{0, 2}} colours the
     * first two characters. Text typed at either edge stays uncoloured.
     */
    protected void highlightText(TextView view, String text, int ranges[][]) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // Each range must satisfy 0 <= start <= end <= text length, or setSpan throws.
        for (int range[] : ranges) {
            spannable.setSpan(new ForegroundColorSpan(highlightColor), range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Clearing items also empties the SuggestionGroup list it came from, since applyResult shares
     * that list; afterwards getCount returns 0.
     */
    public void release() {
        inflater = null;
        hintView = null;
        emptyView = null;
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public QuickSearchSource(Context context) {
        // The stored context is the application context, used for preferences, while the inflater
        // is built from the given context itself.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        highlightColor = context.getResources().getColor(R.color.quicksearch_highlight_color);
    }

    /**
     * hintView and emptyView are set only through these two getters; setQuery and updateEmptyView
     * leave them alone while they are null.
     */
    public View getHintView(Context context, ViewGroup parent) {
        hintView = createHintView(context, parent);
        return hintView;
    }

    public View getEmptyView(Context context, ViewGroup parent) {
        emptyView = createEmptyView(context, parent);
        return emptyView;
    }

    public void addExtraMatches(SearchQuery searchQuery, List items) {

    }

    public abstract void applyInputMode(T9EditText.InputMode mode, boolean userFeedback);

    /**
     * A null result is ignored; otherwise the adapter shares the group's list rather than copying
     * it.
     */
    public void applyResult(SuggestionGroup result) {
        if (result != null) {
            items = result.getItems();
            updateEmptyView(result.getInput(), !items.isEmpty());
            notifyDataSetChanged();
        }
    }

    protected void updateEmptyView(SearchQuery query, boolean hasResults) {
        if (emptyView != null) {
            int visibility = hasResults ? View.GONE : View.VISIBLE;
            emptyView.setVisibility(visibility);
        }
    }

    public void saveInputMode(T9EditText.InputMode mode) {
        String key = getPreferenceKey();
        // All sources share one preferences file, kept apart by getPreferenceKey; commit writes
        // the value synchronously.
        SharedPreferences prefs = context.getSharedPreferences("QUICKSEARCH_CONTACT_INPUTMODE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, mode.name());
        editor.commit();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuickSearchItem item = (QuickSearchItem)getItem(position);
        // A new view is created only when none is recycled, but bindView runs on every call, so it
        // must set all the state a row shows.
        if (convertView == null) {
            convertView = createItemView(position, item, parent);
        }
        bindView(position, convertView, item, parent);
        return convertView;
    }

    public void clearAllEntries() {
        allEntries.clear();
    }

    public T9EditText.InputMode loadInputMode() {
        String key = getPreferenceKey();
        SharedPreferences prefs = context.getSharedPreferences("QUICKSEARCH_CONTACT_INPUTMODE", Context.MODE_PRIVATE);
        // The stored name is matched against T9 and NORMAL; an empty or unknown string falls back
        // to getDefaultInputMode.
        String modeStr = prefs.getString(key, "");
        T9EditText.InputMode mode = null;
        if (TextUtils.isEmpty(modeStr)) {
            mode = getDefaultInputMode();
        } else if (modeStr.equals(T9EditText.InputMode.T9.name())) {
            mode = T9EditText.InputMode.T9;
        } else if (modeStr.equals(T9EditText.InputMode.NORMAL.name())) {
            mode = T9EditText.InputMode.NORMAL;
        } else {
            mode = getDefaultInputMode();
        }
        return mode;
    }

}
