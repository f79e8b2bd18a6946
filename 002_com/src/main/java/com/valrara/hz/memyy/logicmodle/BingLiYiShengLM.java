/*
 * Copies yiShengBiaoID and mingCheng from a BingLiYiShengSM and turns a null mingCheng into ""; a
 * null argument leaves 0 and null.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.BingLiYiShengSM;

public class BingLiYiShengLM {
    public int yiShengBiaoID;
    public String mingCheng;

    public BingLiYiShengLM(BingLiYiShengSM bingLiYiShengSM){
        if(bingLiYiShengSM!=null){
            this.yiShengBiaoID=bingLiYiShengSM.yiShengBiaoID;
            this.mingCheng=bingLiYiShengSM.mingCheng==null?"":bingLiYiShengSM.mingCheng;
        }
    }
}
