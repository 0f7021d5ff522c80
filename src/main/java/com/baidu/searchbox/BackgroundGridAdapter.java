/*
 * Grid adapter for background choices: every item except the last shows a drawable resource id
 * taken from items, and the last item shows a local-image entry instead. Rows are inflated from
 * changebg_item and recycled. The ImageView is cached as the view tag, so a reused row skips the
 * lookup. setItems must be called before the grid asks for its count.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.searchbox_zte.R;

import java.util.List;

class BackgroundGridAdapter extends BaseAdapter{

	private Context context = null;
	/**
	 * Entries before the last must be Integer drawable resource ids, because getView casts them.
	 * The last entry's value is never read.
	 */
	private List items;

	public BackgroundGridAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setItems(List items) {
		this.items = items;
	}

	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// the last entry uses its own row view, so it is never reused for an ordinary background
		return position < this.items.size() - 1 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ImageView imageView;
		
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.changebg_item, null);
			imageView = (ImageView) convertView.findViewById(R.id.itemImage);
			convertView.setTag(imageView);
		}else{
			imageView = (ImageView) convertView.getTag();
		}
		
		View back = convertView.findViewById(R.id.changebg_item_root);
		View localImg =  convertView.findViewById(R.id.localImage);
		
		// the last entry is the "pick local image" item
		if (position < this.items.size() - 1) {
			// With 4 items, positions 0 to 2 show a background here and position 3 takes the
			// local-image branch.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setVisibility(View.VISIBLE);
			localImg.setVisibility(View.GONE);
			imageView.setBackgroundResource((Integer)this.items.get(position));
		}else{
			back.setBackgroundDrawable(null);
			localImg.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			back.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}
}
