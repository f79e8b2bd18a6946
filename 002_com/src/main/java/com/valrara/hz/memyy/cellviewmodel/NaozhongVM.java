/*
 * Holds two public strings for a NaozhongCellView item; the empty constructor leaves them null
 * until they are assigned.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.NaozhongCellView;

public class NaozhongVM implements IViewModel {
    public  String yaopingmingcheng;
    public String yaopinleibie;

    public NaozhongVM(){

    }

    @Override
    public Class<?> getViewClass() {
        return NaozhongCellView.class;
    }
}
