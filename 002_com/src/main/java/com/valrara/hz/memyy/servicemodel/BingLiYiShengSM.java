/*
 * Two-field record filled from JSON by the keys its annotations name.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class BingLiYiShengSM {


	@JsonField(name = "yiShengBiaoID")
	public int  yiShengBiaoID;

	@JsonField(name = "mingCheng")
	public String  mingCheng;




}
