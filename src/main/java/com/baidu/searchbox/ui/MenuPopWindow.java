/*
 * Shows a focusable drop-down list of menu entries, each titled from a string resource, and
 * reports the title of the tapped entry to a StringCallback. The constructor builds the list view,
 * size, transparent background and key handling; initAdapter must then be called to create the
 * backing list and adapter, because setMenuList and loadDefaultMenu return early while those are
 * null. showMenu places the window relative to an anchor, and both the Menu key (through
 * MenuKeyListener) and a row tap close it through dismissMenu.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.android.common.logging.Log;
import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * Equal to SearchBox.DEBUG; every log call in this class is guarded by it.
     */
    static final boolean DEBUG = SearchBox.DEBUG & true;
    /**
     * Each row is a pair {icon drawable id, title string id}, the shape setMenuList expects.
     */
    protected static final int[][] DEFAULT_MENU = {
            { R.drawable.menu_setting_selector, R.string.preference },
    };

    protected Context context;
    protected StringCallback listener = null;
    protected LayoutInflater inflater = null;
    protected ListView listView = null;
    protected BaseAdapter adapter = null;
    /**
     * Backing list of HashMap rows shared with the SimpleAdapter; it stays null until initAdapter
     * runs.
     */
    protected ArrayList menuItems = null;
    /**
     * Creates a new menu for the given context.
     */
    public MenuPopWindow(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.menu_popwindow, null);
        listView = (ListView) layout.findViewById(R.id.menu_popwindow_list);
        listView.setVerticalScrollBarEnabled(false);

        // set listView view
        setContentView(layout);
        // set popwindow height and width.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth( this.context.getResources().getDimensionPixelSize(R.dimen.menu_selection_width) );
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Lets the Menu key close the window while it is showing; see MenuKeyListener.
        listView.setOnKeyListener(new MenuKeyListener(this));
        setFocusable(true);

        setAnimationStyle(R.style.toolbar_menu);
    }

    /**
     * set listener of menu item click event.
     */
    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    /**
     * set menu list, such as { {R.drawable.icon, R.string.title}, {R.drawable.icon, R.string.title} }
     */
    public void setMenuList(int menuItems[][]) {
        // Null or empty input, or a call before initAdapter, leaves the current rows unchanged and
        // returns.
        if (menuItems == null || menuItems.length == 0 || this.menuItems == null || adapter == null) {
            if (DEBUG) {
                Log.e("MenuPopWindow", "setMenuList Params error!");
            }
            return;
        }
        // Existing rows are dropped first, so each call replaces the whole menu rather than
        // appending to it.
        this.menuItems.clear();
        for (int[] entry : menuItems) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Entries without exactly two values are skipped, so a malformed row shortens the menu
            // without stopping the rest.
            if (entry.length != 2){ // image, text
                if (DEBUG){
                    Log.e("MenuPopWindow", "setMenuList --- item.length=" + entry.length);
                }
                continue;
            }
            CharSequence title = context.getResources().getText(entry[1]);
            if (title != null){
                map.put("title", title.toString());
                // Only "title" is bound by the SimpleAdapter created in initAdapter; "icon" is
                // kept in the same map beside it.
                map.put("icon", entry[0]);
                this.menuItems.add(map);
            } else {
                if (DEBUG) {
                    Log.e("MenuPopWindow", "setMenuList --- get Menu item title fail!");
                }
            }
        }
        // A single notify after the loop refreshes the list once for the whole new menu.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * show menu at certain position.
     *
     * @param anchor position base anchor view.
     */
    public void showMenu(View anchor) {
        // A second showMenu call while the window is visible is ignored.
        if ( isShowing() ) {
            if (DEBUG) {
                Log.d("MenuPopWindow", "Menu is showing. Do nothing!");
            }
            return;
        }
        // Without an Activity context the window is not shown at all.
        if (!(context instanceof Activity)) {
            if (DEBUG) {
                Log.e("MenuPopWindow", "Context isn't Activity while showing!");
            }
            return;
        }

        if (DEBUG) {
            Log.d("MenuPopWindow", "Menu gonna to show!");
        }

        // The x offset is minus the window width plus the right-offset dimension, and the y offset
        // is minus the top-offset dimension; for example, with a width of 300 px and a right
        // offset of 20 px the x offset passed is -280.
        showAsDropDown(anchor, -getWidth()
                + context.getResources().getDimensionPixelSize(R.dimen.menu_selection_right_offset),
                -context.getResources().getDimensionPixelSize(R.dimen.menu_selection_top_offset));
    }

    /**
     * load default menu list for browser app.
     *
     * load "preference" menu.
     */
    public void loadDefaultMenu() {
        // Replaces the rows with the single entry of DEFAULT_MENU; like setMenuList, it has no
        // effect before initAdapter.
        setMenuList(DEFAULT_MENU);
    }

    /**
     * initialize the adapter for listView.
     * must do this after construct.
     */
    public void initAdapter() {
        // Calling this again swaps in a new list and adapter, discarding any rows set earlier.
        menuItems = new ArrayList();
        adapter = new SimpleAdapter(this.context, menuItems, R.layout.menu_row, new String[] { "title" }, new int[] { R.id.menu_title });
        listView.setAdapter(adapter);
        // This window itself receives row taps; see onItemClick.
        listView.setOnItemClickListener(this);
    }

    /**
     * dismiss the popwindow.
     */
    public void dismissMenu() {
        // Dismisses only when the window is showing and the list is visible; otherwise nothing
        // happens apart from a debug log.
        if ( isShowing() && listView.getVisibility() == View.VISIBLE ) {
            if (DEBUG) {
                Log.d("MenuPopWindow", "Menu Gonna to dismiss!");
            }
            dismiss();
        } else {
            if (DEBUG) {
                Log.e("MenuPopWindow", "PopMenu dismiss fail!\r\n--- visibility=" + (listView.getVisibility() == View.VISIBLE));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The window is asked to close before the callback runs.
        if (isShowing()){
            dismissMenu();
        }
        // The size check rejects a position beyond the current rows; with no listener set, a tap
        // only closes the menu.
        if (menuItems != null && menuItems.size() > position && listener != null) {
            Object value = ((HashMap) menuItems.get(position)).get("title");
            if (value != null) {
                // setMenuList stores titles as String, so this cast matches what was put in the
                // map.
                String title = ((String) value).toString();
                listener.onResult(title);
            }
        }
    }
}
