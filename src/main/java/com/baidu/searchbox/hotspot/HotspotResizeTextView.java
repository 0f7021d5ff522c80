/*
 * Text view that resets to 14.7 dip on every new text and drops to 13.3 dip once it measures with
 * more than one line.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class HotspotResizeTextView extends TextView {

	public HotspotResizeTextView(Context context) {
		super(context);
	}

	public HotspotResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotspotResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		// getLineCount reads the existing layout, so it is 0 before the first layout, and the
		// shrink applies only on a later measure pass.
		if (getLineCount() > 1) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        }
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		super.setText(text, type);
	}
	
}
