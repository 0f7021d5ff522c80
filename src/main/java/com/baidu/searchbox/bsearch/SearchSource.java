/*
 * Pairs a name matched against searchable package names and click keywords, a provider package
 * also matched in click keywords, and the backing table.
 */
package com.baidu.searchbox.bsearch;

import com.baidu.searchbox.bsearch.database.BaseTable;

class SearchSource
{
	public SearchSource(BSearchEngine owner,String sourceName,String providerPkg, BaseTable table)
	{
		this.owner = owner;
		this.sourceName = sourceName;
		this.providerPackage = providerPkg;
		this.table= table;
	}
	
	final BSearchEngine owner;
	public String sourceName;
	public String providerPackage;
	public BaseTable table;
}
