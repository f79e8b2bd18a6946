/*
 * Copies a YaoPinLieBiaoSM: the three strings get "" in place of null, while the four int fields
 * are taken as they are.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.YaoPinLieBiaoSM;

public class YaoPinLieBiaoLM {
    public int huanZheDeYaoID;
    public String mingCheng;
    public String leixing;
    public String createTime;
    public int shiFouXianShiNaoZhong;
    public int yaoPinTiXingZhuangTai;
    public int yaoPinGuoQiZhuangTai;

    public YaoPinLieBiaoLM(YaoPinLieBiaoSM yaoPinLieBiaoSM){
        // With a null source every field keeps its default, so the strings are null and the ints
        // read 0, which cannot be told apart from a source that held 0.
        if(yaoPinLieBiaoSM!=null){
            this.createTime=yaoPinLieBiaoSM.createTime==null?"":yaoPinLieBiaoSM.createTime;
            this.leixing=yaoPinLieBiaoSM.leixing==null?"":yaoPinLieBiaoSM.leixing;
            this.mingCheng=yaoPinLieBiaoSM.mingCheng==null?"":yaoPinLieBiaoSM.mingCheng;
            this.shiFouXianShiNaoZhong=yaoPinLieBiaoSM.shiFouXianShiNaoZhong;
            this.yaoPinGuoQiZhuangTai=yaoPinLieBiaoSM.yaoPinGuoQiZhuangTai;
            this.yaoPinTiXingZhuangTai=yaoPinLieBiaoSM.yaoPinTiXingZhuangTai;
            this.huanZheDeYaoID=yaoPinLieBiaoSM.huanZheDeYaoID;

        }
    }
}
