/*
 * Item model for YaopinLieBiaoCellView, copied from a YaoPinLieBiaoLM with its strings made
 * non-null.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.YaopinLieBiaoCellView;
import com.valrara.hz.memyy.logicmodle.YaoPinLieBiaoLM;

public class YaoPinLieBiaoVM implements IViewModel {

    public String createTime;
    public String leixing;
    public String mingCheng;
    public int shiFouXianShiNaoZhong;
    public int yaoPinGuoQiZhuangTai;
    public int yaoPinTiXingZhuangTai;
    public int huanZheDeYaoID; //患者得药表ID

    public YaoPinLieBiaoVM(YaoPinLieBiaoLM lm) {
        // A null lm is accepted and leaves every field at its default: null strings and zero ints.
        // With a real lm, each null string becomes empty text and the four ints copy unchanged.
        if(lm!=null){
            createTime = lm.createTime ==null?"":lm.createTime;
            leixing = lm.leixing==null?"":lm.leixing;
            mingCheng = lm.mingCheng==null?"":lm.mingCheng;
            shiFouXianShiNaoZhong = lm.shiFouXianShiNaoZhong;
            yaoPinGuoQiZhuangTai = lm.yaoPinGuoQiZhuangTai;
            yaoPinTiXingZhuangTai = lm.yaoPinTiXingZhuangTai;
            huanZheDeYaoID = lm.huanZheDeYaoID;
        }

    }

    @Override
    public Class<?> getViewClass() {
        return YaopinLieBiaoCellView.class;
    }
}
