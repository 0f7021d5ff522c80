/*
 * Shows a grid of phone-number entities and recent items taken from the hosting
 * PhoneNumbersMainActivity. onAttach keeps the host as suggestion callback and query listener when
 * it implements those interfaces. onCreateView inflates the layout, builds a
 * PhoneEntityGridAdapter over both lists and then binds grid item clicks to a
 * ResultItemClickListener for this fragment.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.searchbox.telephonesearch.adapter.PhoneEntityGridAdapter;
import com.baidu.searchbox_zte.R;

import java.util.List;

public class PhoneNumbersEntryFragment extends Fragment {
	LayoutInflater mInflater;
	OnSuggestionSelectListener mCallbacks ;
	OnQueryChangeListener mListener ;
	private GridView numbersGrid;
	private PhoneEntityGridAdapter adapter;
	public PhoneNumbersEntryFragment() {
		super();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Either field stays null when the host does not implement that interface.
		if (activity instanceof OnSuggestionSelectListener) {
			mCallbacks = (OnSuggestionSelectListener) activity;
		}
		if(activity instanceof OnQueryChangeListener){
			mListener= (OnQueryChangeListener) activity;
		}
		
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = null;
		try {
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			 // Inflated with a null parent, so layout parameters from the container are not
			 // applied to the root view.
			 rootView = inflater.inflate(R.layout.phone_numbers_entry_fragment, null);
			 numbersGrid=(GridView)rootView.findViewById(R.id.freq_numbers);
			 // The host must be a PhoneNumbersMainActivity; any other host throws
			 // ClassCastException, which the generic catch below only prints.
			 List entities = ((PhoneNumbersMainActivity) getActivity()).getEntities();
			 List recentEntities = ((PhoneNumbersMainActivity)getActivity()).getRecentItems();
			 adapter =new PhoneEntityGridAdapter(entities, recentEntities, mInflater);
			 numbersGrid.setAdapter(adapter);

		} catch (InflateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bindItemClick();
		return rootView;
	}
	
	private void bindItemClick() {
		numbersGrid.setOnItemClickListener(new ResultItemClickListener(this));
		
	}
	
}
