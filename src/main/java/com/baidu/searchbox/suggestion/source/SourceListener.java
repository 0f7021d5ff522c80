/*
 * Callback run each time a session adds a source task.
 */
package com.baidu.searchbox.suggestion.source;

import com.baidu.searchbox.suggestion.source.task.SourceTask;

public interface SourceListener {
    void onSourceAdded(SourceTask task, SearchableSession session);
}
