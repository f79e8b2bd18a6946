/*
 * JSON-bound record that shares the kaiShiShiJian, jieShuShiJian, meiCiYongLiang, yongLiangDanWei,
 * huanZheDeYaoID and tiXingLeiXing keys with NaoZhongTiXingSM, and adds a String list plus further
 * int and String fields.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class YaoPinTiXingSM {



    @JsonField(name = "createTime")
    public String createTime;



    @JsonField(name = "yaoPinTiXingBiaoID")
    public int yaoPinTiXingBiaoID;

    @JsonField(name = "huanZheDeYaoID")
    public int huanZheDeYaoID;


    @JsonField(name = "kaiShiShiJian")
    public String kaiShiShiJian;

    @JsonField(name = "jieShuShiJian")
    public String jieShuShiJian;

    @JsonField(name = "meiCiYongLiang")
    public String meiCiYongLiang;

    @JsonField(name = "yongLiangDanWei")
    public String yongLiangDanWei;

    @JsonField(name = "yongYaoPinLv")
    public String yongYaoPinLv;

    /**
     * The type attribute names String as this list's element type; an absent key leaves the field
     * null unless the mapper assigns it.
     */
    @JsonField(name = "naoZhong",type = String.class)
    public ArrayList<String> naoZhong;

    @JsonField(name = "tiXingLeiXing")
    public int tiXingLeiXing;

    @JsonField(name = "fuYongShiDuan")
    public int fuYongShiDuan;


}
