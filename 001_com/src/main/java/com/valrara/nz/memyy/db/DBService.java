/*
 * Reads and writes alarm rows in the NaozhongDB SQLite table through SqliteOpenhelperTest. A row
 * counts as active when zhuangtai is 0 and the current time lies between startRiqi and endRiqi.
 * selectTimes and select return only active rows, and insert and update write rows with zhuangtai
 * 0. updateZhuangtai sets zhuangtai to 1, which drops a row from both queries. Each method opens a
 * database handle into the shared db field and closes it after its work.
 */
package com.valrara.nz.memyy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valrara.nz.memyy.bean.NaozhongDB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBService {

	private SqliteOpenhelperTest openhelper;
	/**
	 * Overwritten by every method call, so it only refers to the handle opened by the latest call.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "NaozhongDB";
	/**
	 * 查询条件
	 */
	private static final String SELECTTION = " datetime(startRiqi)<datetime('now') and datetime(endRiqi)>datetime('now') ";


	public DBService(Context context) {
		openhelper = new SqliteOpenhelperTest(context);
	}

	/***
	 * 查询报警需要的数据
	 */
	public String selectTimes(String time) {
		// Returns the distinct yaopinID values of active rows whose tixingShijian contains time,
		// joined by commas; for example, matches 3 and 7 give "3,7", and no match gives an empty
		// string.
		String result = null;
		db = openhelper.getReadableDatabase();
		String
				.format("select  yaopinID, autoID, yonghuMing, yonghuAutoID, tixingFangshi, shi, fen,"
								+ "isZhengdong, isXiangling, tixingYinyuePath, tixingPinlv, tixingCishu, startRiqi,"
								+ "endRiqi, zhuangtai, naozhongID, xiaoxi, tixingShijian, daysofweek, createTime,"
								+ "naozhongZhuangtai from NaozhongDB a join (select  max( autoID) as bautoID,"
								+ "yaopinID as byaopinID from NaozhongDB group by yaopinID  ) b on "
								+ "a.autoID=b.bautoID where a.zhuangtai=0 and datetime(a.startRiqi)<datetime('now') "
								+ "and datetime(a.endRiqi)>datetime('now') and tixingShijian like '%s'",
						"%" + time + "%");

		String sql = "select DISTINCT yaopinID from NaozhongDB "
				+ "where zhuangtai=0 and datetime(startRiqi)<datetime('now') and datetime(endRiqi)>datetime('now') and tixingShijian like ?";
		// Wrapping time in % makes LIKE match it anywhere in tixingShijian, so "08:00" matches
		// "07:30,08:00"; a % or _ inside time also acts as a wildcard.
		Cursor c = db.rawQuery(sql, new String[] { "%" + time + "%" });
		if (c != null) {
			StringBuffer sb = new StringBuffer();
			while (c.moveToNext()) {
				int id = c
						.getInt(c.getColumnIndex("yaopinID"));

				sb.append(id + ",");
			}
			// Drops the trailing comma; the guard keeps an empty result empty.
			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
			}
			result = sb.toString();
			c.close();
			db.close();
		}
		return result;
	}

	/**
	 * 查询当前有效、未停用的闹钟
	 */
	public List<NaozhongDB> select(String yaopinId,String action) {
		
		// Returns active rows, limited to the given yaopinID when it is non-null, newest
		// gengxinShijian first; gengxinShijian holds millisecond text, so that order comes from
		// string comparison.
		db = openhelper.getReadableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		if (yaopinId != null) {
			selection = SELECTTION + " and zhuangtai=0 and yaopinID=?";
			selectionArgs = new String[] { yaopinId };
		} else {
			selection = SELECTTION + " and zhuangtai=0";
		}

		Cursor c = db.query(
				TABLE_NAME,
				new String[] { "autoID", "yonghuMing", "yonghuAutoID",
						"yaopinID", "tixingFangshi", "shi", "fen",
						"isZhengdong", "isXiangling", "tixingYinyuePath",
						"tixingPinlv", "tixingCishu", "startRiqi", "endRiqi",
						"zhuangtai", "naozhongID", "xiaoxi", "tixingShijian",
						"daysofweek", "createTime", "naozhongZhuangtai", "pv",
						"pvWeek", "gengxinShijian" }, selection, selectionArgs, null, null,
				" gengxinShijian DESC");
		if (c != null) {
			List<NaozhongDB> list = new ArrayList<NaozhongDB>();
			StringBuffer sb = new StringBuffer();
			while (c.moveToNext()) {
				NaozhongDB data = new NaozhongDB();
				int autoID = c.getInt(c.getColumnIndex("autoID"));
				String yonghuMing = c.getString(c.getColumnIndex("yonghuMing"));
				String yonghuAutoID = c.getString(c
						.getColumnIndex("yonghuAutoID"));
				String yaopinID = c.getString(c.getColumnIndex("yaopinID"));
				String tixingFangshi = c.getString(c
						.getColumnIndex("tixingFangshi"));
				int shi = c.getInt(c.getColumnIndex("shi"));
				int fen = c.getInt(c.getColumnIndex("fen"));
				int isZhengdong = c.getInt(c.getColumnIndex("isZhengdong"));
				int isXiangling = c.getInt(c.getColumnIndex("isXiangling"));
				String tixingYinyuePath = c.getString(c
						.getColumnIndex("tixingYinyuePath"));
				int tixingPinlv = c.getInt(c.getColumnIndex("tixingPinlv"));
				int tixingCishu = c.getInt(c.getColumnIndex("tixingCishu"));
				String startRiqi = c.getString(c.getColumnIndex("startRiqi"));
				String endRiqi = c.getString(c.getColumnIndex("endRiqi"));
				int zhuangtai = c.getInt(c.getColumnIndex("zhuangtai"));
				String naozhongID = c.getString(c
						.getColumnIndex("naozhongID"));
				String xiaoxi = c.getString(c.getColumnIndex("xiaoxi"));
				String tixingShijian = c.getString(c
						.getColumnIndex("tixingShijian"));
				String daysofweek = c.getString(c
						.getColumnIndex("daysofweek"));
				String createTime = c.getString(c
						.getColumnIndex("createTime"));
				String naozhongZhuangtai = c.getString(c
						.getColumnIndex("naozhongZhuangtai"));
				String pv = c.getString(c
						.getColumnIndex("pv"));
				String pvWeek = c.getString(c
						.getColumnIndex("pvWeek"));
				String gengxinShijian = c.getString(c
						.getColumnIndex("gengxinShijian"));

				data.autoID = autoID;
				data.yonghuMing = yonghuMing;
				data.yonghuAutoID = yonghuAutoID;
				data.yaopinID = yaopinID;
				data.tixingFangshi = tixingFangshi;
				data.shi = shi;
				data.fen = fen;
				data.isZhengdong = isZhengdong;
				data.isXiangling = isXiangling;
				data.tixingYinyuePath = tixingYinyuePath;
				data.tixingPinlv = tixingPinlv;
				data.tixingCishu = tixingCishu;
				data.startRiqi = startRiqi;
				data.endRiqi = endRiqi;
				data.zhuangtai = zhuangtai;
				data.naozhongID = naozhongID;
				data.xiaoxi = xiaoxi;
				data.tixingShijian = tixingShijian;
				data.daysofweek = daysofweek;
				data.createTime = createTime;
				data.naozhongZhuangtai = naozhongZhuangtai;
				data.pv = pv;
				data.pvWeek = pvWeek;
				data.gengxinShijian = gengxinShijian;
				sb.append(autoID+":"+zhuangtai);
				sb.append(startRiqi+":"+startRiqi);
				sb.append(tixingShijian+":"+pv);
				
				if (data.zhuangtai == 0 ) {// 没有停用
					list.add(data);
				}
				// For these two actions the loop stops after the first row, so the list holds at
				// most the most recently updated matching row.
				if("addAlarm".equals(action) || "updateAlarm".equals(action))
				{
					break;
				}
			}
			c.close();
			db.close();
			// The list can be empty; null is returned only when the cursor is null.
			return list;

		}
		return null;
	}

	/***
	 * 添加
	 */
	public void insert(NaozhongDB yonghuData) {
		// Adds a new active row. autoID comes from AUTOINCREMENT. shi, fen, tixingCishu and
		// daysofweek are fixed to 0, and isZhengdong and isXiangling are fixed to 1.
		db = openhelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("startRiqi", yonghuData.startRiqi);
		values.put("endRiqi", yonghuData.endRiqi);
		values.put("tixingShijian", yonghuData.tixingShijian);
		values.put("zhuangtai", 0);
		// One timestamp feeds naozhongID, createTime and gengxinShijian, so a new row holds the
		// same millisecond value in all three.
		long millis = new Date().getTime();
		values.put("naozhongID", millis + "");
		values.put("xiaoxi", yonghuData.xiaoxi);
		values.put("createTime", millis + "");
		values.put("pv", yonghuData.pv);
		values.put("gengxinShijian", millis + "");
		values.put("yonghuAutoID", yonghuData.yonghuAutoID);
		values.put("yonghuMing", yonghuData.yonghuMing);
		values.put("tixingFangshi", yonghuData.tixingFangshi);
		values.put("yaopinID", yonghuData.yaopinID);
		values.put("shi", "0");
		values.put("fen", "0");
		values.put("isZhengdong", 1);
		values.put("isXiangling", "1");
		values.put("tixingYinyuePath", yonghuData.tixingYinyuePath);
		// tixingPinlv takes the pv value, not a separate frequency field.
		values.put("tixingPinlv", yonghuData.pv);
		values.put("tixingCishu", "0");
		values.put("daysofweek", "0");
		// tixingShijian must be non-null or split throws. naozhongZhuangtai gets one "1" per
		// comma-separated entry, so "08:00,12:00,18:00" becomes "1,1,1".
		String[] st = yonghuData.tixingShijian.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0, len = st.length; i < len; i++) {
			sb.append("1,");
		}
		// The guard matters because split drops trailing empty strings: "," splits to no elements,
		// which leaves naozhongZhuangtai empty instead of calling setLength(-1).
		if (sb.toString().length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		values.put("naozhongZhuangtai", sb.toString());
		values.put("pvWeek", yonghuData.pvWeek);
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	/****
	 * 更新
	 */
	public void update(NaozhongDB yonghuData) {
		// Rewrites every row that shares this yaopinID rather than one row by autoID, and sets
		// zhuangtai back to 0, so a stopped row becomes active again. naozhongID and createTime
		// keep their values, while gengxinShijian gets the current time.
		db = openhelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("startRiqi", yonghuData.startRiqi);
		values.put("endRiqi", yonghuData.endRiqi);
		Log.e("TAG", "DB=" + yonghuData.tixingShijian);
		values.put("tixingShijian", yonghuData.tixingShijian);
		values.put("zhuangtai", "0");
		long millis = new Date().getTime();
		values.put("xiaoxi", yonghuData.xiaoxi);
		values.put("pv", yonghuData.pv);
		values.put("gengxinShijian", millis + "");
		values.put("yonghuAutoID", yonghuData.yonghuAutoID);
		values.put("yonghuMing", yonghuData.yonghuMing);
		values.put("tixingFangshi", yonghuData.tixingFangshi);
		values.put("shi", "0");
		values.put("fen", "0");
		values.put("isZhengdong", 1);
		values.put("isXiangling", "1");
		values.put("tixingYinyuePath", yonghuData.tixingYinyuePath);
		values.put("tixingPinlv", yonghuData.pv);
		values.put("tixingCishu", "0");
		values.put("daysofweek", "0");
		String[] st = yonghuData.tixingShijian.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0, len = st.length; i < len; i++) {
			sb.append("1,");
		}
		if (sb.toString().length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		values.put("naozhongZhuangtai", sb.toString());
		values.put("pvWeek", yonghuData.pvWeek);
		// String.valueOf turns a null yaopinID into the text "null", so only rows holding that
		// text would match.
		db.update(TABLE_NAME, values,
				" yaopinID=?", new String[] { String.valueOf(yonghuData.yaopinID) });
		db.close();
	}

	/**
	 * 更新状态
	 */
	public void updateZhuangtai(String autoID) {
		// Marks the row with this autoID as stopped (zhuangtai 1), which removes it from
		// selectTimes and select until an update for its yaopinID sets zhuangtai back to 0.
		db = openhelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("zhuangtai", "1");
		db.update(TABLE_NAME, values,
				" autoID=?", new String[] { String.valueOf(autoID) });
		db.close();
	}
}
