package com.baidu.searchbox.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.FeedbackActivity;

/**
 * Opens the feedback screen from the home tail.
 */
class HomeFeedbackListener implements View.OnClickListener {

    final HomeTailElement mOwner;

    HomeFeedbackListener(HomeTailElement owner) {
        mOwner = owner;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

}
