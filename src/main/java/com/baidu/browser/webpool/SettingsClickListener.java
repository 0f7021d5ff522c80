/*
 * Opens the system Settings screen from the error page, starting it through IoUtils.startActivity
 * with the error view's context.
 */
package com.baidu.browser.webpool;

import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.util.IoUtils;

class SettingsClickListener implements View.OnClickListener {
    final BdErrorView errorView;

    SettingsClickListener(BdErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.settings.SETTINGS");
        IoUtils.startActivity(this.errorView.getContext(), intent);
    }
}
