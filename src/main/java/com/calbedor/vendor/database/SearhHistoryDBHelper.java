/*
 * Defines the search_history table, which stores keywords tagged by an integer search type. The
 * table is created once when the database file is first built, and upgrades do nothing.
 */
package com.calbedor.vendor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 历史查询数据库帮助类
 */
public class SearhHistoryDBHelper extends BaseDBHelper
{
	public static final String TABLE_NAME = "search_history"; // 表名称
	public static final String ID = "_id";// 项id
	public static final String SEARCH_KEY = "search_key";// 关键字
	public static final String SEARCH_TYPE = "search_type"; // 搜索类型

	/**
	 * AUTOINCREMENT ids only grow, which lets SearchHistoryDao sort by _id DESC to get the newest
	 * rows first.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SEARCH_KEY + "  TEXT,"
			+ SEARCH_TYPE + " INTEGER);";

	public SearhHistoryDBHelper(Context context, String name)
	{
		super(context, name);
	}

	@Override
	public void createTable(SQLiteDatabase db)
	{
		// Because db is typed SQLiteDatabase, any non-null value goes through
		// NBSSQLiteInstrumentation.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(CREATE_TABLE_SQL);
		} else {
			NBSSQLiteInstrumentation.execSQL(
					(SQLiteDatabase) db,
					CREATE_TABLE_SQL);
		}
	}

	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

}
