/*
 * Listens to the animation of one tab in TabIndicatorWithAnimation, reading and writing its
 * animating flag, selectedIndex, tabBackgroundLayout and tabChangeListener. Only animations built
 * with isSelected true notify the listener.
 */
package com.baidu.searchbox.hotspot;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

class TabAnimationListener implements Animation.AnimationListener {

    final boolean selected;
    final View itemView;
    final TabIndicatorWithAnimation tabIndicator;

    TabAnimationListener(TabIndicatorWithAnimation tabIndicator, boolean isSelected, View itemView) {
        this.tabIndicator = tabIndicator;
        this.selected = isSelected;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is cleared when the animation starts, so it is true here only if it was set
        // again while this animation ran, and then the final styling is skipped. Otherwise the
        // name turns white and only the background at selectedIndex stays visible.
        if (!tabIndicator.animating) {

            ((TextView) itemView.findViewById(R.id.tab_indicator_item_name)).setTextColor(Color.WHITE);
            for(int i = 0; i < tabIndicator.tabBackgroundLayout.getChildCount(); i++){
                if(i == tabIndicator.selectedIndex){
                    tabIndicator.tabBackgroundLayout.getChildAt(tabIndicator.selectedIndex).setVisibility(View.VISIBLE);
                } else {
                    tabIndicator.tabBackgroundLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Cleared before the listener call, so the end check sees false unless the flag is set
        // again later.
        tabIndicator.animating = false;
        if (tabIndicator.tabChangeListener != null && selected) {
            tabIndicator.tabChangeListener.onPageSelected(tabIndicator.selectedIndex);
        }
    }
}
