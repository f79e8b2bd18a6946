/*
 * Holds one result of ServiceShell.selectYaoPinXiangQing, the class passed there to returns().
 * Each public field reads the JSON key named in its @JsonField, and every key matches its field
 * name exactly. Fields are ints, Strings, or the two String lists at the end, so no value is
 * parsed beyond text or int.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class YaoPinXiangQingSM {

    @JsonField(name = "beiZhu")
    public String beiZhu;

    @JsonField(name = "fuYongShiDuan")
    public int fuYongShiDuan;

    @JsonField(name = "huanZheDeYaoID")
    public int huanZheDeYaoID;

    @JsonField(name = "jieShuShiJian")
    public String jieShuShiJian;

    @JsonField(name = "jieZhiRiQi")
    public String jieZhiRiQi;

    @JsonField(name = "kaiGaiRiQi")
    public String kaiGaiRiQi;

    @JsonField(name = "kaiShiShiJian")
    public String kaiShiShiJian;

    @JsonField(name = "meiCiYongLiang")
    public String meiCiYongLiang;

    @JsonField(name = "shengChanRiQi")
    public String shengChanRiQi;

    @JsonField(name = "tiXingLeiXing")
    public int tiXingLeiXing;

    @JsonField(name = "yaoPinID")
    public int yaoPinID;

    @JsonField(name = "yaoPinLeiBie")
    public String yaoPinLeiBie;

    @JsonField(name = "yaoPinLeiBieID")
    public int yaoPinLeiBieID;

    @JsonField(name = "yaoPinMingCheng")
    public String yaoPinMingCheng;

    @JsonField(name = "yaoPinShuoMing")
    public String yaoPinShuoMing;

    @JsonField(name = "yaoPinTiXingBiaoID")
    public int yaoPinTiXingBiaoID;

    @JsonField(name = "yongLiangDanWei")
    public String yongLiangDanWei;

    @JsonField(name = "yongYaoPinLv")
    public String yongYaoPinLv;

    @JsonField(name = "youXiaoQiXian")
    public String youXiaoQiXian;

    @JsonField(name = "ziDongTiXing")
    public String ziDongTiXing;

    /**
     * type = String.class gives the list's element type, because erasure leaves an
     * ArrayList<String> field with no element type at runtime; the same applies to the list below.
     */
    @JsonField(name = "yaoPinTuPian", type = String.class)
    public ArrayList<String> yaoPinTuPian;

    @JsonField(name = "naoZhongJiHe", type = String.class)
    public ArrayList<String> naoZhongJiHe;

}
