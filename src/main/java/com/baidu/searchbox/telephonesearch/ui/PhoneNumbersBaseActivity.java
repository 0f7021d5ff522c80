/*
 * Base activity for the phone-number screens, with two actions. A query is dialed directly, and a
 * selected number group opens a selector dialog. onPhoneNumberSelected saves the group and
 * position in the protected fields before it asks for dialog 2, and onCreateDialog reads those
 * fields when it builds that dialog, so the order matters.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.telephonesearch.PhoneEntityGroup;
import com.baidu.searchbox.telephonesearch.adapter.PhoneNumberSelectorAdapter;
import com.baidu.searchbox_zte.R;

/**
 * 直达号
 */
public abstract class PhoneNumbersBaseActivity extends BaseActivity implements
		OnQueryChangeListener, OnPhoneNumberSelectListener {

	protected PhoneEntityGroup selectedEntityGroup;
	protected int selectedPosition;

	@Override
	public void onQueryChange(String query) {
		// A null or empty query does nothing at all, so no call intent is fired.
		if (null == query || 0 == query.length()) {
			return;
		}

		Uri data = Uri.parse("tel:" + query);
		// ACTION_CALL places the call at once instead of opening the dialer with the number filled
		// in.
		Intent intent = new Intent(Intent.ACTION_CALL, data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Both the missing-activity case and any other start failure end with the same toast, and
		// the call is not tried again.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPhoneNumberSelected(PhoneEntityGroup group, int viewPosition) {
		selectedEntityGroup = group;
		selectedPosition = viewPosition;
		// The dialog is built again for every group, not reused with the previous one.
		removeDialog(2);
		showDialog(2);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2:
			// If no group has been saved, the method returns a null dialog and nothing is shown.
			if (null == selectedEntityGroup) {
				break;
			}
			dialog = new Dialog(this, R.style.phone_numbers_selector_dialog);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.phone_numbers_selector_dialog, null);

			// 设置文本
			TextView nameView = (TextView) view.findViewById(R.id.entity_name);
			nameView.setTypeface(null, Typeface.BOLD);
			nameView.setText(selectedEntityGroup.getName());

			// 设置列表
			ListView list = (ListView) view.findViewById(R.id.phone_list);
			// The adapter receives the saved group, this activity and the saved view position.
			list.setAdapter(new PhoneNumberSelectorAdapter(selectedEntityGroup, this, inflater,
					selectedPosition));

			// 设置点击事件
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			cancel.setOnClickListener(new DialogDismissClickListener(this));

			dialog.setContentView(view);
			break;
		default:
			// Any dialog id other than 2 goes to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
