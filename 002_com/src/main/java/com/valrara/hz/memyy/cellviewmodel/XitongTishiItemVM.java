/*
 * Plain holder for one XitongTishiItemCellView item: sender and receiver ids, sender name, date,
 * neirong, and two ints, status and type. It has no constructor, so fields are set by direct
 * assignment.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.XitongTishiItemCellView;

public class XitongTishiItemVM implements IViewModel {

    public int id;
    public int sendid;
    public int receiveid;
    public String sendName;
    public String date;
    public String neirong;
    public int status;
    public int type;

    @Override
    public Class<?> getViewClass() {
        return XitongTishiItemCellView.class;
    }

}
