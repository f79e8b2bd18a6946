/*
 * JSON-bound record; tuPianDiZhi is one String rather than a list, so each object holds a single
 * value for it.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class TouSuSM {
	
	@JsonField(name = "touSuBiaoID")
	public int touSuBiaoID;
	
	@JsonField(name = "tuPianDiZhi")
	public String tuPianDiZhi;
	
	@JsonField(name = "touSuNeiRong")
	public String touSuNeiRong;
	
	@JsonField(name = "huanZheID")
	public int huanZheID;
	
	
	
	
	

	
	
	
	


}
