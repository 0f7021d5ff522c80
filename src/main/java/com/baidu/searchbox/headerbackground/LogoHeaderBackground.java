/*
 * Header background that returns the bundled header logo drawable for any context.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.searchbox_zte.R;

public class LogoHeaderBackground extends HeaderBackground {

	@Override
	public Drawable getDrawable(Context context) {
	    return context.getResources().getDrawable(R.drawable.home_header_logo);
	}
}
