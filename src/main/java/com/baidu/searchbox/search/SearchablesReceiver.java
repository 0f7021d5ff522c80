/*
 * Broadcast receiver owned by a WebSearchable. When the system reports that searchables or search
 * settings changed, it sets the refresh-pending flag on the shared searchable registry and does no
 * reloading itself. Any other action is ignored.
 */
package com.baidu.searchbox.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.searchbox.suggestion.source.SearchableRegistry;

/**
 * Listens for searchable and search settings changes and marks the searchable
 * registry for refresh.
 */
class SearchablesReceiver extends BroadcastReceiver {
    
    final WebSearchable owner;
    
    SearchablesReceiver(WebSearchable owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if ("android.search.action.SEARCHABLES_CHANGED".equals(action)
                || "android.search.action.SETTINGS_CHANGED".equals(action)) {
            if (WebSearchable.DEBUG)
                Log.d(WebSearchable.TAG, "onReceive(" + intent + ")");
            
            SearchableRegistry.getInstance(owner.context).setRefreshPending(true);
        }
    }
}
