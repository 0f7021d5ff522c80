package com.baidu.searchbox.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Forwards each text change event to every watcher in the wrapper's list, in list order. This lets
 * the wrapper host several watchers behind one registration on the view.
 */
class WatcherBroadcaster implements TextWatcher {
    final EditTextWrapper wrapper;

    WatcherBroadcaster(EditTextWrapper editTextWrapper) {
        this.wrapper = editTextWrapper;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        for (TextWatcher afterTextChanged : (List<TextWatcher>) this.wrapper.watchers) {
            afterTextChanged.afterTextChanged(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        for (TextWatcher beforeTextChanged : (List<TextWatcher>) this.wrapper.watchers) {
            beforeTextChanged.beforeTextChanged(charSequence, i, i2, i3);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        for (TextWatcher onTextChanged : (List<TextWatcher>) this.wrapper.watchers) {
            onTextChanged.onTextChanged(charSequence, i, i2, i3);
        }
    }
}
