/*
 * Tab strip built from two index-aligned LinearLayouts: tabLayout holds the clickable title items,
 * and tabBackgroundLayout holds hidden copies carrying the title background. Selecting a tab
 * recolours the old title, hides its background copy and slides it toward the new tab with a 200
 * ms TranslateAnimation; TabAnimationListener handles the end of the slide. addTab and
 * removeLastTab change both layouts together so their indices keep matching. Both layouts are
 * found in initViews, which onFinishInflate calls, so other methods need inflation to have
 * finished.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

public class TabIndicatorWithAnimation extends RelativeLayout implements View.OnClickListener {
	/**
	 * Index of the selected tab, shared by both layouts.
	 */
	int selectedIndex = 0;
	
	/**动画播放标志
	 */
	boolean animating = false;
	private Animation indicatorAnimation;
	LinearLayout tabBackgroundLayout;//滑动的背景条所在的layout
	
	private LinearLayout tabLayout;
	OnPageSelectedListener tabChangeListener;
	
	public TabIndicatorWithAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TabIndicatorWithAnimation(Context context) {
		super(context);
	}
	
	public void initViews(){
		tabBackgroundLayout = (LinearLayout) findViewById(R.id.hotspot_tab_indicator_bgview);
		tabLayout = (LinearLayout) findViewById(R.id.hotspot_tab_indicator);
		setClickable(false);
	}
	
	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}
	//展示背景滑动条
	public void showTabBackground(int animationIdx){
		// Whitens the selected title and reveals the background copy at animationIdx, which need
		// not equal selectedIndex; a negative index changes nothing.
		LinearLayout viewGrp = tabLayout;
		
		if (animationIdx >= 0 ){
			View tabItemLayout = null;
			TextView tabMainTitle = null;
			
			tabItemLayout = viewGrp.getChildAt(selectedIndex);
			tabMainTitle = (TextView)tabItemLayout.findViewById(R.id.tab_indicator_item_name);
			tabMainTitle.setTextColor(Color.WHITE);
			
			tabBackgroundLayout.getChildAt(animationIdx).setVisibility(VISIBLE);
			
		}
		
		
	}

	/**设置标题
	 * @param idx 第几个tab
	 * @param title 标题
	 */
	public void setTabTitle(int idx, String title){
		View tabItemLayout = null;
		TextView tabMainTitle = null;
		tabItemLayout = tabLayout.getChildAt(idx);
		tabMainTitle = (TextView)tabItemLayout.findViewById(R.id.tab_indicator_item_name);
		tabMainTitle.setText(title);
	}
	
    /**
     * Clamps the index into range and returns early when there are no tabs; selecting the tab that
     * is already selected changes nothing.
     */
    public void selectTab(int newSelectedIdx, boolean needAnimation) {
    	LinearLayout viewGrp = tabLayout;
    	animating = false;
    	
    	int cnt = viewGrp.getChildCount();
    	if (cnt == 0) return;

    	int pos;
    	View tabItemLayout = null;
    	TextView tabMainTitle = null;
    	
    	
    	if (newSelectedIdx < 0) {
    		newSelectedIdx = 0;
    	}
    	if (newSelectedIdx > cnt - 1) {
    		newSelectedIdx = cnt - 1;
    	}

    	//背景滑动条开始滑
    	if (selectedIndex != newSelectedIdx) {
    		tabItemLayout = viewGrp.getChildAt(selectedIndex);//原tab
    		tabMainTitle = (TextView)tabItemLayout.findViewById(R.id.tab_indicator_item_name);
    		tabMainTitle.setTextColor(Color.parseColor("#333333"));

    		View tabbgLayout =  tabBackgroundLayout.getChildAt(selectedIndex);
    		
    		View toChildView = viewGrp.getChildAt(newSelectedIdx);//新tab
    		selectedIndex = newSelectedIdx;
    		
    		// Both lefts are read before the slide, so the offset is the gap between the tabs:
    		// lefts of 0 and 360 slide the old background 360 px to the right.
    		int fromXDelta = tabItemLayout.getLeft();
    		int toXDelta = toChildView.getLeft() ;
    		
    		if (animating == false)
    			tabbgLayout.setVisibility(View.INVISIBLE);//隐藏
    		
    		if (indicatorAnimation != null)
    			animating = true;

    		// Clears any slide still attached to a background copy before the new one starts.
    		for (pos = 0; pos < cnt; pos++)
    			tabBackgroundLayout.getChildAt(pos).clearAnimation();

    		
    		indicatorAnimation = new TranslateAnimation(
    				0,
    				toXDelta - fromXDelta,
    				0,
    				0);
    		indicatorAnimation.setDuration(200);
    		indicatorAnimation.setRepeatCount(0);
    		
    		indicatorAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
    		//设置Animation动画监听器
    		indicatorAnimation.setAnimationListener(new TabAnimationListener(this, needAnimation, toChildView));
    		
    		tabbgLayout.startAnimation(indicatorAnimation);
    	}
    }
    
    public void addTab(View titleIndicator, String title){
    	// Inflated with the parent but not attached, so the item gets LinearLayout params. After
    	// adding, weight 1 and width 0 split the strip evenly.
    	View tabItemLayout = LayoutInflater.from(getContext()).inflate(
    			R.layout.tab_indicator_item,tabLayout, false);
    	TextView txt = (TextView)tabItemLayout.findViewById(R.id.tab_indicator_item_name);
    	txt.setText(title);
    	
    	View triangle = tabItemLayout.findViewById(R.id.tab_indicator_item_triangle);
    	triangle.setVisibility(View.INVISIBLE);

		this.tabLayout.addView(tabItemLayout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tabItemLayout.getLayoutParams();
		layoutParams.weight = 1;
		layoutParams.width = 0;
		
		tabItemLayout.setOnClickListener(this);
		
		// A second copy goes into the background layout at the same index, with the title
		// background drawable, and stays hidden until selected.
		tabItemLayout = LayoutInflater.from(getContext()).inflate(
    			R.layout.tab_indicator_item,tabBackgroundLayout, false);
		txt = (TextView)tabItemLayout.findViewById(R.id.tab_indicator_item_name);
		txt.setBackgroundResource(R.drawable.title_background);
		
		this.tabBackgroundLayout.addView(tabItemLayout);
		layoutParams = (LinearLayout.LayoutParams)tabItemLayout.getLayoutParams();
		layoutParams.weight = 1;
		layoutParams.width = 0;
		
	    tabItemLayout.setVisibility(View.INVISIBLE);
    }
    
    public void setTabChangeListener(OnPageSelectedListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}
    
    /**
     * Removes the last child from both layouts at the same index, keeping them aligned.
     */
    public void removeLastTab(){
		LinearLayout viewGrp = this.tabLayout;
        int childCount = viewGrp.getChildCount();
        tabLayout.removeViewAt(childCount - 1);//从表现层删除那组tab
        
        tabBackgroundLayout.removeViewAt(childCount - 1);
    }
    
    public int getSelectedIndex(){
    	return selectedIndex;
    }

	@Override
	public void onClick(View v) {
		LinearLayout viewGrp = tabLayout;
		// Only title items carry this listener, so the index is in tabLayout.
		int vidx = viewGrp.indexOfChild(v);
		selectTab(vidx, true);
	}

	
    
}
