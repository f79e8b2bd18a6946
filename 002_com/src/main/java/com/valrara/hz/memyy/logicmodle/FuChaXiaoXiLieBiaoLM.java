/*
 * Copies a FuChaXiaoXiLieBiaoSM into fields that views can read without null checks: three ints
 * pass through unchanged and four strings default to "".
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.FuChaXiaoXiLieBiaoSM;

public class FuChaXiaoXiLieBiaoLM {
    public int fuChaTiXingID;
    public int nianLing;
    public int xingBie;
    public String zhenDuanShiJian;
    public String yiYuanMingCheng;
    public String mingCheng;
    public String touXiang;

    public FuChaXiaoXiLieBiaoLM(FuChaXiaoXiLieBiaoSM fuChaXiaoXiLieBiaoSM){
        // Only a non-null source is copied; with null, the three ints stay 0 and the four strings
        // stay null, so strings are non-null only when a source was given.
        if(fuChaXiaoXiLieBiaoSM!=null){
            this.fuChaTiXingID=fuChaXiaoXiLieBiaoSM.fuChaTiXingID;
            this.nianLing=fuChaXiaoXiLieBiaoSM.nianLing;
            this.xingBie=fuChaXiaoXiLieBiaoSM.xingBie;
            this.zhenDuanShiJian=fuChaXiaoXiLieBiaoSM.zhenDuanShiJian==null?"":fuChaXiaoXiLieBiaoSM.zhenDuanShiJian;
            this.yiYuanMingCheng=fuChaXiaoXiLieBiaoSM.yiYuanMingCheng==null?"":fuChaXiaoXiLieBiaoSM.yiYuanMingCheng;
            this.mingCheng=fuChaXiaoXiLieBiaoSM.mingCheng==null?"":fuChaXiaoXiLieBiaoSM.mingCheng;
            this.touXiang=fuChaXiaoXiLieBiaoSM.touXiang==null?"":fuChaXiaoXiLieBiaoSM.touXiang;
        }
    }
}
