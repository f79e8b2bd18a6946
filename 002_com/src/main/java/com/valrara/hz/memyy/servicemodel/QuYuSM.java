/*
 * Two-field record bound to the quYuBiaoID and zhongWenMingChen JSON keys.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class QuYuSM {
	
	@JsonField(name = "quYuBiaoID")
	public int quYuBiaoID;
	
	@JsonField(name = "zhongWenMingChen")
	public String zhongWenMingChen;
	
	
	
	

	
	
	
	


}
