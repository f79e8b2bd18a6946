/*
 * Holds the data for one FuchaTixingCellView row, filled field by field from a
 * FuChaXiaoXiLieBiaoLM.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.FuchaTixingCellView;
import com.valrara.hz.memyy.logicmodle.FuChaXiaoXiLieBiaoLM;

public class FuchaTixingVM implements IViewModel {
    public int fuChaTiXingID;
    public String touxingUrl;
    public String xingming;
    public int xingbie;
    public int nianling;
    public String yiyuan;
    public String shijian;
    public String neirong;
    /**
     * Copies seven values from lm under new names, e.g. touXiang into touxingUrl. Strings are kept
     * as given, nulls included, and lm must not be null.
     */
    public FuchaTixingVM(FuChaXiaoXiLieBiaoLM lm)
    {
        fuChaTiXingID=lm.fuChaTiXingID;
        touxingUrl=lm.touXiang;
        xingming=lm.mingCheng;
        xingbie=lm.xingBie;
        nianling=lm.nianLing;
        yiyuan=lm.yiYuanMingCheng;
        shijian=lm.zhenDuanShiJian;
    }
    @Override
    public Class<?> getViewClass() {
        return FuchaTixingCellView.class;
    }
}
