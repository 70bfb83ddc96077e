/*
 * Stores byte-array records in a SQLite table named after the store, with an integer id column and
 * a blob value column. One DatabaseHelper and one database handle are shared through static
 * fields, and each operation fetches the writable database again. addRecord numbers rows by count,
 * and getRecord and setRecord find rows by that id. addRecord, getRecord and getNumRecords print
 * failures and then return -1, null or 0.
 */
package app.render;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import game.myandroid.MainActivity;

public class RecordStore {

	private static String logTag = "RecordStrore";
	private static DatabaseHelper helper;
	private static SQLiteDatabase database = null;
	private String tableName = "";

	/**
	 * A null or empty name returns early and leaves tableName empty. Otherwise a trial SELECT
	 * probes the table, and if it throws, the table is created.
	 */
	private RecordStore(String name, boolean create) {
		if ((name == null) || (name.length() <= 0)) {
			return;
		}
		tableName = name;
		if (helper == null) {
			helper = new DatabaseHelper(MainActivity.getActivity());
		}
		database = helper.getWritableDatabase();
		try {
			database.rawQuery("SELECT * FROM " + tableName, null).close();
			AppUtils.report(logTag, "表 " + tableName + " 存在");
		} catch (Exception e) {
			AppUtils.report(logTag, "表 " + tableName + " 不存在");
			database.execSQL("CREATE TABLE " + tableName
					+ " (id int,value blob);");
		}
	}

	public static RecordStore openRecordStore(String name, boolean create) {
		AppUtils.report(logTag, "openRecordStore()");
		return new RecordStore(name, create);
	}

	public int addRecord(byte[] data, int offset, int numBytes) {
		database = helper.getWritableDatabase();
		int recordId = -1;
		byte[] temp = null;
		if ((database != null) && (offset >= 0) && (numBytes > 0)) {
			// Copies only when the slice is not the whole array: offset 2 with numBytes 3 copies
			// data[2..4], while offset 0 with the full length stores data as it is.
			if ((offset != 0) || (numBytes != data.length)) {
				temp = new byte[numBytes];
				for (int i = 0; i < numBytes; i++) {
					temp[i] = data[offset + i];
				}
			} else {
				temp = data;
			}
			try {
				String sql = "insert into " + tableName
						+ " (id, value) values(?,?);";
				// The id is the row count before the insert plus one, so with three rows stored
				// the new record gets id 4.
				recordId = getNumRecords() + 1;
				Object[] args = { recordId, temp };
				database.execSQL(sql, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return recordId;
	}

	/**
	 * The database and helper are static, so closing them here affects every open store.
	 */
	public void closeRecordStore() {
		database = helper.getWritableDatabase();
		if (database != null) {
			database.close();
			database = null;
		}
		helper.close();

	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) {
		database = helper.getWritableDatabase();
		if ((database != null) && (newData != null) && (offset >= 0)
				&& (numBytes > 0)) {
			ContentValues cv = new ContentValues();
			cv.put("value", newData);
			database.update(tableName, cv, "id=" + recordId, null);
		}
	}

	public byte[] getRecord(int recordId) {
		database = helper.getWritableDatabase();
		byte[] data = (byte[]) null;
		// Ids below 1 return null without a query, which matches addRecord numbering from 1.
		if ((database != null) && (recordId > 0)) {
			try {
				Cursor cursor = database.rawQuery("SELECT * FROM " + tableName
						+ " WHERE id=" + recordId, null);

				if (cursor.moveToFirst()) {
					data = cursor.getBlob(cursor.getColumnIndex("value"));
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	public int getNumRecords() {
		database = helper.getWritableDatabase();
		int count = 0;
		if (database != null) {
			try {
				Cursor cursor = database.rawQuery("SELECT * FROM " + tableName,
						null);
				count = cursor.getCount();
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * Reports SQLite's maximum allowed database size in bytes, not the space in use.
	 */
	public long getSize() {
		database = helper.getWritableDatabase();
		if (database != null)
			return database.getMaximumSize();
		else
			return 0;
	}
}
