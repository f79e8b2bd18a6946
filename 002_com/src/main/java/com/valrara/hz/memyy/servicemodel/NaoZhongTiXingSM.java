/*
 * JSON-bound record; time and dosage fields stay Strings as received, and tiXingLeiXing stays a
 * raw int.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class NaoZhongTiXingSM {



	@JsonField(name = "naoZhongBiaoID")
	public int  naoZhongBiaoID;

	@JsonField(name = "kaiShiShiJian")
	public String  kaiShiShiJian;

	@JsonField(name = "jieShuShiJian")
	public String  jieShuShiJian;

	@JsonField(name = "meiCiYongLiang")
	public String  meiCiYongLiang;

	@JsonField(name = "yongLiangDanWei")
	public String  yongLiangDanWei;

	@JsonField(name = "tiXingLeiXing")
	public int  tiXingLeiXing;

	@JsonField(name = "huanZheDeYaoID")
	public int  huanZheDeYaoID;


	@JsonField(name = "yaoPinMingCheng")
	public String  yaoPinMingCheng;


	/**
	 * Unlike the single-String yaoPinTuPian in GuoQiDeYaoSM and JinRiYaoPinSM, this key maps to a
	 * list, with String given as the element type.
	 */
	@JsonField(name = "yaoPinTuPian",type = String.class)
	public ArrayList<String> yaoPinTuPian;





}
