/*
 * Reads and writes rows of the SQLite table "data", each holding a path, a long shijian and a
 * yaopin_id. The constructor opens the writable database from DatabaseHelper once, and every
 * method then reuses that one handle. Lookups, updates and deletes all match on yaopin_id, never
 * on the _id column. closeDB must be the last call, since the other methods would then act on a
 * closed database.
 */
package com.valrara.hz.memyy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 闹钟 增加功能
	 */
	public void add(DatabaseVM vm) {
		// The insert is committed only if execSQL returns normally; endTransaction in finally
		// rolls it back when execSQL throws.
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO data(path, shijian,yaopin_id) VALUES( ?, ? ,?)", new Object[] { vm.path,
					vm.shijian, vm.yaopin_id });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// 闹钟修改功能
	public void update(DatabaseVM vm) {
		// Only path and shijian change, while yaopin_id selects the rows, so every row with that
		// yaopin_id is rewritten, and none if nothing matches.
		ContentValues cv = new ContentValues();
		cv.put("path", vm.path);
		cv.put("shijian", vm.shijian);
		//点击药片的主见
		db.update("data", cv, "yaopin_id = ?", new String[] { String.valueOf(vm.yaopin_id) });
	}

	// 闹钟修改路径和时间
	public void updatePathAndShijian(int yaopin_id, String path, long shijian) {
		ContentValues cv = new ContentValues();
		cv.put("path", path);
		cv.put("shijian", shijian);

		db.update("data", cv, "yaopin_id = ?", new String[] { String.valueOf(yaopin_id) });
	}

	// 闹钟删除功能
	public void deleteByYaopinId(int yaopin_id) {

		db.delete("data", "yaopin_id = ?", new String[] { String.valueOf(yaopin_id) });

	}

	/**
	 * 闹钟查询功能
	 */
	public DatabaseVM getDataById(int yaopin_id) {
		DatabaseVM vm = new DatabaseVM();
		Cursor c = db.rawQuery("SELECT _id,path,yaopin_id,shijian FROM " + "data"
				+ " where yaopin_id = ?", new String[] { String.valueOf(yaopin_id) });
		// Only the first matching row is read; with no match the object keeps its defaults (id 0,
		// path null, shijian 0, yaopin_id 0), so this never returns null.
		if (c.moveToNext()) {

			vm.id = c.getInt(c.getColumnIndex("_id"));
			vm.shijian = c.getLong(c.getColumnIndex("shijian"));
			vm.path = c.getString(c.getColumnIndex("path"));
			vm.yaopin_id = c.getInt(c.getColumnIndex("yaopin_id"));
		}
		c.close();
		return vm;
	}

	// 关闭数据库
	public void closeDB() {
		db.close();
	}

}
