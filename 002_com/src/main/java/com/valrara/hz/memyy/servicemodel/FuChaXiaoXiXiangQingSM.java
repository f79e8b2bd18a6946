/*
 * Record bound to JSON keys; it shares zhenDuanShiJian, fuChaTiXingID and mingCheng with
 * FuChaXiaoXiLieBiaoSM and adds diDian and neiRong.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class FuChaXiaoXiXiangQingSM {

    @JsonField(name = "zhenDuanShiJian")
    public String zhenDuanShiJian;

    @JsonField(name = "fuChaTiXingID")
    public int fuChaTiXingID;


    @JsonField(name = "mingCheng")
    public String mingCheng;


    @JsonField(name = "diDian")
    public String diDian;

    @JsonField(name = "neiRong")
    public String neiRong;


}
