/*
 * List view that shows recent call-log entries under a header. setUpView styles the list and adds
 * a non-selectable header with its text cleared and its divider hidden. loadCallLog starts a
 * CursorLoader over the call log, capped at 20 rows, with results delivered to a
 * CallLogLoadListener bound to this view. closeCursor stops that loader and closes the adapter's
 * cursor. Both methods share the loader field, and each stops and drops any earlier loader first.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.provider.CallLog.Calls;
import android.support.v4.content.CursorLoader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

public class ContactsQuickEntriesView extends ListView {
    
    /**
     * The AND with false keeps this off whatever SearchBox.DEBUG is, so the debug logging below
     * never runs.
     */
    protected static final boolean DEBUG = SearchBox.DEBUG & false;
    
    /**
     * Used on API 14 and above; it adds the cached lookup URI and photo ID to the columns in
     * basicProjection.
     */
    private final String[] fullProjection = new String[] {
            Calls._ID, 
            Calls.TYPE, 
            Calls.CACHED_NAME, 
            Calls.NUMBER,
            Calls.DATE,
            Calls.CACHED_LOOKUP_URI,
            Calls.CACHED_PHOTO_ID,
        };
    
    private final String[] basicProjection = new String[] {
            Calls._ID, 
            Calls.TYPE, 
            Calls.CACHED_NAME, 
            Calls.NUMBER,
            Calls.DATE,
        };

    /**
     * Appends an SQL limit to the sort order, so the provider returns at most 20 rows from offset
     * 0. Calls.DEFAULT_SORT_ORDER is date descending, which gives the 20 newest calls.
     */
    private static final String sortOrder = String.format(
            "%s limit %d offset %d", Calls.DEFAULT_SORT_ORDER, 20, 0);
    
    private CursorLoader loader;

    CallLogAdapter adapter;
    
    TextView headerText;
    
    ImageView dividerImage;

    public ContactsQuickEntriesView(Context context) {
        super(context);
        setUpView(context);
    }

    public ContactsQuickEntriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView(context);
    }

    public ContactsQuickEntriesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView(context);
    }
    
    private void setUpView(Context context) {
        setBackgroundColor(Color.WHITE);
        setSelector(getContext().getResources().getDrawable(R.drawable.quicksearch_list_selector));
        setCacheColorHint(Color.TRANSPARENT);
        setDivider(getContext().getResources().getDrawable(R.drawable.quicksearch_list_divider_color));
        setDividerHeight(1);

        View view = LayoutInflater.from(context).inflate(R.layout.quick_search_empty_view_header, this, false);
        // Null data and isSelectable set to false keep the header from being clicked or selected
        // like a row.
        addHeaderView(view, null, false);
        setHeaderDividersEnabled(true);
               
        headerText = (TextView) view.findViewById(R.id.empty_view_header_text);
        headerText.setText(null);
        
        dividerImage = (ImageView) view.findViewById(R.id.recent_apps_hint_divider);
        dividerImage.setImageResource(R.drawable.quicksearch_list_divider_color);
        // The cast requires the divider's parent in the header layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerImage.getLayoutParams();
        params.rightMargin = params.leftMargin = 0;
        dividerImage.setLayoutParams(params); 
        
        dividerImage.setVisibility(INVISIBLE);
    }
    
    public void closeCursor() {
        if (loader != null) {
            if (loader.isStarted()) {
                loader.stopLoading();
            }
            loader = null;
        }
        
        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                try {
                    if (DEBUG) {
                        Log.d("ContactsQuickEntriesView", "cursor.close()");
                    }
                    // Any exception from close is swallowed and would only be logged if DEBUG were
                    // on.
                    cursor.close();
                } catch (Exception e) {
                    if (DEBUG) {
                        Log.e("ContactsQuickEntriesView", e);
                    }
                }
            }
        }
    }
    
    public void loadCallLog() {
        // Any earlier load is stopped and dropped first, so each call starts with a fresh loader.
        if (loader != null) {
            if (loader.isStarted()) {
                loader.stopLoading();
            }
            loader = null;
        }
        
        if (Build.VERSION.SDK_INT >= 14) {
            loader = new CursorLoader(getContext(), Calls.CONTENT_URI, fullProjection, null, null, sortOrder);
        } else {
            loader = new CursorLoader(getContext(), Calls.CONTENT_URI, basicProjection, null, null, sortOrder);
        }
        // The listener is registered before startLoading so that it receives the first result.
        loader.registerListener(0, new CallLogLoadListener(this));
        loader.startLoading();
    }

}
