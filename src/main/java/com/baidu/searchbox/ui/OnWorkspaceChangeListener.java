/*
 * Callback told the Workspace and new page number after a screen change.
 */
package com.baidu.searchbox.ui;

public interface OnWorkspaceChangeListener {
    void onScreenChanged(Workspace workspace, int page);
}
