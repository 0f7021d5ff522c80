/*
 * A full-screen frame holding several pop menus stacked at its centre, each invisible until shown
 * by its id. addMenu creates a menu and returns its position in the group, the id every later call
 * takes; ids outside the list are ignored. The group tracks whether a menu is showing, and a
 * touch-down on the group while one is showing hides every visible menu. The most recently built
 * group is kept in a static field for getInstance.
 */
package com.baidu.browser.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮层菜单组
 *
 */
public class BdPopMenuGroup extends FrameLayout {
    /**
     * Overwritten by each constructor call, so getInstance returns the last group built, or null
     * before any.
     */
    private static BdPopMenuGroup instance;
    private boolean menuShowing;
    private Context context;
    private List menus;
    /**
     * One shared parameter object centres every menu in the frame.
     */
    private FrameLayout.LayoutParams menuParams =
            new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Index of the menu opened by showMenu; hideMenu and hideMenus reset it to -1.
     */
    private int shownIndex = -1;

    /**
     * 构造函数
     * @param context 上下文
     */
    public BdPopMenuGroup(Context context) {
        this(context, null);
    }

    public BdPopMenuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        instance = this;
        menuParams.gravity = Gravity.CENTER;
        menus = new ArrayList();

        this.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
    }

    /**
     * 浮层菜单组实例
     * @return 实例对象
     */
    public static BdPopMenuGroup getInstance() {
        return instance;
    }

    /**
     * 添加菜单
     * @param listener 浮层菜单事件监听器
     * @return 菜单id
     */
    public int addMenu(PopMenuListener listener) {
        BdPopMenu menu = new BdPopMenu(context);
        menu.setListener(listener);
        menu.setVisibility(View.INVISIBLE);
        menus.add(menu);
        addView(menu, menuParams);
        // Menus are only appended, so indexOf gives the new last position, e.g. the third menu
        // added gets id 2.
        int menuId = menus.indexOf(menu);
        menu.setId(menuId);
        return menuId;
    }

    /**
     * 构建视图
     * @param id 菜单id
     */
    public void buildMenu(int id) {
        // Run it after the menu's items are added, since items only become views at layout.
        if (id >= 0 && id < menus.size()) {
            ((BdPopMenu) menus.get(id)).layoutItems();
        }
    }

    /**
     * 添加菜单项
     * @param id 菜单id
     * @param label 菜单项标签
     * @param textColor 菜单标签颜色
     * @param resid 菜单图标
     */
    public void addMenuItems(int id, String[] label, int textColor, int[] resid) {
        if (id >= 0 && id < menus.size()) {
            ((BdPopMenu) menus.get(id)).addItems(label, textColor, resid);
        }
    }

    /**
     * 设置菜单背景
     * @param id 菜单id
     * @param bg 菜单背景
     */
    public void setMenuBackground(int id, int bg) {
        if (id >= 0 && id < menus.size()) {
            ((BdPopMenu) menus.get(id)).setBackgroundResource(bg);
        }
    }

    /**
     * 隐藏所有菜单
     */
    public void hideMenus() {
        // Only menus that are currently visible get onMenuHide; menus already hidden get no
        // callback. The drawing cache is left as it is here.
        for (BdPopMenu menu : (List<BdPopMenu>) menus) {
            if (menu.getVisibility() == View.VISIBLE) {
                if (menu.getListener() != null) {
                    menu.getListener().onMenuHide(menu.getId());
                }
                menu.setVisibility(View.INVISIBLE);
            }
        }
        shownIndex = -1;
        menuShowing = false;
    }

    /**
     * 显示菜单
     * @param id 菜单id
     */
    public void showMenu(int id) {
        // A menu already showing is not hidden first; menuShowing and shownIndex follow the latest
        // call, and the listener hears of the show before the menu becomes visible.
        if (id >= 0 && id < menus.size()) {
            shownIndex = id;
            menuShowing = true;
            BdPopMenu menu = ((BdPopMenu) menus.get(id));
            if (menu.getListener() != null) {
                menu.getListener().onMenuShow(id);
            }
            menu.setDrawingCacheEnabled(true);
            menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏菜单
     * @param id 菜单id
     */
    public void hideMenu(int id) {
        // Clears the showing state even when id is not the shown menu, and fires onMenuHide
        // whether or not that menu was visible.
        if (id >= 0 && id < menus.size()) {
            shownIndex = -1;
            menuShowing = false;
            BdPopMenu menu = ((BdPopMenu) menus.get(id));
            if (menu.getListener() != null) {
                menu.getListener().onMenuHide(id);
            }
            menu.setVisibility(View.INVISIBLE);
            menu.destroyDrawingCache();
        }
    }

    /**
     * 是否正在显示菜单
     * @return true 是
     */
    public boolean isMenuShowing() {
        return menuShowing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retval = true;
        switch (event.getAction()) {
            // A touch-down while a menu is showing is consumed to hide the menus; otherwise the
            // case falls through to default and the frame's normal handling decides.
            case MotionEvent.ACTION_DOWN:
                if (menuShowing) {
                    hideMenus();
                    retval = true;
                    break;
                }

            default:
                retval = super.onTouchEvent(event);
                break;
            }
        return retval;
    }
}
