/*
 * Builds a view of a HuanZheDeYaoSM by copying each field: ints as they are, strings with null
 * replaced by "", and the tuPian list either shared with the source or replaced by an empty list.
 * The result can be read without null checks only when the source itself was not null.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.HuanZheDeYaoSM;

import java.util.ArrayList;

public class HuanZheDeYaoLM {
    public int huanZheDeYaoBiaoID;
    public int huanZheID;
    public String ziDongTiXing;
    public String youXiaoQiXian;
    public int yaoPinID;
    public String yaoPinMingChen;
    public String beiZhu;
    public String createTime;
    public ArrayList<String> tuPian;
    public String kaiGaiRiQi;
    public String jieZhiRiQi;
    public String shengChanRiQi;
    public int yaoPinLeiBieID;
    public String yaoPinLeiBieMingCheng;

    public HuanZheDeYaoLM(HuanZheDeYaoSM huanZheDeYaoSM){
        // A null source skips the whole block, leaving every string and tuPian null and every int
        // at 0.
        if(huanZheDeYaoSM!=null){
            this.beiZhu=huanZheDeYaoSM.beiZhu==null?"":huanZheDeYaoSM.beiZhu;
            this.createTime=huanZheDeYaoSM.createTime==null?"":huanZheDeYaoSM.createTime;
            this.huanZheDeYaoBiaoID=huanZheDeYaoSM.huanZheDeYaoBiaoID;
            this.huanZheID=huanZheDeYaoSM.huanZheID;
            this.jieZhiRiQi=huanZheDeYaoSM.jieZhiRiQi==null?"":huanZheDeYaoSM.jieZhiRiQi;
            this.kaiGaiRiQi=huanZheDeYaoSM.kaiGaiRiQi==null?"":huanZheDeYaoSM.kaiGaiRiQi;
            this.shengChanRiQi=huanZheDeYaoSM.shengChanRiQi==null?"":huanZheDeYaoSM.shengChanRiQi;
            // The source's list object is assigned, not copied, so adding to or clearing
            // this.tuPian also changes the source's list; a null list becomes a new empty
            // ArrayList, so callers can loop over it or call size() without a null check.
            if(huanZheDeYaoSM.tuPian!=null){
                this.tuPian=huanZheDeYaoSM.tuPian;
            }else {
                this.tuPian=new ArrayList<String>();
            }
            this.yaoPinID=huanZheDeYaoSM.yaoPinID;
            this.yaoPinLeiBieID=huanZheDeYaoSM.yaoPinLeiBieID;
            this.yaoPinLeiBieMingCheng=huanZheDeYaoSM.yaoPinLeiBieMingCheng==null?"":huanZheDeYaoSM.yaoPinLeiBieMingCheng;
            this.yaoPinMingChen=huanZheDeYaoSM.yaoPinMingChen==null?"":huanZheDeYaoSM.yaoPinMingChen;
            this.youXiaoQiXian=huanZheDeYaoSM.youXiaoQiXian==null?"":huanZheDeYaoSM.youXiaoQiXian;
            this.ziDongTiXing=huanZheDeYaoSM.ziDongTiXing==null?"":huanZheDeYaoSM.ziDongTiXing;
        }
    }
}
