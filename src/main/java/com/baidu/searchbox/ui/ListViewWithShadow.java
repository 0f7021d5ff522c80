/*
 * A ListView that shows an external shadow image and switches its own background once its content
 * has scrolled past the top. The owner supplies the image with setShadowView and calls
 * refreshShadow, for example from a scroll callback. Without a shadow view, both methods do
 * nothing.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.searchbox_zte.R;

public class ListViewWithShadow extends ListView {
	
	private ImageView shadowView;
	
	public ListViewWithShadow(Context context) {
		super(context);
	}
	
	public ListViewWithShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewWithShadow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Any positive offset counts as scrolled; at exactly 0 the shadow is hidden and the list
	 * background is restored.
	 */
	private void updateShadowVisibility(int scrollY) {
		if (shadowView != null) {
			if (scrollY > 0) {
				shadowView.setVisibility(View.VISIBLE);
				setBackgroundResource(R.drawable.website_card_bottom);
			} else {
				shadowView.setVisibility(View.GONE);
				setBackgroundResource(R.drawable.website_listitem_bg);
			}
		}
	}

	public void hideShadow() {
		if (shadowView != null)
			shadowView.setVisibility(View.GONE);
	}
	
	public void setShadowView(ImageView view){
		shadowView = view;
	}
	
	public void refreshShadow(){
		View childItem = getChildAt(0);
		if (childItem != null) {
			// The offset is estimated as if every row had the first visible row's height. For
			// example, first visible position 3, height 100 and top -20 give 20 + 300 = 320.
			int scrolled = -childItem.getTop();
			int firstVisiblePos = getFirstVisiblePosition();
			int cellHeight = childItem.getHeight();
			int realScrolled = scrolled + (firstVisiblePos * cellHeight);
			updateShadowVisibility(realScrolled);
		}
	}
}
