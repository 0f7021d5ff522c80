/*
 * List fragment showing the phone entities of the item currently selected in the main activity.
 * onAttach keeps the activity as selection and query listener when it implements those interfaces.
 * onCreateView inflates the layout and finds the title shadow. onStart runs after both: it wires
 * the shadow to the list and builds the adapter from the selected item and the stored inflater.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.searchbox.telephonesearch.SuggestionItem;
import com.baidu.searchbox.telephonesearch.adapter.PhoneEntityListAdapter;
import com.baidu.searchbox.ui.ListViewWithShadow;
import com.baidu.searchbox_zte.R;

/**
 * Show the category's phone number list detail.
 */
public class PhoneNumbersCatDetailFragment extends ListFragment {

    private ImageView titleShadow;
    ListViewWithShadow shadowList;
    private LayoutInflater inflater;
    private OnPhoneNumberSelectListener listener;
    private OnQueryChangeListener queryListener;
    private PhoneEntityListAdapter adapter;

    public PhoneNumbersCatDetailFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Either listener stays null when the activity does not implement that interface, and the
        // adapter receives it as it is.
        if (activity instanceof OnPhoneNumberSelectListener) {
            listener = (OnPhoneNumberSelectListener) activity;
        }

        if (activity instanceof OnQueryChangeListener) {
            queryListener = (OnQueryChangeListener) activity;
        }
    }

    /**
     * called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // The inflater passed in is not used. The activity's own inflater is stored instead,
            // because onStart hands it to the adapter.
            this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = this.inflater.inflate(R.layout.phone_numbers_cat_detail_fragment, null);
            titleShadow = (ImageView) view.findViewById(R.id.title_shadow);
        } catch (InflateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any inflation failure the exception is printed and null is returned as the fragment's
        // view.
        return view;
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();

        shadowList = (ListViewWithShadow) getListView();
        shadowList.setShadowView(titleShadow);
        shadowList.setOnScrollListener(new ScrollListener(this));

        // The cast requires the host to be PhoneNumbersMainActivity. Its selected item supplies
        // the entries the list shows.
        PhoneNumbersMainActivity activity = (PhoneNumbersMainActivity) getActivity();
        SuggestionItem item = activity.getSelectedItem();

        // set item adapter
        adapter = new PhoneEntityListAdapter(item.getItems(), listener, queryListener, inflater, 0);
        setListAdapter(adapter);
    }

}
