/*
 * JSON-bound record; leiXing is a raw int and the four String fields are kept exactly as received,
 * with no methods to validate them.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class TieShiSM {
	
	@JsonField(name = "tieShiBiaoID")
	public int tieShiBiaoID;
	
	@JsonField(name = "biaoTi")
	public String biaoTi;
	
	@JsonField(name = "neiRong")
	public String neiRong;
	
	@JsonField(name = "leiXing")
	public int leiXing;
	
	@JsonField(name = "tiaoZhuanLuJing")
	public String tiaoZhuanLuJing;
	
	@JsonField(name = "tuPianLuJing")
	public String tuPianLuJing;
	
	
	
	

	
	
	
	


}
