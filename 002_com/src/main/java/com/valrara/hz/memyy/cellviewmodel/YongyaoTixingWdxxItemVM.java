/*
 * Cell model for YongyaoTixingWdxxItemCellView; isWancheng is an int flag, while date and time are
 * kept as separate strings.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.YongyaoTixingWdxxItemCellView;

public class YongyaoTixingWdxxItemVM implements IViewModel{

    public int id;
    public int isWancheng;
    public String date;
    public String time;
    public String yaoming;

    @Override
    public Class<?> getViewClass() {
        return YongyaoTixingWdxxItemCellView.class;
    }
}
