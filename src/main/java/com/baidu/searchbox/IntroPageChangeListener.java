package com.baidu.searchbox;

import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.searchbox.ui.OnWorkspaceChangeListener;
import com.baidu.searchbox.ui.Workspace;

/**
 * Highlights the dot of the page the introduction is moving to.
 */
class IntroPageChangeListener implements OnWorkspaceChangeListener {
    final BaseActivity activity;
    final ViewGroup dotsLayout;
    final int[] drawableIds;
    final Bundle extraInfo;

    IntroPageChangeListener(BaseActivity activity, ViewGroup dotsLayout, int[] drawableIds,
            Bundle extraInfo) {
        this.activity = activity;
        this.dotsLayout = dotsLayout;
        this.drawableIds = drawableIds;
        this.extraInfo = extraInfo;
    }

    @Override
    public void onScreenChanged(Workspace workspace, int page) {
        Workspace.updateDots(dotsLayout, drawableIds.length, page, extraInfo);
    }
}
