package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceHeaderBackground extends HeaderBackground {
	
	private final int drawableId;
	
	/**
	 * The name is resolved once. An unknown name leaves drawableId at 0, and getDrawable then
	 * throws Resources.NotFoundException.
	 */
	public ResourceHeaderBackground(Context context, String name) {
		drawableId = HeaderUtils.getDrawableId(context, name);
	}

	@Override
	public Drawable getDrawable(Context context) {
		return context.getResources().getDrawable(drawableId);
	}
}
