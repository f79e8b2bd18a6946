/*
 * Plain holder whose public fields a JSON mapper fills by the key named in each JsonField
 * annotation.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class BanBenGengXinSM {

	@JsonField(name = "id")
	public int id;

	@JsonField(name = "apkUrl")
	public String apkUrl;

	@JsonField(name = "bbh")
	public int bbh;

	@JsonField(name = "bb")
	public String bb;

	@JsonField(name = "lypt")
	public String lypt;


}
