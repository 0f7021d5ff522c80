/*
 * Handles taps on a card element's view. A tap on card_main opens CardCenterActivity with the
 * owner's current card id, hides the owner's count badge and logs a statistics event; other ids
 * are ignored.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.intelligentcard.CardCenterActivity;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

class CardClickListener implements View.OnClickListener {

    final CardElement mOwner;

    CardClickListener(CardElement owner) {
        mOwner = owner;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent = null;
        switch (view.getId()) {
        case R.id.card_main:
            intent = new Intent(context, CardCenterActivity.class);
            // mCardId is read at tap time, so the activity opens whichever card refreshData chose
            // last.
            intent.putExtra("card_id", mOwner.mCardId);
            context.startActivity(intent);
            mOwner.mCountView.setVisibility(View.GONE);
            StatisticsLogger.logEvent(context, "010129");
            break;
        default:
            break;
        }
    }

}
