/*
 * Gives one XuanzeCellView row a common id and content, built from any of three source types so
 * one view class can show each of them.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.XuanzeCellView;
import com.valrara.hz.memyy.logicmodle.BingLiYiShengLM;
import com.valrara.hz.memyy.logicmodle.KeShiLM;
import com.valrara.hz.memyy.logicmodle.YiYuanLM;

public class XuanzeVM implements IViewModel {
    public int id;
    public String content;
    public XuanzeVM(){

    }
    /**
     * Each constructor maps its source's own id and name fields onto id and content, e.g.
     * keShiBiaoID and mingChen here.
     */
    public XuanzeVM(KeShiLM lm){
        id=lm.keShiBiaoID;
        content=lm.mingChen;
    }
    public XuanzeVM(BingLiYiShengLM lm){
        id=lm.yiShengBiaoID;
        content=lm.mingCheng;
    }
    public XuanzeVM(YiYuanLM lm){
        id=lm.yiYuanBiaoID;
        content=lm.yiYuanMingChen;
    }
    @Override
    public Class<?> getViewClass() {
        return XuanzeCellView.class;
    }
}
