/*
 * Holds one WoDeBingLiCellView record: a date, names, ids, and text plus image lists for two
 * sections. It is filled either by assignment after the empty constructor or from a
 * BingLiLieBiaoLM.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.WoDeBingLiCellView;
import com.valrara.hz.memyy.logicmodle.BingLiLieBiaoLM;

import java.util.ArrayList;

public class WoDeBingLiVM implements IViewModel {

    public int id;
    public String datetime;
    public String yiyuanmingcheng;
    public String yishengmingcheng;
    public String kemu;
    public String chengshi;
    public String bingliContent;
    public ArrayList<String> bingliImage;
    public String chufangContent;
    public ArrayList<String> chufangImage;
    public int yiyuanmingchengid;  //医院名称id
    public int kemuid; //科目id

    public WoDeBingLiVM() {

    }
    /**
     * Only five fields come from lm, copied without null checks. The content texts, image lists
     * and the two extra ids stay null or 0.
     */
    public WoDeBingLiVM(BingLiLieBiaoLM lm){
        id=lm.bingLiBiaoID;
        datetime=lm.createTime;
        kemu=lm.keShi;
        yiyuanmingcheng=lm.yiYuan;
        yishengmingcheng=lm.mingChen;
    }

    @Override
    public Class<?> getViewClass() {
        return WoDeBingLiCellView.class;
    }
}
