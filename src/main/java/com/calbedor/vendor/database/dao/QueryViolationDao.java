/*
 * Stores car and engine number pairs in query_violation. insert first asks isExsists whether the
 * identical pair is stored. If not, it deletes the row with the highest _id returned by
 * getQueryViolationCarModel and then adds the new pair. With insert as the only writer, the table
 * therefore holds at most one pair. Reads turn each cursor row into a QueryViolationCarModel
 * through buildEntity.
 */
package com.calbedor.vendor.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.vendor.database.QueryViolationDBHelper;
import com.calbedor.vendor.model.QueryViolationCarModel;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class QueryViolationDao extends BaseDAO
{
	public static void insert(String carNumber, String engineNumber)
	{
		// An identical pair is left as it is: no row is deleted and none is added.
		if (!isExsists(carNumber, engineNumber)) {
			List<QueryViolationCarModel> query = getQueryViolationCarModel();
			// Rows come newest first, so index 0 is the latest row. For example, with row 3 (A,
			// E1) stored, insert(B, E2) deletes id 3 and adds id 4, because AUTOINCREMENT does not
			// reuse 3.
			if (query != null && query.size() > 0) {
				QueryViolationCarModel queryModel = query.get(0);
				delete(queryModel.getId());
			}
			ContentValues values = buildQueryViolationValues(carNumber, engineNumber);
			SQLiteDatabase db = getQueryViolationWriteDB();
			if (!(db instanceof SQLiteDatabase)) {
				db.insert(QueryViolationDBHelper.TABLE_NAME, null, values);
			} else {
				NBSSQLiteInstrumentation.insert(
						(SQLiteDatabase) db,
						QueryViolationDBHelper.TABLE_NAME, null, values);
			}
			// Closes the helper's shared connection; the next accessor call reopens it.
			getQueryViolationWriteDB().close();
		}
	}

	/**
	 * Both columns must match. Only the presence of a first row is checked, and the cursor is
	 * closed on each path.
	 */
	public static boolean isExsists(String carNumber, String engineNumber)
	{
		Cursor cursor = null;
		SQLiteDatabase db = getQueryViolationReadDB();
		String[] selectionArgs = { carNumber ,engineNumber};
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(QueryViolationDBHelper.TABLE_NAME,
					null, QueryViolationDBHelper.CAR_NUMBER + "=? and "+QueryViolationDBHelper.ENGINE_NUMBER + " =?", selectionArgs,
					null, null, null);
		} else {
			cursor = NBSSQLiteInstrumentation.query(
					(SQLiteDatabase) db,
					QueryViolationDBHelper.TABLE_NAME,
					null, QueryViolationDBHelper.CAR_NUMBER + "=? and "+QueryViolationDBHelper.ENGINE_NUMBER + " =?", selectionArgs,
					null, null, null);
		}
		boolean isExsists = false;
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			isExsists = true;
		} else {
			if (cursor != null)cursor.close();
		}
		return isExsists;
	}
	public static void delete(String id)
	{
		SQLiteDatabase db = getQueryViolationWriteDB();
		// Removes at most one row, since _id is the primary key.
		String[] selectionArgs = { String.valueOf(id) };
		if (!(db instanceof SQLiteDatabase)) {
			db.delete(QueryViolationDBHelper.TABLE_NAME, QueryViolationDBHelper.ID + "=?",
					selectionArgs);
		} else {
			NBSSQLiteInstrumentation.delete(
					(SQLiteDatabase) db,
					QueryViolationDBHelper.TABLE_NAME, QueryViolationDBHelper.ID + "=?", selectionArgs);
		}
	}

	/**
	 * Returns every row, newest first; an empty table gives an empty list rather than null.
	 */
	public static ArrayList<QueryViolationCarModel> getQueryViolationCarModel()
	{
		ArrayList<QueryViolationCarModel> queryModelList = new ArrayList<QueryViolationCarModel>();
		SQLiteDatabase db = getQueryViolationReadDB();
		Cursor cursor = null;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(QueryViolationDBHelper.TABLE_NAME,
					null, null, null, null, null, QueryViolationDBHelper.ID + " DESC");
		} else {
			cursor = NBSSQLiteInstrumentation.query(
					(SQLiteDatabase) db,
					QueryViolationDBHelper.TABLE_NAME,
					null, null, null, null, null, QueryViolationDBHelper.ID + " DESC");
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				queryModelList.add(buildEntity(cursor));
			}
			cursor.close();
		}

		return queryModelList;
	}

	private static ContentValues buildQueryViolationValues(String carNumber, String carEngineNumber)
	{
		ContentValues values = new ContentValues();
		values.put(QueryViolationDBHelper.CAR_NUMBER, carNumber);
		values.put(QueryViolationDBHelper.ENGINE_NUMBER, carEngineNumber);
		return values;
	}

	/**
	 * Columns are looked up by name, which works because the queries select every column; _id is
	 * read back as a string.
	 */
	public static QueryViolationCarModel buildEntity(Cursor cursor)
	{
		QueryViolationCarModel queryModel = new QueryViolationCarModel();
		queryModel.setId(cursor.getString(cursor.getColumnIndex(QueryViolationDBHelper.ID)));
		queryModel.setCarNumber(cursor.getString(cursor.getColumnIndex(QueryViolationDBHelper.CAR_NUMBER)));
		queryModel.setCarEngineNumber(cursor.getString(cursor.getColumnIndex(QueryViolationDBHelper.ENGINE_NUMBER)));
		return queryModel;
	}
}
