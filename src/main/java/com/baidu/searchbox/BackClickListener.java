package com.baidu.searchbox;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ChangeBgActivity activity;

    BackClickListener(ChangeBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
