/*
 * Holds one helper per database file. initSearchHistoryDB creates both, and closePool releases
 * them together, while the DAO layer reads the fields directly.
 */
package com.calbedor.vendor.database;

import android.content.Context;

public class DBPool
{
	public BaseDBHelper mSearchHistory; // 搜索历史
	public BaseDBHelper mQueryViolation; // 查违章

	public BaseDBHelper getSearchHistory()
	{
		return mSearchHistory;
	}

	/**
	 * 清除数据库连接实例
	 */
	public void clearInstance()
	{
		closePool();
	}

	/**
	 * 关闭pool
	 */
	public void closePool()
	{
		// Both helpers must already have been created by initSearchHistoryDB.
		mSearchHistory.closeDB();
		mSearchHistory = null;
		mQueryViolation.closeDB();
		mQueryViolation = null;
	}

	/**
	 * 初始化数据库
	 */
	public void initSearchHistoryDB(Context context)
	{
		mSearchHistory = new SearhHistoryDBHelper(context, "SEARCH_HISTORY");
		mQueryViolation = new QueryViolationDBHelper(context, "QUERY_VIOLATION");
	}
}
