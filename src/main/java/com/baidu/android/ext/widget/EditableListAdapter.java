package com.baidu.android.ext.widget;

/**
 * A {@link DeletableListAdapter} that gives its row type as item flags.
 */
public abstract class EditableListAdapter extends DeletableListAdapter {

    /**
     * Non-zero for a row that may be swiped away.
     */
    public abstract int getItemFlags(int position);

    @Override
    public int getRowType(int position) {
        return getItemFlags(position);
    }
}
