/*
 * Holds one ShixiaoTixingCellView item, either empty or copied from a GuoQiDeYaoLM.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.ShixiaoTixingCellView;
import com.valrara.hz.memyy.logicmodle.GuoQiDeYaoLM;

public class ShixiaoTixingVM implements IViewModel {
    public int huanZheDeYaoID;
    public int shiXiaoLeiXing;
    public String yaoPinTuPian;
    public String yaoPinMingCheng;
    public ShixiaoTixingVM(){

    }
    /**
     * The two ints are copied as-is. The two strings fall back to empty text when lm holds null,
     * so this constructor always yields non-null strings.
     */
    public ShixiaoTixingVM(GuoQiDeYaoLM lm){
        huanZheDeYaoID=lm.huanZheDeYaoID;
        shiXiaoLeiXing=lm.shiXiaoLeiXing;
        yaoPinMingCheng=lm.yaoPinMingCheng==null?"":lm.yaoPinMingCheng;
        yaoPinTuPian=lm.yaoPinTuPian==null?"":lm.yaoPinTuPian;
    }
    @Override
    public Class<?> getViewClass() {
        return ShixiaoTixingCellView.class;
    }
}
