/*
 * Plain holder of yaoming, yongliang and an int tupian for a NaozhongTixingCellView item; callers
 * set the fields directly after the empty constructor.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.NaozhongTixingCellView;

public class NaozhongTixingVM implements IViewModel {
    public  String yaoming;
    public String yongliang;
    public int tupian;
    public NaozhongTixingVM(){

    }
    @Override
    public Class<?> getViewClass() {
        return NaozhongTixingCellView.class;
    }
}
