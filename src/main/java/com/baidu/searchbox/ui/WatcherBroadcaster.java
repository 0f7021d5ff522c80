/*
 * Forwards each of the three TextWatcher callbacks, with unchanged arguments, to every watcher in
 * the wrapper's list in list order. Registering this one object lets the wrapper fan text events
 * out to many watchers.
 */
package com.baidu.searchbox.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

class WatcherBroadcaster implements TextWatcher {
    final EditTextWrapper wrapper;

    WatcherBroadcaster(EditTextWrapper editTextWrapper) {
        this.wrapper = editTextWrapper;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The list is read at each event, so watchers added or removed between events take effect
        // at the next one; it must not be changed from inside a callback while this loop runs.
        for (TextWatcher watcher : (List<TextWatcher>) this.wrapper.watchers) {
            watcher.afterTextChanged(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        for (TextWatcher watcher : (List<TextWatcher>) this.wrapper.watchers) {
            watcher.beforeTextChanged(charSequence, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        for (TextWatcher watcher : (List<TextWatcher>) this.wrapper.watchers) {
            watcher.onTextChanged(charSequence, start, before, count);
        }
    }
}
