/*
 * Record bound to JSON by the key in each annotation; the class has no methods, so values arrive
 * as parsed, with no validation.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class FuChaXiaoXiLieBiaoSM {


    @JsonField(name = "zhenDuanShiJian")
    public String zhenDuanShiJian;

    @JsonField(name = "fuChaTiXingID")
    public int fuChaTiXingID;

    @JsonField(name = "mingCheng")
    public String mingCheng;

    @JsonField(name = "touXiang")
    public String touXiang;

    /**
     * Kept as a raw int; no mapping to labels happens here.
     */
    @JsonField(name = "xingBie")
    public int xingBie;

    @JsonField(name = "yiYuanMingCheng")
    public String yiYuanMingCheng;

    @JsonField(name = "nianLing")
    public int nianLing;


}
