/*
 * Keeps keyword history per search type in search_history, capped at eight rows per type. insert
 * skips a key already stored for that type, trims the oldest row when the type already holds
 * eight, and then adds the new row. Lookups by type return rows newest first, which makes the last
 * list entry the oldest.
 */
package com.calbedor.vendor.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.vendor.database.SearhHistoryDBHelper;
import com.calbedor.vendor.model.SuggestionInfoModel;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends BaseDAO
{
	public static void insert(String key, int searchType)
	{
		// A duplicate is judged by key and type together, so the same key under another type is
		// stored again.
		if (!isExsists(key, searchType)) {
			List<SuggestionInfoModel.SuggestionModel> list = getSearchHistoryListByType(searchType);
			// Only an exact count of 8 triggers the trim. Example: ids 10 to 17 held for type 2
			// come back as 17 down to 10, so list.get(7) is id 10. That row is deleted, and the
			// new key takes a higher id, leaving eight rows.
			if (list != null && list.size() == 8) {
				SuggestionInfoModel.SuggestionModel resultInfo = list.get(7);
				delete(resultInfo.getId());
			}
			ContentValues values = buildSearchHistoryValues(key, searchType);
			SQLiteDatabase db = getSearchHistoryWriteDB();
			if (!(db instanceof SQLiteDatabase)) {
				db.insert(SearhHistoryDBHelper.TABLE_NAME, null, values);
			} else {
				NBSSQLiteInstrumentation.insert(
						(SQLiteDatabase) db,
						SearhHistoryDBHelper.TABLE_NAME,
						null, values);
			}
			// Closes the shared connection; later calls reopen it through the helper.
			getSearchHistoryWriteDB().close();
		}

	}

	public static boolean isExsists(String key, int searchType)
	{
		Cursor cursor = null;
		SQLiteDatabase db = getSearchHistoryWriteDB();
		// The argument order follows the placeholders, type first and then key. Because
		// search_type has INTEGER affinity, SQLite compares the string argument as a number.
		String[] selectionArgs = { String.valueOf(searchType), key };
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(SearhHistoryDBHelper.TABLE_NAME,
					null, SearhHistoryDBHelper.SEARCH_TYPE + "=? and " + SearhHistoryDBHelper.SEARCH_KEY + " =?", selectionArgs,
					null, null, null);
		} else {
			cursor = NBSSQLiteInstrumentation.query(
					(SQLiteDatabase) db,
					SearhHistoryDBHelper.TABLE_NAME,
					null, SearhHistoryDBHelper.SEARCH_TYPE + "=? and " + SearhHistoryDBHelper.SEARCH_KEY + " =?", selectionArgs,
					null, null, null);
		}
		boolean isExsists = false;
		// Returns true as soon as one matching row exists; the cursor is closed on both paths.
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			isExsists = true;
		} else {
			if (cursor != null)cursor.close();
		}
		return isExsists;
	}

	/**
	 * 删除单个类型的数据
	 */
	public static void deleteSearchHistoryByType(int searchType)
	{
		// Removes every row of that type and leaves other types untouched.
		SQLiteDatabase db = getSearchHistoryWriteDB();
		String[] selectionArgs = { String.valueOf(searchType) };
		if (!(db instanceof SQLiteDatabase)) {
			db.delete(SearhHistoryDBHelper.TABLE_NAME, SearhHistoryDBHelper.SEARCH_TYPE + "=?",
					selectionArgs);
		} else {
			NBSSQLiteInstrumentation.delete(
					(SQLiteDatabase) db,
					SearhHistoryDBHelper.TABLE_NAME, SearhHistoryDBHelper.SEARCH_TYPE + "=?", selectionArgs);
		}
	}

	public static void delete(String id)
	{
		SQLiteDatabase db = getSearchHistoryWriteDB();
		String[] selectionArgs = { String.valueOf(id) };
		if (!(db instanceof SQLiteDatabase)) {
			db.delete(SearhHistoryDBHelper.TABLE_NAME, SearhHistoryDBHelper.ID + "=?",
					selectionArgs);
		} else {
			NBSSQLiteInstrumentation.delete(
					(SQLiteDatabase) db,
					SearhHistoryDBHelper.TABLE_NAME, SearhHistoryDBHelper.ID + "=?", selectionArgs);
		}
	}

	/**
	 * 按类型获取搜索历史，最新的在前
	 */
	public static ArrayList<SuggestionInfoModel.SuggestionModel> getSearchHistoryListByType(int searchType)
	{
		ArrayList<SuggestionInfoModel.SuggestionModel> searchList = new ArrayList<SuggestionInfoModel.SuggestionModel>();
		// Sorting by _id DESC follows insert order, because AUTOINCREMENT ids only grow.
		SQLiteDatabase db = getSearchHistoryWriteDB();
		String[] selectionArgs = { String.valueOf(searchType) };
		Cursor cursor = null;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(SearhHistoryDBHelper.TABLE_NAME,
					null, SearhHistoryDBHelper.SEARCH_TYPE + "=?", selectionArgs, null, null, SearhHistoryDBHelper.ID + " DESC");
		} else {
			cursor = NBSSQLiteInstrumentation.query(
					(SQLiteDatabase) db,
					SearhHistoryDBHelper.TABLE_NAME, null, SearhHistoryDBHelper.SEARCH_TYPE + "=?", selectionArgs, null, null,
					SearhHistoryDBHelper.ID + " DESC");
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				searchList.add(buildEntity(cursor));
			}
			cursor.close();
		}

		return searchList;
	}

	private static ContentValues buildSearchHistoryValues(String key, int type)
	{
		ContentValues values = new ContentValues();
		values.put(SearhHistoryDBHelper.SEARCH_KEY, key);
		values.put(SearhHistoryDBHelper.SEARCH_TYPE, type);
		return values;
	}

	/**
	 * Fills key, type and id from the row by column name; the id comes back as text.
	 */
	public static SuggestionInfoModel.SuggestionModel buildEntity(Cursor cursor)
	{
		SuggestionInfoModel.SuggestionModel list = new SuggestionInfoModel.SuggestionModel();
		list.setKey(cursor.getString(cursor.getColumnIndex(SearhHistoryDBHelper.SEARCH_KEY)));
		list.setSearchType(cursor.getInt(cursor.getColumnIndex(SearhHistoryDBHelper.SEARCH_TYPE)));
		list.setId(cursor.getString(cursor.getColumnIndex(SearhHistoryDBHelper.ID)));
		return list;
	}
}
