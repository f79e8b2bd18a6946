/*
 * JSON-bound record of int IDs, Strings and two String lists, with no logic; a field the mapper
 * never assigns keeps Java's default, 0 or null.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class BingLiSM {



	@JsonField(name = "bingLiBiaoID")
	public int  bingLiBiaoID;

	@JsonField(name = "bingLiShuoMing")
	public String  bingLiShuoMing;

	@JsonField(name = "yiShengMingChen")
	public String  yiShengMingChen;

	@JsonField(name = "yiYuanMingChen")
	public String  yiYuanMingChen;

	@JsonField(name = "keShiMingChen")
	public String  keShiMingChen;

	@JsonField(name = "quYuMingChen")
	public String  quYuMingChen;



	@JsonField(name = "yiShengID")
	public int  yiShengID;

	@JsonField(name = "yiYuanID")
	public int  yiYuanID;

	@JsonField(name = "keShiID")
	public int  keShiID;

	@JsonField(name = "quYuID")
	public int  quYuID;





	@JsonField(name = "createTime")
	public String  createTime;

	@JsonField(name = "huanZheID")
	public int  huanZheID;


	/**
	 * The type attribute names String as this list's element type and must stay in step with the
	 * generic parameter.
	 */
	@JsonField(name = "chuFangTuPianJiHe",type = String.class)
	public ArrayList<String> chuFangTuPianJiHe;


	/**
	 * The key is bingLingTuPianJiHe, spelled with Ling, and must match the JSON key exactly.
	 */
	@JsonField(name = "bingLingTuPianJiHe",type = String.class)
	public ArrayList<String> bingLingTuPianJiHe;


	@JsonField(name = "chuFangShuoMing")
	public String  chuFangShuoMing;



}
