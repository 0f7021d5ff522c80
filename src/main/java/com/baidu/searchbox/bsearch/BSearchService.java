/*
 * Forwards searches, component lookups, intent saving and click recording to the BSearchEngine
 * singleton, always passing the application context captured at construction. start launches the
 * engine's background sync and registers the app and SMS broadcast receivers. enabled gates start
 * and removeRecord; removeRecord returns false when it is off.
 */
package com.baidu.searchbox.bsearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.searchbox.bsearch.receiver.AppMsgReceiver;
import com.baidu.searchbox.bsearch.receiver.SmsMsgReceiver;
import com.baidu.searchbox.suggestion.source.SearchableInfo;

public class BSearchService {

	private static BSearchService instance = null ;
	private boolean enabled = true;
	
	private AppMsgReceiver appReceiver;
	private SmsMsgReceiver smsReceiver;

	protected Context context = null;

	public BSearchService(Context context) {
		// Every engine call receives this application context rather than the caller's context.
		this.context = context.getApplicationContext();
	}

	/**
	 * As with the engine, the context from the first call is the one kept.
	 */
	public static BSearchService getInstance(Context context) {
		if (instance == null) {
			instance = new BSearchService(context);
		}
		return instance;
	}

	private void registerReceivers(Context context) {
		
		
	
			// The null checks make repeated start calls register each receiver only once.
			if (appReceiver == null){
				appReceiver = new AppMsgReceiver();
				context.registerReceiver(appReceiver, appReceiver.getIntentFilter());
			}
			if (smsReceiver == null){
				smsReceiver = new SmsMsgReceiver();
				context.registerReceiver(smsReceiver, smsReceiver.getIntentFilter());
			}
		
	}

	public ComponentName getComponent(String uri) {

		return BSearchEngine.getInstance(context).getComponent(uri);
	}

	public Cursor search(final SearchableInfo searchable, final String query,
			int limit) {

		return BSearchEngine.getInstance(context).search(searchable, query,
				limit);

	}

	public void start() {
		
		
		if (enabled)
		{
			// Sync starts before the receivers are registered, and both happen only while enabled
			// is true.
			BSearchEngine.getInstance(context).startSync();
	
			registerReceivers(context);
		}
	}
	

	public void saveIntent(Intent intent,String queryurl) {
		BSearchEngine.getInstance(context).saveIntent(intent,queryurl);
	}
	
	public void startClickSuggest(String extra,String keyword) {
		BSearchEngine.getInstance(context).startClickSuggest(extra,keyword);
	}

	public boolean removeRecord(final SearchableInfo searchable) {
		boolean status= false;
		if (enabled)
		{
			status = BSearchEngine.getInstance(context).removeRecord(searchable);
		}
		return status;
	}
	
	public void deleteSuggestion(String deleteString)
	{
		BSearchEngine.getInstance(context).deleteSuggestion(deleteString);
		
	}

}
