/*
 * Cell model of three public strings, yaoming, nian and shi, which getViewClass pairs with
 * YongyaoTixingLiebiaoCellView.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.YongyaoTixingLiebiaoCellView;

public class YongyaoTixingLiebiaoVM implements IViewModel{

    public String yaoming;
    public String nian;
    public String shi;
    @Override
    public Class<?> getViewClass() {
        return YongyaoTixingLiebiaoCellView.class;
    }
}
