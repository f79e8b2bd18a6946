/*
 * Holds the values of one list cell and, through getViewClass, names YishengTixingCellView as the
 * view built for it; every field is public and set by callers.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.YishengTixingCellView;

public class YishengTixingVM implements IViewModel{
    public int id;
    public String neirong;//内容
    public String date;//时间
    public int receiveid;//接收者ID
    public int sendid;//发送者ID
    public String sendName;//发送者名称
    public int status;//消息状态
    public int type;//消息类型

    @Override
    public Class<?> getViewClass() {
        return YishengTixingCellView.class;
    }
}
