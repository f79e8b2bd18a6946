/*
 * Copies a BingLiLieBiaoSM into display-ready fields: the int ID as it is, and each string with
 * null replaced by "".
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.BingLiLieBiaoSM;

public class BingLiLieBiaoLM {
    public int bingLiBiaoID;
    public String createTime;
    public String keShi;
    public String mingChen;
    public String yiYuan;


    public BingLiLieBiaoLM(BingLiLieBiaoSM bingLiLieBiaoSM){
        // A null argument skips all copying, leaving bingLiBiaoID at 0 and every string null
        // rather than "".
        if(bingLiLieBiaoSM!=null){
            this.bingLiBiaoID=bingLiLieBiaoSM.bingLiBiaoID;
            this.createTime=bingLiLieBiaoSM.createTime==null?"":bingLiLieBiaoSM.createTime;
            this.keShi=bingLiLieBiaoSM.keShi==null?"":bingLiLieBiaoSM.keShi;
            this.mingChen=bingLiLieBiaoSM.mingChen==null?"":bingLiLieBiaoSM.mingChen;
            this.yiYuan=bingLiLieBiaoSM.yiYuan==null?"":bingLiLieBiaoSM.yiYuan;

        }
    }
}
