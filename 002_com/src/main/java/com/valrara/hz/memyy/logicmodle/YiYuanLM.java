/*
 * Copies yiYuanBiaoID and yiYuanMingChen from a YiYuanSM, and a null name becomes ""; a null
 * source copies nothing.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.YiYuanSM;

public class YiYuanLM {
    public int yiYuanBiaoID;
    public String yiYuanMingChen;

    public YiYuanLM(YiYuanSM yiYuanSM){
        if(yiYuanSM!=null){
            this.yiYuanBiaoID=yiYuanSM.yiYuanBiaoID;
            this.yiYuanMingChen=yiYuanSM.yiYuanMingChen==null?"":yiYuanSM.yiYuanMingChen;
        }
    }
}
