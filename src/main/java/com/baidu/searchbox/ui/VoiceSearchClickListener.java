/*
 * Opens VoiceSearchActivity from the layout's context on click, then logs a search mode statistic.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.VoiceSearchActivity;

class VoiceSearchClickListener implements View.OnClickListener {
    final FloatSearchBoxLayout layout;

    VoiceSearchClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        Context context = layout.getContext();
        Intent intent = new Intent(context, VoiceSearchActivity.class);
        // REORDER_TO_FRONT brings an existing VoiceSearchActivity in the task forward instead of
        // stacking another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The boolean extra is added only when the context is a SearchActivity; other callers send
        // the intent without it.
        if (context instanceof SearchActivity) {
            intent.putExtra("extra_key_from_search_activity", true);
        }
        context.startActivity(intent);
        layout.logSearchModeStatsAlt();
    }
}
