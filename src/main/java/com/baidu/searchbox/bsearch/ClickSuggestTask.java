/*
 * Records a click on a suggestion, on a background thread, against the source table named in the
 * engine's keyword.
 */
package com.baidu.searchbox.bsearch;

class ClickSuggestTask implements Runnable
{
	ClickSuggestTask(final BSearchEngine manager,String key)
	{
		this.manager=manager;
		this.keyword=key;
	}
	
	
	@Override
	public void run()
	{
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
		
		int id =-1;
		
	if (manager.suggestion!=null&&manager.suggestion.length()>0)
	{
	    // The id is the second '#'-separated field of the text before the separator pattern. For
	    // example, "x#42" gives 42, and a non-numeric field ends the task without recording
	    // anything.
	    String extra[]= manager.suggestion.split("//.#!%")[0].split("#");
        if (extra!=null&&extra.length>=2)
         {
        	 try
        	 {
                id = Integer.valueOf(extra[1]);
        	 }
        	catch(Exception e)
        	{
        	     e.printStackTrace();                   		
        		return;
        	}
	    }
    }
	
	   if (manager.keyword!=null)
	   {
		   for (int i=0;i<manager.sources.length;i++)
		   {
		   		// Matching uses the engine's keyword field, while the table calls use the keyword
		   		// captured at construction. With no parsed id, findIdByClickKey is asked, and -1
		   		// still means nothing is recorded.
		   		if (manager.keyword.contains(manager.sources[i].sourceName)||
		   			manager.keyword.contains(manager.sources[i].providerPackage))
		   		{
		   			if (id==-1)
		   			{
		   				id = manager.sources[i].table.findIdByClickKey(keyword,id);
				   	}
		   			
				   	if (id==-1)
				   		return;
				   	
		   			manager.sources[i].table.recordClick(keyword,id);
                    return;
		   		}
		   	}
	    }
	
	}
	
	
	final BSearchEngine manager ;
	final String keyword;
}
