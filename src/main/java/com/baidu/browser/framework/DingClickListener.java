/*
 * Adds the window's current card to the user's card set when the ding button is clicked, guarding
 * against repeat clicks with a string tag on the view. If the card limit is reached, a dialog
 * explains this and the tag is reset so the user can try again. On success the event is logged
 * with the card id, the card is stored, a batch refresh of all stored cards starts, and the button
 * shows its added state. A DingResetTask is posted to run 3000 ms later.
 */
package com.baidu.browser.framework;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.searchbox.intelligentcard.CardDataGrabber;
import com.baidu.searchbox.intelligentcard.CardDataGrabber.GrabType;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

class DingClickListener implements View.OnClickListener {
    final BdWindow window;

    DingClickListener(final BdWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(final View view) {
        // A tag of "NO_CLICK" becomes "CLICKED" and the click proceeds; "CLICKED" makes the click
        // a no-op. A missing or non-string tag lets every click through unchanged.
        final Object tag = view.getTag();
        if (tag instanceof String) {
            if (TextUtils.equals((String) tag, "NO_CLICK")) {
                view.setTag("CLICKED");
            } else if (TextUtils.equals((String) tag, "CLICKED")) {
                return;
            }
        }
        // 兴趣云卡数量大于上限
        if(!CardManager.getInstance(this.window.getContext()).canAddCard()) {
            final AlertDialog dialog = new AlertDialog.Builder(window.getContext()).setMessage(R.string.ding_dialog_out_of_count).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Putting "NO_CLICK" back means the next click passes the tag guard again instead of
            // being dropped as "CLICKED".
            view.setTag("NO_CLICK");
        } else {
            StatisticsLogger.logEvent(this.window.getContext(), "010324", this.window.cardInfo.getCardId());
            CardManager.getInstance(this.window.getContext()).addOrUpdateCard(this.window.cardInfo);
            // The grab covers every card in the manager's map, not only the one just added.
            CardDataGrabber.getInstance(this.window.getContext()).grabBatchCardInfos(CardManager.getInstance(this.window.getContext()).getCardMap().values(), GrabType.UPDATE_CARD_INFO, null);

            Toast.makeText(this.window.getContext(), R.string.addSuccess, Toast.LENGTH_LONG).show();
            window.dingButton.setImageDrawable(window.getResources().getDrawable(R.drawable.ding_added));
            window.dingText.setText(R.string.ding_added);
            window.dingButton.postDelayed(new DingResetTask(this), 3000);
        }
    }
}
