/*
 * Item model for YaoPinLeiBieCellView with an id, a name and an isSelected flag; the lm
 * constructor copies id and name and leaves isSelected false.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.YaoPinLeiBieCellView;
import com.valrara.hz.memyy.logicmodle.YaoPinLeiXingLM;

public class YaoPinLeiBieCellVM implements IViewModel {
    public int id;
    public String name;
    public boolean isSelected;
    public YaoPinLeiBieCellVM(){

    }
    public YaoPinLeiBieCellVM(YaoPinLeiXingLM lm){
        id=lm.yaoPinLeiXingBiaoID;
        name=lm.yaoPinLeiXingMingChen;
    }
    @Override
    public Class<?> getViewClass() {
        return YaoPinLeiBieCellView.class;
    }
}
