/*
 * List adapter for search suggestions that tracks the current keyword. updateSuggestions changes
 * the keyword, fills items when given NORMAL results and decides whether to refresh the list.
 * getCount reports no rows while the keyword is empty, whatever items holds. getView reuses a
 * recycled row only when its stored view type matches, then bindView fills the title and
 * description and attaches the item and one shared click listener.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.ui.NetImageView;
import com.baidu.searchbox.ui.SuggestionListener;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardSuggestionsAdapter extends com.baidu.android.ext.widget.EditableListAdapter {
    private final static String TAG = CardSuggestionsAdapter.class.getSimpleName();

    private final static boolean DEBUG = SearchBox.DEBUG;

    private final LayoutInflater inflater;

    private final List items;

    /**
     * One listener instance serves every row; the row's data travels on the view tag set in
     * bindView.
     */
    private final SuggestionClickListener itemClickListener = new SuggestionClickListener(this);

    /**
     * Starts empty, so the list shows nothing until a non-empty keyword arrives.
     */
    private String keyword = "";

    /**
     * Set by NORMAL results and cleared whenever the keyword changes; it gates
     * notifyDataSetChanged in updateSuggestions.
     */
    private boolean resultsReady = false;

    private Context context = null;

    SuggestionListener listener;

    public CardSuggestionsAdapter(Context context, LayoutInflater inflater) {

        this.context = context;
        this.inflater = inflater;

        items = new ArrayList();

        IoUtils.init(context);

    }

    private void bindView(int position, View view, ViewGroup parent) {

        TextView titleView = (TextView) view.findViewById(R.id.suggestion_item_title);

        TextView descriptionView = (TextView) view.findViewById(R.id.suggestion_item_description);

        ImageView icon2View = (ImageView) view.findViewById(R.id.suggestion_item_icon2);

        View divider = view.findViewById(R.id.suggestion_item_vertical_line);

        ImageView icon3View = (ImageView) view.findViewById(R.id.suggestion_item_icon3);

        SearchDataItem item = (SearchDataItem) items.get(position);

        NetImageView icon1View = (NetImageView) view.findViewById(R.id.suggestion_item_icon1);

        // Rows are recycled, so the secondary icons and the divider are reset to hidden on every
        // bind.
        icon2View.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        icon3View.setVisibility(View.GONE);

        icon1View.setImageResource(R.drawable.searchbox_sug_keywords_selector);

        // An empty or null description hides its view instead of leaving a blank line.
        if (TextUtils.isEmpty(item.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {

            descriptionView.setText(item.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        }

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(item.getTitle());

        int bgIndex = R.drawable.suggestion_list_selector_bg;

        final View layout = view.findViewById(R.id.suggestion_item_layout);
        // The item records its row position and becomes the tag of the clickable layout, so the
        // shared listener can tell which row was clicked.
        item.position = position;
        layout.setTag(item);
        layout.setOnClickListener(this.itemClickListener);

        // Only the last row gets the simple background; with 3 rows that is position 2.
        if (position == (getCount() - 1)) {
            bgIndex = R.drawable.suggestion_list_selector_simple_bg;
        }

        layout.setBackgroundResource(bgIndex);

        if (icon2View.getVisibility() == View.VISIBLE) {
            icon2View.setBackgroundResource(bgIndex);
        }
        if (icon3View.getVisibility() == View.VISIBLE) {
            icon3View.setBackgroundResource(bgIndex);
        }

        if (divider.getVisibility() == View.VISIBLE) {
            int bgIndex2 = R.drawable.search_sug_bg_normal;

            if (bgIndex == R.drawable.suggestion_list_selector_simple_bg) {
                bgIndex2 = R.drawable.search_sug_bg_simple_normal;
            }

            int top = divider.getPaddingTop();
            int bottom = divider.getPaddingBottom();
            divider.setBackgroundResource(bgIndex2);
            divider.setPadding(divider.getPaddingLeft(), top, divider.getPaddingRight(),
                    bottom);

        }

    }

    private void replaceItems(List suggestions) {

        // Old items are always cleared first; a null list leaves the adapter empty.
        this.items.clear();
        if (suggestions != null) {

            for (Iterator it = suggestions.iterator(); it.hasNext();) {
                SearchDataItem suggestion = (SearchDataItem) it.next();

                this.items.add(suggestion);

            }
        }
    }

    @Override
    protected int removeItem(int position) {

        SearchDataItem item = (SearchDataItem) items.get(position);

        // Removes the item by object, after looking it up by position.
        items.remove(item);
        return -2;
    }

    public void setListener(SuggestionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemFlags(int viewType) {

        if (viewType < 0 || viewType >= items.size()) {
            return 0;
        }
        SearchDataItem sd = (SearchDataItem) items.get(viewType);

        return 0;
    }

    @Override
    public int getCount() {
        int count = items.size();
        // For example, 5 stored items with keyword "" give a count of 0, which hides the list.
        if (TextUtils.isEmpty(keyword)) {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setKeyword(String key) {

        this.keyword = key;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = null;
        int viewType = getItemViewType(position);

        // The view type of a recycled view is kept as a tag under this key.
        if (view != null) {
            Integer storedViewType = (Integer) view.getTag(788660240);
            // A recycled view whose stored type differs is not used, and a new row is inflated
            // below. With a single view type this comparison is always against 0.
            if (storedViewType.intValue() != viewType) {
                if (DEBUG) {
                    Log.e(TAG, "viewType errror! viewType: " + viewType);
                }
            } else {
                rowView = view;
            }
        }

        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.suggestion_item, parent, false);
            rowView.setTag(788660240, Integer.valueOf(viewType));
        }

        bindView(position, rowView, parent);
        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Synchronized, so keyword, items and resultsReady change together when it is called from more
     * than one thread. A null keyword becomes "". For example, changing "a" to "ab" with
     * SUGGESTIONONLY clears resultsReady and sends no refresh, while NORMAL for "ab" replaces the
     * items and refreshes.
     */
    public synchronized void updateSuggestions(List suggestions, SuggestionType suggestionType,
            String keywords) {

        if (keywords == null) {
            keywords = "";
        }
        // If the text has changed, then the current results are invalidated.
        if (!this.keyword.equals(keywords)) {
            this.keyword = keywords;
            this.resultsReady = false;

        }

        if (suggestionType == SuggestionType.NORMAL) {

            replaceItems(suggestions);

            this.resultsReady = true;
        }
        // Refresh if either:
        // a) If the read suggestion is empty, notify so that we can hide
        // suggestions
        // b) results from suggestions are available
        if ((keywords.length() == 0) || this.resultsReady) {
            notifyDataSetChanged();
        }
    }

    /**
     * NORMAL results replace the item list; SUGGESTIONONLY leaves the items alone and can only
     * change the keyword.
     */
    public static enum SuggestionType {
        NORMAL, SUGGESTIONONLY;
    }

}
