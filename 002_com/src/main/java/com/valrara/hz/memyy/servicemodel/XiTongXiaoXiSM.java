/*
 * JSON-bound record of two int IDs and two Strings, with createTime kept unparsed; no logic lives
 * here.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class XiTongXiaoXiSM {
	
	@JsonField(name = "xiaoXiID")
	public int xiaoXiID;
	
	@JsonField(name = "xiaoXiNeiRong")
	public String xiaoXiNeiRong;
	
	@JsonField(name = "huanZheID")
	public int huanZheID;

	@JsonField(name = "createTime")
	public String createTime;
	
	
	
	
	

	
	
	
	


}
