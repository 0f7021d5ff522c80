package com.baidu.searchbox.bsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.searchbox.bsearch.database.ManagerTable;

class DatabaseHelper extends SQLiteOpenHelper 
{             
    final BSearchEngine manager;
           
    /**
     * The context is also stored on the engine, because onUpgrade looks up ManagerTable through
     * manager.context.
     */
    public DatabaseHelper(final BSearchEngine manager,Context context, String name,SQLiteDatabase.CursorFactory factory, int version) 
    {                     
        super(context, name, factory, version);           
        this.manager=manager;
        this.manager.context=context;
    }               
    
    @Override                     
    public void onCreate(SQLiteDatabase db) {}
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	if (oldVersion==newVersion)
    		return;
    	
    	// An upgrade drops the manager table and every source table instead of migrating them.
    	// onCreate creates nothing, so the tables come back only through createTable.
    	// The tables are named here: the engine's sources and database are not set yet while the
    	// helper opens.
    	String[] tables = {"manager_table", "contacts_table", "app_table", "browser_table", "sms_table"};
    	for (int i=0;i<tables.length;i++)
    	{
    		db.execSQL("DROP TABLE IF EXISTS "+tables[i]);
    	}
     }         
  }
