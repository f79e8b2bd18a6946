/*
 * Copies a YiShengLieBiaoSM, with its four strings set to "" when null and the ID copied as it is.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.YiShengLieBiaoSM;

public class YiShengLieBiaoLM {
    /**
     * Spelled with a lowercase d, unlike the BiaoID fields of the other LM classes, to match
     * YiShengLieBiaoSM.yiShengBiaoId.
     */
    public int yiShengBiaoId;
    public String createTime;
    public String mingCheng;
    public String keShi;
    public String touXiang;

    public YiShengLieBiaoLM(YiShengLieBiaoSM yiShengLieBiaoSM){
        if(yiShengLieBiaoSM!=null){
            this.createTime=yiShengLieBiaoSM.createTime==null?"":yiShengLieBiaoSM.createTime;
            this.keShi=yiShengLieBiaoSM.keShi==null?"":yiShengLieBiaoSM.keShi;
            this.mingCheng=yiShengLieBiaoSM.mingCheng==null?"":yiShengLieBiaoSM.mingCheng;
            this.touXiang=yiShengLieBiaoSM.touXiang==null?"":yiShengLieBiaoSM.touXiang;
            this.yiShengBiaoId=yiShengLieBiaoSM.yiShengBiaoId;
        }
    }
}
