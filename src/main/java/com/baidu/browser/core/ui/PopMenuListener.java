package com.baidu.browser.core.ui;

/**
 * 浮层菜单监听器
 *
 */
public interface PopMenuListener {
    /**
     * 菜单显示时回调
     * @param menuId 菜单id
     */
    void onMenuShow(int menuId);

    /**
     * 菜单隐藏时回调
     * @param menuId 菜单id
     */
    void onMenuHide(int menuId);

    /**
     * 菜单项点击事件回调
     * @param menuId 菜单id
     * @param index 点击项索引
     * @param label 菜单项标签文字
     */
    void onItemClick(int menuId, int index, String label);
}
