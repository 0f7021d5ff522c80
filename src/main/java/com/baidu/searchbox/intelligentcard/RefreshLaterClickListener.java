/*
 * Click handler that closes the activity's managed dialog with id 1 and shows a short toast with
 * the concern_refresh_open_later string.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.View;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

class RefreshLaterClickListener implements View.OnClickListener {

    final CardCenterActivity activity;

    RefreshLaterClickListener(CardCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(1);
        Toast.makeText(activity, R.string.concern_refresh_open_later,
                Toast.LENGTH_SHORT).show();
    }

}
