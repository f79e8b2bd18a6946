/*
 * Item model for WoDeYiShengCellView. The lm constructor copies five values from a
 * YiShengLieBiaoLM; the other fields keep their defaults unless assigned.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.WoDeYiShengCellView;
import com.valrara.hz.memyy.logicmodle.YiShengLieBiaoLM;

public class WoDeYiShengCellVM implements IViewModel {
    public String touXiangUrl;
    public String xingMing;
    public int age;
    public int sex;
    public String keShi;
    public String shiJian;
    public String id;
    public String relId;
    public String expertiseintechnology;
    public String introductionexperience;
    public String hospitalname;
    @Override
    public Class<?> getViewClass() {
        return WoDeYiShengCellView.class;
    }

    public WoDeYiShengCellVM() {

    }
    public WoDeYiShengCellVM(YiShengLieBiaoLM lm){
        // String concatenation turns yiShengBiaoId into text, e.g. 42 becomes "42", since id is
        // held as a String here.
        id=""+lm.yiShengBiaoId;
        touXiangUrl=lm.touXiang;
        shiJian=lm.createTime;
        keShi=lm.keShi;
        xingMing=lm.mingCheng;
    }
}
