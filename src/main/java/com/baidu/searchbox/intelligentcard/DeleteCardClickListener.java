/*
 * Delete button in the card settings dialog: it removes the card and its push message, closes the
 * dialog, then finishes the hosting activity.
 */
package com.baidu.searchbox.intelligentcard;

import android.app.Activity;
import android.view.View;

class DeleteCardClickListener implements View.OnClickListener {

    final CardJSInterface jsInterface;

    final String cardId;

    DeleteCardClickListener(CardJSInterface jsInterface, String cardId) {
        this.jsInterface = jsInterface;
        this.cardId = cardId;
    }

    @Override
    public void onClick(View v) {
        // The JS interface's context must be an Activity, since the last step casts it to finish
        // it.
        jsInterface.delCard(cardId);
        jsInterface.delPushMessage(cardId);
        jsInterface.mSettingsDialog.dismiss();
        ((Activity) jsInterface.mContext).finish();
    }

}
