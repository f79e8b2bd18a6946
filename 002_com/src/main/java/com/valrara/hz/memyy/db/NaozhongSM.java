/*
 * Maps a JSON object to fields through @JsonField, where each annotation's name is the JSON key;
 * it carries ten values, all of which also appear in NaozhongLM.
 */
package com.valrara.hz.memyy.db;

import com.prilevex.DateTime;
import com.prilevex.serialization.JsonField;

public class NaozhongSM {

    /**
     * The key comes from the annotation's name, so AutoID and CreateTime differ in case from the
     * fields they fill.
     */
    @JsonField(name = "AutoID")
    public int autoID;
    @JsonField(name = "tixingPinlv")
    public String tixingPinlv;//提醒频率：0;1；2；3；4；5；6；'
    @JsonField(name = "tixingShijian")
    public String tixingShijian;//'提醒时间'
    @JsonField(name = "tixingFangshi")
    public String tixingFangshi;//'提醒方式:1=响铃提醒;2=音乐提醒；3=收藏音乐响铃；4=振动；5=震动和响铃'
    @JsonField(name = "tixingYinyuePath")
    public String tixingYinyuePath;//'根据提醒方式，选择的音乐位置:即音乐地址或手机已安装的音乐路径'
    @JsonField(name = "startRiqi")
    public String startRiqi;
    @JsonField(name = "endRiqi")
    public String endRiqi;
    @JsonField(name = "tixingCishu")
    public int tixingCishu;//循环提醒==1,一次性提醒==0
    @JsonField(name = "yonghuMing")
    public String yonghuMing;
    /**
     * Typed as the library's DateTime rather than the String used for createTime in NaozhongLM.
     */
    @JsonField(name = "CreateTime")
    public DateTime createTime;

}
