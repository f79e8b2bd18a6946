/*
 * JSON-bound record whose shiXiaoLeiXing stays a raw int and whose yaoPinTuPian is a single
 * String, not a list as in NaoZhongTiXingSM.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class GuoQiDeYaoSM {



    @JsonField(name = "yaoPinMingCheng")
    public String yaoPinMingCheng;

    @JsonField(name = "shiXiaoLeiXing")
    public int shiXiaoLeiXing;


    @JsonField(name = "yaoPinTuPian")
    public String yaoPinTuPian;

    @JsonField(name = "huanZheDeYaoID")
    public int huanZheDeYaoID;


}
