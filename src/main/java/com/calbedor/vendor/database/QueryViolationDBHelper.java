/*
 * Defines the query_violation table, with an autoincrement id plus car and engine number text
 * columns. The table is created when the database file is first built, and upgrades change
 * nothing.
 */
package com.calbedor.vendor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class QueryViolationDBHelper extends BaseDBHelper
{
	public static final String TABLE_NAME = "query_violation"; // 表名称
	public static final String ID = "_id";// 项id
	public static final String ENGINE_NUMBER = "engine_number";// 发动机号
	public static final String CAR_NUMBER = "car_number"; // 车牌号码

	/**
	 * AUTOINCREMENT never reuses a deleted id, so a higher _id means a later insert.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ CAR_NUMBER + "  TEXT,"
			+ ENGINE_NUMBER + " TEXT);";

	public QueryViolationDBHelper(Context context, String name)
	{
		super(context, name);
	}

	@Override
	public void createTable(SQLiteDatabase db)
	{
		// The parameter is typed SQLiteDatabase, so any non-null db takes the
		// NBSSQLiteInstrumentation.execSQL branch.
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
