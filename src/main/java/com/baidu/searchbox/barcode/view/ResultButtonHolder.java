/*
 * Holds the value, label and detail text of a result entry together with its click handler.
 */
package com.baidu.searchbox.barcode.view;

import android.view.View;

final class ResultButtonHolder {

    public String valueText;

    public String labelText;

    public String detailText;

    public View.OnClickListener clickListener;

}
