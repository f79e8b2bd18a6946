/*
 * Two-field record bound to the keShiBiaoID and mingChen JSON keys.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class KeShiSM {
	
	@JsonField(name = "keShiBiaoID")
	public int keShiBiaoID;
	
	@JsonField(name = "mingChen")
	public String mingChen;
	
	
	
	

	
	
	
	


}
