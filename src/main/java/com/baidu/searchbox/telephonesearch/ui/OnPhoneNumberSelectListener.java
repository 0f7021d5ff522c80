package com.baidu.searchbox.telephonesearch.ui;

import com.baidu.searchbox.telephonesearch.PhoneEntityGroup;

/**
 * PhoneNumbersCatDetailFragment takes the host activity as this listener in onAttach, if the
 * activity implements it.
 */
public abstract interface OnPhoneNumberSelectListener {

    /**
     * callback when user pick a phone number in PhoneEntityListAdapter.
     *
     * @param group
     * @param index
     */
    public abstract void onPhoneNumberSelected(PhoneEntityGroup group, int index);
}
