/*
 * Wraps SQLiteOpenHelper at a fixed schema version 1 and hands table creation and upgrades to
 * subclasses through createTable and upgradeTable. Each lifecycle callback stores the connection
 * it receives. As a result, getDB returns null until a first getReadableDatabase or
 * getWritableDatabase call opens the file.
 */
package com.calbedor.vendor.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDBHelper extends SQLiteOpenHelper
{
	/**
	 * Holds the last connection passed to onCreate, onUpgrade, onOpen or onDowngrade.
	 */
	private SQLiteDatabase mDatabase;

	public BaseDBHelper(Context context, String name)
	{
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		mDatabase = db;
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		mDatabase = db;
		upgradeTable(db, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
		mDatabase = db;
	}

	/**
	 * 获取数据库
	 */
	public SQLiteDatabase getDB()
	{
		return mDatabase;
	}

	/**
	 * onDowngrade exists only from API 11, which is why lint is suppressed here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		super.onDowngrade(db, oldVersion, newVersion);
		mDatabase = db;
	}

	/**
	 * 关闭
	 */
	public void closeDB()
	{
		// Closes the stored connection and then the helper itself; a later get…Database call opens
		// the file again.
		if (mDatabase != null)
		{
			mDatabase.close();
		}
		this.close();
	}

	public abstract void createTable(SQLiteDatabase db);

	public abstract void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);

}
