/*
 * Holds one row of the NaozhongDB table with one public field per column; DBService.select fills
 * it from a cursor, and insert and update copy its fields into ContentValues.
 */
package com.valrara.nz.memyy.bean;

public class NaozhongDB {

	public int autoID;
	public String yonghuAutoID;
	public String yonghuMing;
	public String tixingFangshi;
	public String yaopinID;
	public int shi;
	public int fen;
	public int isZhengdong;
	public int isXiangling;
	public String tixingYinyuePath;
	public int tixingPinlv;
	public int tixingCishu;
	public String startRiqi;
	public String endRiqi;
	public int zhuangtai;
	public String naozhongID;
	public String xiaoxi;
	public String tixingShijian;
	public String daysofweek;
	public String createTime;
	public String naozhongZhuangtai;
	public String pv;
	public String pvWeek;
	public String gengxinShijian;

}
