/*
 * Handles the string chosen from a card view's menu. Only the preference entry opens
 * CardSettingsActivity, passing the view's card data as the CARD_ID extra; any other string, or
 * null, is ignored.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.searchbox.ui.StringCallback;
import com.baidu.searchbox_zte.R;

class CardSettingsLauncher implements StringCallback {

    final CardView view;

    CardSettingsLauncher(CardView view) {
        this.view = view;
    }

    @Override
    public void onResult(String result) {
        if (TextUtils.equals(view.getContext().getString(R.string.preference), result)) {
            Intent intent = new Intent(view.getContext(), CardSettingsActivity.class);
            // Limits the intent to this app's own package.
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("CARD_ID", view.cardData);
            view.getContext().startActivity(intent);
        }
    }

}
