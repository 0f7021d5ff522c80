/*
 * Click handler that only closes the card settings dialog held by the JS interface.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.View;

class DismissSettingsClickListener implements View.OnClickListener {

    final CardJSInterface jsInterface;

    DismissSettingsClickListener(CardJSInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onClick(View v) {
        jsInterface.mSettingsDialog.dismiss();
    }

}
