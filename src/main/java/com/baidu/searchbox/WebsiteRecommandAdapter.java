/*
 * List adapter over website recommendation items, copying them from a WebsiteRecommandItem when
 * built and replacing them wholesale through replaceItems, which notifies the list. getView reuses
 * recycled views through a SuggestionTextHolder kept in the view's tag.
 */
package com.baidu.searchbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox.websiterecommand.WebsiteItem;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

class WebsiteRecommandAdapter extends BaseAdapter {
	final WebsiteRecommandActivity activity;
	/**
	 * The adapter keeps its own list; the constructor and replaceItems copy into it, so later
	 * changes to the caller's list are not seen.
	 */
	List<WebsiteItem> items = new ArrayList<WebsiteItem>();

	public WebsiteRecommandAdapter(WebsiteRecommandActivity activity, WebsiteRecommandItem items) {
		this.activity = activity;
		this.items.clear();
		this.items.addAll(items.getItems());
	}

	public void replaceItems(List<WebsiteItem> items) {
		this.items.clear();
		this.items.addAll(items);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		WebsiteItem item = items.get(position);
		SuggestionTextHolder holder;
		if (ret == null) {
			// Inflated with a null parent, so layout params from the XML root are not applied.
			ret = activity.inflater.inflate(R.layout.websiterecommand_item, null);
			holder = new SuggestionTextHolder(this);
			holder.text = (TextView) ret.findViewById(R.id.label);
			ret.setTag(holder);
		} else {
			holder = (SuggestionTextHolder) ret.getTag();
		}

		ret.setBackgroundResource(R.drawable.website_item_selector);
		holder.text.setText(item.getTitle());
		// Stored under a keyed tag so it does not overwrite the holder in the plain tag.
		ret.setTag(R.id.label, item);

		return ret;
	}
}
