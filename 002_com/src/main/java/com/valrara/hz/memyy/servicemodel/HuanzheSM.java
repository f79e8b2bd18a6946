/*
 * JSON-bound record; Strings are stored as received, with no checks.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class HuanzheSM {
	

	
	@JsonField(name = "huanZheBiaoID")
	public int huanZheBiaoID;
	
	@JsonField(name = "mingChen")
	public String mingChen;
	
	@JsonField(name = "shouJiHao")
	public String shouJiHao;
	
	@JsonField(name = "miMa")
	public String miMa;
	
	/**
	 * The key is nianLin, unlike nianLing in GeRenZiLiaoSM; renaming the field is harmless, but
	 * the annotation name must match the JSON.
	 */
	@JsonField(name = "nianLin")
	public int nianLin;
	
	@JsonField(name = "xingBie")
	public int xingBie;
	
	@JsonField(name = "touXiang")
	public String touXiang;

	@JsonField(name = "token")
	public String token;

	@JsonField(name = "createTime")
	public String createTime;



	
	
	
	


}
