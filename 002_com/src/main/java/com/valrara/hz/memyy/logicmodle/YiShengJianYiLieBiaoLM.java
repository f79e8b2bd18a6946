/*
 * Copies a YiShengJianYiLieBiaoSM, keeping yiShengJianYiBiaoID as it is and turning a null
 * createTime or neiRong into ""; a null source leaves 0 and two null strings.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.YiShengJianYiLieBiaoSM;

public class YiShengJianYiLieBiaoLM {
    public int yiShengJianYiBiaoID;
    public String createTime;
    public String neiRong;

    public YiShengJianYiLieBiaoLM(YiShengJianYiLieBiaoSM yiShengJianYiLieBiaoSM){
        if(yiShengJianYiLieBiaoSM!=null){
            this.createTime=yiShengJianYiLieBiaoSM.createTime==null?"":yiShengJianYiLieBiaoSM.createTime;
            this.neiRong=yiShengJianYiLieBiaoSM.neiRong==null?"":yiShengJianYiLieBiaoSM.neiRong;
            this.yiShengJianYiBiaoID=yiShengJianYiLieBiaoSM.yiShengJianYiBiaoID;
        }
    }
}
