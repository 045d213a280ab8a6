/*
 * Gives the DAOs static access to both databases through the helpers held in the application's
 * DBPool. It also inserts many rows into either table in one transaction. Each accessor asks its
 * helper for a connection, which opens the file on first use and runs createTable when the file is
 * new.
 */
package com.calbedor.vendor.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.database.QueryViolationDBHelper;
import com.calbedor.vendor.database.SearhHistoryDBHelper;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

public class BaseDAO
{

	protected static SQLiteDatabase getSearchHistoryReadDB()
	{
		return VendorAppContext.getInstance().mDBPool.mSearchHistory.getReadableDatabase();
	}

	protected static SQLiteDatabase getSearchHistoryWriteDB()
	{
		return VendorAppContext.getInstance().mDBPool.mSearchHistory.getWritableDatabase();
	}

	protected static SQLiteDatabase getQueryViolationReadDB()
	{
		return VendorAppContext.getInstance().mDBPool.mQueryViolation.getReadableDatabase();
	}

	protected static SQLiteDatabase getQueryViolationWriteDB()
	{
		return VendorAppContext.getInstance().mDBPool.mQueryViolation.getWritableDatabase();
	}

	protected static void bulkInsert(String tableName, List<ContentValues> list)
	{
		SQLiteDatabase db = null;
		// The target database is chosen by comparing tableName with each helper's TABLE_NAME; a
		// null tableName skips all work.
		if (tableName != null) {
			if (tableName.equals(SearhHistoryDBHelper.TABLE_NAME)) {
				db = getSearchHistoryWriteDB();
			} else if (tableName.equals(QueryViolationDBHelper.TABLE_NAME)) {
				db = getQueryViolationWriteDB();
			}
			// The whole list is inserted in one transaction, which setTransactionSuccessful
			// followed by endTransaction commits; an empty list commits nothing. Afterwards the
			// connection is closed.
			db.beginTransaction();
			for (ContentValues values : list) {
				if (!(db instanceof SQLiteDatabase)) {
					db.insert(tableName, null, values);
				} else {
					NBSSQLiteInstrumentation.insert(
							(SQLiteDatabase) db,
							tableName, null, values);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

}
