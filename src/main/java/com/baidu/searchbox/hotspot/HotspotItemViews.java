/*
 * Plain holder that groups one hotspot item's root view with its image, title and summary views,
 * all public and mutable.
 */
package com.baidu.searchbox.hotspot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HotspotItemViews {
	public View view;
	public ImageView image;
	public TextView title;
	public TextView summary;

	public HotspotItemViews(View view, ImageView image, TextView title, TextView summary) {
		super();
		this.view = view;
		this.image = image;
		this.title = title;
		this.summary = summary;
	}

}
