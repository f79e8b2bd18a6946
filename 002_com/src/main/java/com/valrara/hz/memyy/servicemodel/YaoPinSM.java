/*
 * Three-field record filled from JSON by annotated keys, using the yaoPinMingChen spelling found
 * in HuanZheDeYaoSM.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class YaoPinSM {
	
	@JsonField(name = "yaoPinBiaoID")
	public int yaoPinBiaoID;
	
	@JsonField(name = "yaoPinMingChen")
	public String yaoPinMingChen;
	
	@JsonField(name = "yaoPinShuoMing")
	public String yaoPinShuoMing;
	
	

	
	
	
	


}
