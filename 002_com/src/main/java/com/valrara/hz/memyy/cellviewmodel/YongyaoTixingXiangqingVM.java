/*
 * Holds eleven public string fields for callers to fill.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;

public class YongyaoTixingXiangqingVM implements IViewModel{

    public String yaoming;
    public String tixing;
    public String qishi;
    public String jiesu;
    public String pinlv;
    public String cishu;
    public String yongliang;
    public String shijianduan;
    public String shezhi;
    public String tupian;
    public String yuyin;

    /**
     * Returns null, so unlike the other cell models here this one names no view class.
     */
    @Override
    public Class<?> getViewClass() {
        return null;
    }
}
