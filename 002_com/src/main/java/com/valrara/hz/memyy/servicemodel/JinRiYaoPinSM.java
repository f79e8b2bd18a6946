/*
 * JSON-bound record; shiFouTiXing and guoQiZhuangTai are raw ints with no meaning defined in this
 * class.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class JinRiYaoPinSM {
	
	@JsonField(name = "huanZheDeYaoBiaoID")
	public int huanZheDeYaoBiaoID;
	
	@JsonField(name = "yaoPinMingCheng")
	public String yaoPinMingCheng;
	
	/**
	 * The key yaoPingLeiXing has a g after yaoPin and must stay exactly as the JSON sends it.
	 */
	@JsonField(name = "yaoPingLeiXing")
	public String yaoPingLeiXing;
	
	@JsonField(name = "meiCiYongLiang")
	public String meiCiYongLiang;
	
	@JsonField(name = "shiFouTiXing")
	public int shiFouTiXing;
	
	@JsonField(name = "guoQiZhuangTai")
	public int guoQiZhuangTai;
	
	@JsonField(name = "yaoPinTuPian")
	public String yaoPinTuPian;
	
	
	

	
	
	
	


}
