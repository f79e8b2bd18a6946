/*
 * Item model for YishengJianyiCellView, whose bind reads neirong and createTime from it.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.YishengJianyiCellView;
import com.valrara.hz.memyy.logicmodle.YiShengJianYiLieBiaoLM;

public class YishengJianyiItemVM implements IViewModel {
    public int id;
    public int sendid;
    public int receiveid;
    public String sendName;
    public String date;
    public String neirong;
    public String keshi;
    public String yiyuan;
    public int sex;
    public int age;
    public int status;
    public int type;
    public String touxiang;
    public int yiShengJianYiBiaoID;
    public String createTime;
    public YishengJianyiItemVM(){

    }
    /**
     * Only three fields are taken from lm, without null checks; the rest keep null or 0. A null
     * neirong later makes the cell show its fallback text.
     */
    public YishengJianyiItemVM(YiShengJianYiLieBiaoLM lm){
        neirong=lm.neiRong;
        yiShengJianYiBiaoID=lm.yiShengJianYiBiaoID;
        createTime=lm.createTime;
    }
    @Override
    public Class<?> getViewClass() {
        return YishengJianyiCellView.class;
    }
}
