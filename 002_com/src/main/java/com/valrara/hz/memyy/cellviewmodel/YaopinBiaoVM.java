/*
 * Holds the record for one WodeYongyaoCellView item. It can be built empty, from a
 * YaoPinLieBiaoLM, or from a HuanZheDeYaoLM. The two filling constructors set different fields, so
 * which fields hold data depends on the source used.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.WodeYongyaoCellView;
import com.valrara.hz.memyy.logicmodle.HuanZheDeYaoLM;
import com.valrara.hz.memyy.logicmodle.YaoPinLieBiaoLM;

import java.util.ArrayList;

public class YaopinBiaoVM implements IViewModel {

    public String beiZhu;
    public String createTime;
    public int huanZheDeYaoBiaoID;
    public int huanZheID;
    public String jieZhiRiQi;
    public String kaiGaiRiQi;
    public String shengChanRiQi;
    public ArrayList<String> tuPian;
    public int yaoPinID;
    public int yaoPinLeiBieID;
    public String yaoPinLeiBieMingCheng;
    public String yaoPinMingChen;
    public String youXiaoQiXian;
    public String ziDongTiXing;
    public String leixing;
    public String mingCheng;
    public int shiFouXianShiNaoZhong;
    public int yaoPinGuoQiZhuangTai;
    public int yaoPinTiXingZhuangTai;

    public YaopinBiaoVM() {

    }
    /**
     * lm must be non-null because it is read without a check; only seven fields are set and the
     * rest keep null or 0.
     */
    public YaopinBiaoVM(YaoPinLieBiaoLM lm){
         // createTime is copied as-is and can stay null, unlike leixing and mingCheng, which fall
         // back to empty text.
         createTime = lm.createTime;
         leixing = lm.leixing==null?"":lm.leixing;
         mingCheng = lm.mingCheng==null?"":lm.mingCheng;
         shiFouXianShiNaoZhong = lm.shiFouXianShiNaoZhong;
         yaoPinGuoQiZhuangTai = lm.yaoPinGuoQiZhuangTai;
         yaoPinTiXingZhuangTai = lm.yaoPinTiXingZhuangTai;
         // The source's huanZheDeYaoID lands in huanZheDeYaoBiaoID, the same field the
         // HuanZheDeYaoLM constructor fills.
         huanZheDeYaoBiaoID = lm.huanZheDeYaoID;
    }

    public YaopinBiaoVM(HuanZheDeYaoLM lm){
        // A null lm leaves all fields at defaults. Otherwise every string set here becomes
        // non-null, empty when missing, while leixing, mingCheng and the three int status fields
        // stay unset.
        if(lm!=null){
            beiZhu = lm.beiZhu==null?"":lm.beiZhu;
            createTime = lm.createTime==null?"":lm.createTime;
            huanZheDeYaoBiaoID = lm.huanZheDeYaoBiaoID;
            huanZheID = lm.huanZheID;
            jieZhiRiQi = lm.jieZhiRiQi==null?"":lm.jieZhiRiQi;
            kaiGaiRiQi = lm.kaiGaiRiQi==null?"":lm.kaiGaiRiQi;
            shengChanRiQi = lm.shengChanRiQi==null?"":lm.shengChanRiQi;
            // tuPian is non-null after this branch: a missing list is replaced by a new empty one,
            // while a given list is shared by reference rather than copied.
            if(lm.tuPian!=null){
                tuPian = lm.tuPian;
            }else{
                tuPian = new ArrayList<>();
            }
            yaoPinID = lm.yaoPinID;
            yaoPinLeiBieID = lm.yaoPinLeiBieID;
            yaoPinLeiBieMingCheng = lm.yaoPinLeiBieMingCheng==null?"":lm.yaoPinLeiBieMingCheng;
            yaoPinMingChen = lm.yaoPinMingChen==null?"":lm.yaoPinMingChen;
            youXiaoQiXian = lm.youXiaoQiXian==null?"":lm.youXiaoQiXian;
            ziDongTiXing = lm.ziDongTiXing==null?"":lm.ziDongTiXing;
        }

    }
    @Override
    public Class<?> getViewClass() {
        return WodeYongyaoCellView.class;
    }
}
