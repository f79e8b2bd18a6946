/*
 * JSON-bound record of six int fields and three Strings; no field is parsed, validated or
 * converted here.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class YaoPinLieBiaoSM {


    @JsonField(name = "yaoPinTiXingBiaoID")
    public int yaoPinTiXingBiaoID;

    @JsonField(name = "huanZheDeYaoID")
    public int huanZheDeYaoID;


    @JsonField(name = "mingCheng")
    public String mingCheng;

    @JsonField(name = "yaoPinTiXingZhuangTai")
    public int yaoPinTiXingZhuangTai;

    @JsonField(name = "yaoPinGuoQiZhuangTai")
    public int yaoPinGuoQiZhuangTai;

    @JsonField(name = "yaoPinLeiXingID")
    public int yaoPinLeiXingID;

    /**
     * The key leixing is all lower case, unlike the camel-case keys around it; the annotation must
     * match the JSON exactly.
     */
    @JsonField(name = "leixing")
    public String leixing;

    @JsonField(name = "createTime")
    public String createTime;

    @JsonField(name = "shiFouXianShiNaoZhong")
    public int shiFouXianShiNaoZhong;


}
