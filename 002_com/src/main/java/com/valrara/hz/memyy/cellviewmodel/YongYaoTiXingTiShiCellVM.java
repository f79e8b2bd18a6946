/*
 * Cell model filled either by hand after the no-argument constructor or from a TieShiLM;
 * getViewClass names YongYaoTiXingTiShiCellView.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.YongYaoTiXingTiShiCellView;
import com.valrara.hz.memyy.logicmodle.TieShiLM;

public class YongYaoTiXingTiShiCellVM implements IViewModel{
    public YongYaoTiXingTiShiCellVM(){}

    /**
     * Reads tieShiLM's fields directly, so a null argument throws NullPointerException; a TieShiLM
     * built from a non-null TieShiSM supplies "" instead of null strings.
     */
    public YongYaoTiXingTiShiCellVM(TieShiLM tieShiLM){
        id=tieShiLM.tieShiBiaoID;
        tupianUrl=tieShiLM.tuPianLuJing;
        neirong=tieShiLM.neiRong;
        title=tieShiLM.biaoTi;
        tiaoZhuanLuJing=tieShiLM.tiaoZhuanLuJing;
    }

    public int id;
    public String title;
    public String neirong;
    public String tupianUrl;
    public String tiaoZhuanLuJing;


    @Override
    public Class<?> getViewClass() {
        return YongYaoTiXingTiShiCellView.class;
    }
}
