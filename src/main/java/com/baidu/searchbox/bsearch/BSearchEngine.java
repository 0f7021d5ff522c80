/*
 * Routes local suggestion work to four per-source tables that share one SQLite database, which the
 * constructor opens. search and removeRecord pick the source whose sourceName equals the
 * searchable's package name, ignoring case. getComponent and saveIntent route on a substring of
 * the uri. startSync runs SyncTask on a new thread, and startClickSuggest does the same with
 * ClickSuggestTask. The engine is a lazily built singleton, and those tasks read its database,
 * context, sources and click fields directly.
 */
package com.baidu.searchbox.bsearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.searchbox.bsearch.cursor.EmptySuggestionCursor;
import com.baidu.searchbox.bsearch.database.AppTable;
import com.baidu.searchbox.bsearch.database.BrowserHistoryTable;
import com.baidu.searchbox.bsearch.database.ContactCache;
import com.baidu.searchbox.bsearch.database.ContactDatabase;
import com.baidu.searchbox.bsearch.database.ManagerTable;
import com.baidu.searchbox.bsearch.database.SmsTable;
import com.baidu.searchbox.suggestion.source.SearchableInfo;

public class BSearchEngine {

	/**
	 * Set on the first getInstance call; later calls ignore their context argument and return this
	 * engine.
	 */
	private static BSearchEngine instance=null;
	
	SQLiteDatabase database = null;
    protected Context context = null;
    protected String suggestion=null;
    protected String keyword=null;
    
    public SearchSource sources[] =null;
  	   
    
	public BSearchEngine(Context context) {
		
		this.context = context;
				
		if(database == null)
		{
			// The field initializer leaves database null here, so every construction opens a
			// helper at schema version 16. Upgrading from an older version makes the helper drop
			// all tables, and SyncTask later recreates them through createTable.
			DatabaseHelper dbHelper = new DatabaseHelper(this,context, "BSearch.db", null, 16);
			database = dbHelper.getWritableDatabase(); 
		}
		
		
		// Order sets priority: search, removeRecord and ClickSuggestTask each stop at the first
		// matching entry.
		this.sources=new SearchSource[]
		   {
			    new SearchSource(this,"com.android.contacts","com.android.contacts",ContactDatabase.getInstance(context, database)),
			    new SearchSource(this,"applications","com.android.providers.applications",AppTable.getInstance(context, database)),
			    new SearchSource(this,"browser","com.android.browser",BrowserHistoryTable.getInstance(context, database)),
			    new SearchSource (this,"com.android.mms.SuggestionsProvider","com.android.mms",SmsTable.getInstance(context, database)),
			};
			
		
	}
	
	
	public static BSearchEngine getInstance(Context context )
	{
		if (instance==null)
		{
			instance=new BSearchEngine(context);
		}
		
		return instance;
	}
	
	
	
	
	
	public ComponentName getComponent(String uri)
	{
  	 if (uri==null||uri.length()==0)
			return null;
		
		ComponentName component=null;
		
		// sms_table is tested first, so a uri containing both markers resolves through SmsTable. A
		// uri containing neither, or a null or empty one, yields null.
		if (uri.contains("sms_table"))
		{
			 component = SmsTable.getInstance(this.context, this.database).resolveSmsComponent(uri);
			 return component;
		}
		
		if (uri.contains("app_table"))
		{
			component =  AppTable.getInstance(this.context, this.database).parseComponent(uri);
			 return component;
		}

		return component;
	}
	
	
	public  Cursor search(final  SearchableInfo  searchable,final String query,int limit)
	{
		Cursor results = null;
		
		if (SuggestionHighlighter.hasSearchableChar(query)==false)
			return new EmptySuggestionCursor();
		
		for (int i=0;i<this.sources.length;i++)
		{
			if (sources[i].sourceName.equalsIgnoreCase(searchable.getPackageName()))
			{
				results = sources[i].table.query2(searchable,query, limit);
				break;
			}
		}
		
		
		// Callers never get null: when no source matches or query2 returns null, an empty cursor
		// is returned instead.
		if (results==null)
		{
			results =new EmptySuggestionCursor();
		}
		
				
		return results;
		
	}
	
	public void startSync()
	{
		Thread syncTask = new Thread(new SyncTask(this));
		syncTask.setName("BSearchSyncBSearchDB");
		syncTask.start();
	}
	

	
	public void saveIntent(Intent intent,String queryurl)
	{
		if (intent==null||queryurl==null)
			return;
		
		if (queryurl.contains("sms_table"))
		{
			SmsTable.getInstance(context, this.database).applyConversationData(intent,queryurl);
		}
		
	}
	
	public void startClickSuggest(String extra,String keyword)
	{
		
		// ClickSuggestTask reads these engine fields when it runs rather than taking them as
		// arguments, so they are set before the thread starts. A later call overwrites them.
		this.suggestion=extra;
		this.keyword=keyword;
		
		Thread clickTask = new Thread(new ClickSuggestTask(this,keyword));
		clickTask.setName("BSearchClickSug");
		
		clickTask.start();
	}
	
	
	public boolean removeRecord(final SearchableInfo searchable)
	{
		boolean status=false;
		
		for (int i=0;i<this.sources.length;i++)
		{
			if (searchable.getPackageName().equalsIgnoreCase(sources[i].sourceName))
			{
				String tableName = sources[i].table.getTableName();
			
				// Returns the result of ManagerTable.tableExists for the matching source's table.
				// No row is deleted here, and an unmatched package returns false.
				status= ManagerTable.getInstance(context,database).tableExists(tableName);
				
				break;
			
			}
		}
		
		
		return status;
	}
	
	public void deleteSuggestion(String deleteString)
	{
		ContactCache.getInstance().reset(deleteString);
	}


	@Override
protected void finalize() throws Throwable {
		if (this.database!=null)
		{
			this.database.close();
			this.database=null;
		}
		
		super.finalize();
	}	

	
}
