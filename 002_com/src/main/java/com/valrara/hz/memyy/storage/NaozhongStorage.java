/*
 * Loads and saves alarm records (NaozhongDB rows) through the inherited dataAccess, always keyed
 * by autoID. saveNaozhong is an upsert: it looks for a row with the model's autoID, creates a new
 * NaozhongDB when none is found, copies the NaozhongLM fields onto it, saves it, and writes the
 * row's autoID back onto the model. Because of that write-back, saving the same NaozhongLM again
 * updates its row instead of inserting another one. getNaozhong returns the first matching row or
 * null.
 */
package com.valrara.hz.memyy.storage;

import android.util.Log;

import com.prilevex.db.Database;
import com.prilevex.db.Entity;
import com.valrara.hz.memyy.db.NaozhongDB;
import com.valrara.hz.memyy.db.NaozhongLM;

import java.util.ArrayList;

public class NaozhongStorage extends Database{

	public static NaozhongDB getNaozhong(int myAutoID) {
		// The id is formatted with %d into the query text. If no row matches, or the select gives
		// null, the method falls through to return null.
		ArrayList<Entity> entityList = dataAccess.select(NaozhongDB.class, String.format("SELECT * FROM NaozhongDB WHERE autoID=%d ", myAutoID));
		if(entityList!=null&&entityList.size()>0){
			return (NaozhongDB) entityList.get(0);
		}
		return null;
	}

	public int delete() {
		return 0;

	}

	public void update(NaozhongDB db) {
		updateY(db);
	}

	public static void saveNaozhong(NaozhongLM naozhongLM) {
		// A model whose autoID matches no row, such as a fresh one, makes db null here. A new row
		// is then built and inserted.
		NaozhongDB db = (NaozhongDB) dataAccess.selectOne(NaozhongDB.class,String.format("SELECT * FROM NaozhongDB WHERE autoID=%d",naozhongLM.autoID));
		if (db==null) {
			db = new NaozhongDB();
		}
		copyNaozhongLMToDB(naozhongLM, db);
		db.save();
		// This copies the saved row's autoID back, so the caller's model now points at the stored
		// row.
		naozhongLM.autoID = db.autoID;
	}

	private static void copyNaozhongLMToDB(NaozhongLM naozhongLM, NaozhongDB db) {
		// The model's autoID and yaopinID are logged at error level on every copy.
		Log.e("TAG","NaozhongStorage:"+naozhongLM.autoID+":"+naozhongLM.yaopinID);
		db.yonghuAutoID = naozhongLM.yonghuAutoID;
		db.yonghuMing=naozhongLM.yonghuMing;
		db.yaopinID = naozhongLM.yaopinID;
		db.tixingYinyuePath = naozhongLM.tixingYinyuePath;
		db.tixingFangshi = naozhongLM.tixingFangshi;
		db.shi = naozhongLM.shi;
		db.fen = naozhongLM.fen;
		db.isZhengdong = naozhongLM.isZhengdong;
		db.isXiangling = naozhongLM.isXiangling;
		db.tixingPinlv=naozhongLM.tixingPinlv;
		db.tixingCishu = naozhongLM.tixingCishu;
		db.tixingShijian = naozhongLM.tixingShijian;
		db.startRiqi = naozhongLM.startRiqi;
		db.endRiqi = naozhongLM.endRiqi;
		db.zhuangtai = naozhongLM.zhuangtai;
		db.naozhongID=naozhongLM.naozhongID;
		db.tixingShijian = naozhongLM.tixingShijian;
		db.xiaoxi = naozhongLM.xiaoxi;
		db.daysofweek = naozhongLM.daysofweek;
		// Only a row that has never been saved (autoID 0) takes the model's createTime. An
		// existing row keeps the createTime it was first saved with.
		if (db.autoID == 0) {
			db.createTime=naozhongLM.createTime;
		}
		db.naozhongZhuangtai = naozhongLM.naozhongZhuangtai;
		// lmToDB中的数据转换到DB中
		db.pv = naozhongLM.pv;
		db.pvWeek = naozhongLM.pvWeek;
		db.gengxinShijian = naozhongLM.gengxinShijian;
	}

}
