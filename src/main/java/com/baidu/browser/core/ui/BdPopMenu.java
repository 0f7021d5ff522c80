/*
 * A vertical panel of icon-and-label items arranged in rows, reporting each click to a
 * PopMenuListener together with its menu id and the item's index. addItem and addItems only
 * collect items; they become views when layoutItems runs, so it has to be called after every item
 * is added. The menu id lives in its own field through overridden setId and getId, and the owning
 * group sets it to the menu's index.
 */
package com.baidu.browser.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮层菜单
 *
 */
public class BdPopMenu extends LinearLayout implements OnClickListener {
    /**
     * Replaces the View id: setId and getId read and write this field, and it is passed as the
     * menu id on clicks.
     */
    private int menuId = 0;
    private Context context;
    private PopMenuListener listener;
    /**
     * Items in insertion order; an item's position here is the index reported when it is clicked.
     */
    private List items;
    private float density = 0.0f;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private LinearLayout.LayoutParams itemParams;
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public BdPopMenu(Context context) {
        this(context, null);
    }
    
    public BdPopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
        // Each cell is 80 by 60 dp in pixels, e.g. 160 by 120 px at density 2.0; the 1 px margins
        // are raw pixels and are not scaled.
        itemWidth = (int) (80.0f * density);
        itemHeight = (int) (60.0f * density);
        itemParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        items = new ArrayList();
        itemParams.setMargins(1, 1, 1, 1);
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * 返回监听器
     * @return 监听器
     */
    public PopMenuListener getListener() {
        return listener;
    }
    
    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setListener(PopMenuListener listener) {
        this.listener = listener;
    }
    
    /**
     * 添加菜单项
     * @param label 菜单标签
     * @param color 菜单标签颜色
     * @param resid 菜单图标
     */
    public void addItem(String label, int color, int resid) {
        try {
            BdPopMenuItem newitem = new BdPopMenuItem(context);
            newitem.setOnClickListener(this);
            // An unknown color id throws Resources.NotFoundException and the item is skipped, so
            // later items move down one index.
            ColorStateList csl = context.getResources().getColorStateList(color);
            
            newitem.setLabel(label);
            newitem.setLabelColor(csl);
            newitem.setIconResource(resid);
            items.add(newitem);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 批量添加菜单项
     * @param label 菜单标签
     * @param color 菜单标签颜色
     * @param resid 菜单图标
     */
    public void addItems(String[] label, int color, int[] resid) {
    	// One color serves every item; resid must be at least as long as label or an
    	// ArrayIndexOutOfBoundsException is thrown, and a null label array adds nothing.
    	if(label != null){
	    	for (int i = 0; i < label.length; i++) {
	            addItem(label[i], color, resid[i]);
	        }
    	}
    }
    
    /**
     * Exactly four items form two rows of two with no separators. Any other count uses rows of
     * three, with a separator after each item that is neither last in its row nor last overall;
     * e.g. five items give rows of 3 and 2 with separators after items 0, 1 and 3. Zero items add
     * no rows.
     */
    public void layoutItems() {
        int count = items.size();
        if (count == 4) {
            LinearLayout row1 = new LinearLayout(context);
            LinearLayout row2 = new LinearLayout(context);
            for (int i = 0; i < count; i++) {
                if (i < 2) {
                    row1.addView((BdPopMenuItem) items.get(i), itemParams);
                } else {
                    row2.addView((BdPopMenuItem) items.get(i), itemParams);
                }
            }
            addView(row1);
            addView(row2);
        } else {
            // Ceiling of count divided by three, e.g. 7 items give 3 rows.
            int rowsCount = (count % 3 == 0) ? (count / 3) : (count / 3 + 1);
            List rowViews = new ArrayList();
            for (int i = 0; i < rowsCount; i++) {
                LinearLayout row = new LinearLayout(context);
                rowViews.add(row);
                addView(row);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
            params.gravity = Gravity.CENTER;
            for (int i = 0; i < count; i++) {
                int rowIndex = i / 3;
                ImageView separator = new ImageView(getContext());
                separator.setBackgroundResource(R.drawable.browser_select_separator);
                ((LinearLayout) rowViews.get(rowIndex))
                    .addView((BdPopMenuItem) items.get(i), itemParams);
                if ((i + 1) % 3 != 0 && i + 1 != count) {
                    ((LinearLayout) rowViews.get(rowIndex)).addView(separator, params);
                }
            }
        }
    }


    @Override
    public int getId() {
        return menuId;
    }

    /**
     * indexOf finds the clicked item's position in items, and the label is read back from its
     * TextView.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            BdPopMenuItem item = (BdPopMenuItem) v;
            listener.onItemClick(menuId, items.indexOf(item), item.getLabel());
        }
    }

    @Override
    public void setId(int id) {
        menuId = id;
    }
}
