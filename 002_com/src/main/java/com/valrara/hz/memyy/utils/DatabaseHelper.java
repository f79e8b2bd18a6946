/*
 * Opens yuyin.db at version 1 and creates its one table, data, the first time the database is
 * opened.
 */
package com.valrara.hz.memyy.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DBManager's database: table data holds each medicine's voice note. It is a file of its own,
 * as the framework's DataAccess opens "note.db" v1 for its entity tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "yuyin.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// path is the recording, shijian its length, yaopin_id the medicine (huanZheDeYaoBiaoID).
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
				+ " shijian INTEGER, yaopin_id INTEGER)");
	}

	/**
	 * Runs only when DATABASE_VERSION is raised; as written it leaves an older table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
