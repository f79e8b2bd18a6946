/*
 * Two-field record bound to the yaoPinLeiXingBiaoID and yaoPinLeiXingMingChen JSON keys, with no
 * behavior.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class YaoPinLeiXingSM {
	
	@JsonField(name = "yaoPinLeiXingBiaoID")
	public int yaoPinLeiXingBiaoID;
	
	@JsonField(name = "yaoPinLeiXingMingChen")
	public String yaoPinLeiXingMingChen;
	
	
	
	

	
	
	
	


}
