package com.baidu.searchbox.bookmark;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final BookmarksActivity activity;

    BackClickListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
