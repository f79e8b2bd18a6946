/*
 * JSON-bound record; its nianLing key is spelled differently from HuanzheSM's nianLin, so one JSON
 * object fills that field in only one of the two classes.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class GeRenZiLiaoSM {

    @JsonField(name = "huanZheID")
    public int huanZheID;

    @JsonField(name = "mingChen")
    public String mingChen;

    @JsonField(name = "touXiang")
    public String touXiang;


    @JsonField(name = "xingBie")
    public int xingBie;

    @JsonField(name = "nianLing")
    public int nianLing;


}
