/*
 * Builds or refreshes the search tables on the thread started by startSync, using the engine's
 * shared database.
 */
package com.baidu.searchbox.bsearch;

import com.baidu.searchbox.bsearch.database.ManagerTable;

class SyncTask implements Runnable
{
	SyncTask(final BSearchEngine manager)
	{
		this.manager=manager;
	}

	@Override
	public void run()
	{
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
	
	    long t = System.currentTimeMillis();
	    // The manager table is created before any source table because each loop step asks it
	    // whether that source's table needs an update.
	    ManagerTable.getInstance(manager.context,manager.database).createTable();
	    ManagerTable.getInstance(manager.context,manager.database).isReady();
	   
	    for (int i=0;i<manager.sources.length;i++)
		{	
	    	 manager.sources[i].table.createTable();
	    	 
	    	 if (ManagerTable.getInstance(manager.context, manager.database).isUpdateNeeded(manager.sources[i].table.getTableName()))
	    	 {
	    		long t1= System.currentTimeMillis();
		    	// The table is marked as updating before the refresh, and the result of isReady is
		    	// then stored as its update status.
		    	ManagerTable.getInstance(manager.context,manager.database).markUpdating(manager.sources[i].table.getTableName());
	    	
		        boolean status = manager.sources[i].table.isReady();
			    ManagerTable.getInstance(manager.context,manager.database).setUpdateStatus(manager.sources[i].table.getTableName(), status);
		    
		        long t2= System.currentTimeMillis();
	    	}
		}
	    
	    long t1= System.currentTimeMillis();
	  }
	
	final BSearchEngine manager ;

}
