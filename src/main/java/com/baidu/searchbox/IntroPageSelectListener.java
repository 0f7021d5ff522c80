package com.baidu.searchbox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.searchbox.ui.IntCallback;
import com.baidu.searchbox.ui.Workspace;

/**
 * Told the page the introduction settled on. An index past the last page (a swipe out of the
 * last page) ends the introduction as its start button does.
 */
class IntroPageSelectListener implements IntCallback {
    final BaseActivity activity;
    final int[] drawableIds;
    final View.OnClickListener onClick;
    final Workspace workspace;
    final ViewGroup dotsLayout;
    final Bundle extraInfo;

    IntroPageSelectListener(BaseActivity activity, int[] drawableIds, View.OnClickListener onClick,
            Workspace workspace, ViewGroup dotsLayout, Bundle extraInfo) {
        this.activity = activity;
        this.drawableIds = drawableIds;
        this.onClick = onClick;
        this.workspace = workspace;
        this.dotsLayout = dotsLayout;
        this.extraInfo = extraInfo;
    }

    @Override
    public void onIndexChanged(int index) {
        if (index >= drawableIds.length) {
            if (onClick != null) {
                onClick.onClick(workspace);
            }
        } else {
            Workspace.updateDots(dotsLayout, drawableIds.length, index, extraInfo);
        }
    }
}
