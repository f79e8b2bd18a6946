/*
 * Opens the note.db SQLite file at schema version 1 and creates the NaozhongDB table the first
 * time the file is opened; DBService does its reads and writes through it.
 */
package com.valrara.nz.memyy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteOpenhelperTest extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "note.db";

	public SqliteOpenhelperTest(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps autoID values from being reused after rows are deleted.
		db.execSQL("CREATE TABLE NaozhongDB (autoID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "yonghuAutoID INTEGER,yonghuMing Text,tixingFangshi Text,yaopinID Text,shi INTEGER,fen INTEGER,"
				+ "isZhengdong INTEGER,isXiangling INTEGER,tixingYinyuePath Text,tixingPinlv INTEGER,"
				+ "tixingCishu INTEGER,startRiqi Text,endRiqi Text,zhuangtai INTEGER,naozhongID INTEGER,"
				+ "xiaoxi Text,tixingShijian Text,daysofweek Text,createTime Text,naozhongZhuangtai Text,"
				+ "pv Text,pvWeek Text,gengxinShijian Text);");
	}

	/**
	 * Raising the version passed to super would call this method, which leaves the existing table
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
