/*
 * Flat JSON-bound record; createTime stays an unparsed String, and this class does no date
 * handling.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class BingLiLieBiaoSM {



	@JsonField(name = "bingLiBiaoID")
	public int bingLiBiaoID;

	@JsonField(name = "mingChen")
	public String mingChen;

	@JsonField(name = "createTime")
	public String createTime;

	@JsonField(name = "yiYuan")
	public String yiYuan;

	@JsonField(name = "keShi")
	public String keShi;



}
