/*
 * Entity subclass that holds one stored record as public fields, with the same fields as
 * NaozhongLM except autoID.
 */
package com.valrara.hz.memyy.db;

import com.prilevex.db.Entity;

/**
 * Name：NaozhongDB,
 * Description：闹钟
 */
public class NaozhongDB extends Entity{

    public int zhuangtai;//状态：0=未转过废弃;1=新闭钟;2=等待提醒;3=已经提醒;
    public String createTime;// 'create_time'
    public String gengxinShijian;// '闹钟更新的时间'
    public String naozhongZhuangtai;// '闹钟状态：1=系统闹钟;2=自定义闹钟；0=定时提醒'
    public String naozhongID;// '闹钟id'
    public String yaopinID;// '药品id'
    public int isZhengdong;// '是否震动:0=否;1=是'
    public int isXiangling;// '是否响铃:0=否;1=是'
    /**
     * Stored as an int here, though NaozhongSM carries the same name as a String, so values read
     * from JSON must be converted before they go into this field.
     */
    public int tixingPinlv;// '提醒频率：0;1；2；3；4；5；6；'
    public String tixingShijian;// '提醒时间'
    public String tixingFangshi;// '提醒方式:1=响铃提醒;2=音乐提醒；3=收藏音乐响铃；4=振动；5=震动和响铃'
    public String tixingYinyuePath;// '根据提醒方式，选择的音乐位置:即音乐地址或手机已安装的音乐路径'
    public int daysofweek;
    public String pvWeek;
    public String startRiqi;
    public String endRiqi;
    public int tixingCishu;//循环提醒==1,一次性提醒==0
    public int yonghuAutoID;
    public String yonghuMing;
    public String pv;
    public String xiaoxi;
    /**
     * Kept as ints separate from the String tixingShijian; nothing in this class keeps the two
     * consistent.
     */
    public int shi;//时
    public int fen;//分
}
