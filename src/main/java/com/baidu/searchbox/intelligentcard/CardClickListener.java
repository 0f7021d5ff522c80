/*
 * Click handler that opens the overflow menu of the card view it was built with.
 */
package com.baidu.searchbox.intelligentcard;

import android.view.View;

class CardClickListener implements View.OnClickListener {

    final CardView view;

    CardClickListener(CardView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showOverflowMenu();
    }

}
