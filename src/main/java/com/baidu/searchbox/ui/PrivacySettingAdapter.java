package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.searchbox.SettingsActivity;
import com.baidu.searchbox.suggestion.source.SearchableInfo;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Lists SearchableInfo rows, each with a checkbox bound to that source's enable preference.
 */
public class PrivacySettingAdapter extends BaseAdapter {
	
	private Context context;
	
    private LayoutInflater inflater;
    
    private List items;

    public PrivacySettingAdapter(Context context, LayoutInflater inflater) {
    	super();
    	this.context = context;
    	this.inflater = inflater;
    	items = new ArrayList();
    }
    
    /**
     * Replaces the contents, and an element that is not a SearchableInfo throws ClassCastException.
     * Observers are not notified here.
     */
    public void setItems(Collection items) {
    	this.items.clear();
    	Iterator itr = items.iterator();
    	while (itr.hasNext()) {
    		this.items.add((SearchableInfo)itr.next());
    	}
    }
	public int getCount() {		
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {		
		View itemView = convertView;
		if (itemView == null) {
            // first time display the view item, must create View Item
			itemView = inflater.inflate(R.layout.privacy_setting_item, parent, false);
        }
		((TextView)itemView.findViewById(R.id.privacy_text)).setText(((SearchableInfo)items.get(position)).getLabel());
		CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.privacy_mode_setting);
		checkBox.setVisibility(View.VISIBLE);
		itemView.setBackgroundResource(R.drawable.ding_manager_item_normal_bg);
		// Reads the "settings" preferences in private mode. When the key is absent,
		// SettingsActivity.containsSource decides the default.
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		String key = SettingsActivity.getEnableSourceKey(((SearchableInfo)items.get(position)).getPackageName());
		boolean enabled = prefs.getBoolean(key,
                SettingsActivity.containsSource(key));
        checkBox.setChecked(enabled);
        // The row's tag carries the preference key of this source.
        itemView.setTag(key);
		return itemView;
	}

}
