/*
 * JSON-bound record mixing int IDs, date-like Strings kept unparsed and one String list; it holds
 * no logic, so consumers read the public fields directly.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

import java.util.ArrayList;

public class HuanZheDeYaoSM {



    /**
     * The key is spelled yaoPinMingChen here, while GuoQiDeYaoSM and JinRiYaoPinSM use
     * yaoPinMingCheng; each annotation must match its own payload.
     */
    @JsonField(name = "yaoPinMingChen")
    public String yaoPinMingChen;

    @JsonField(name = "kaiGaiRiQi")
    public String kaiGaiRiQi;

    @JsonField(name = "yaoPinID")
    public int yaoPinID;

    @JsonField(name = "createTime")
    public String createTime;


    /**
     * The type attribute gives String as the list's element type.
     */
    @JsonField(name = "tuPian",type = String.class)
    public ArrayList<String> tuPian;

    @JsonField(name = "ziDongTiXing")
    public String ziDongTiXing;

    @JsonField(name = "youXiaoQiXian")
    public String youXiaoQiXian;

    @JsonField(name = "huanZheID")
    public int huanZheID;



    @JsonField(name = "yaoPinLeiBieID")
    public int yaoPinLeiBieID;

    @JsonField(name = "shengChanRiQi")
    public String shengChanRiQi;

    @JsonField(name = "jieZhiRiQi")
    public String jieZhiRiQi;

    @JsonField(name = "beiZhu")
    public String beiZhu;


    @JsonField(name = "yaoPinLeiBieMingCheng")
    public String yaoPinLeiBieMingCheng;

    @JsonField(name = "huanZheDeYaoBiaoID")
    public int huanZheDeYaoBiaoID;





}
