/*
 * Copies a NaoZhongTiXingSM field by field: the three ints unchanged, five strings with null
 * replaced by "", and yaoPinTuPian either shared with the source or replaced by an empty list.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.NaoZhongTiXingSM;

import java.util.ArrayList;

public class NaoZhongTiXingLM {
    public int naoZhongBiaoID;
    public String kaiShiShiJian;
    public int tiXingLeiXing;
    public String jieShuShiJian;
    public String meiCiYongLiang;
    public int huanZheDeYaoID;
    public ArrayList<String> yaoPinTuPian;
    public String yaoPinMingCheng;
    public String yongLiangDanWei;

    public NaoZhongTiXingLM(NaoZhongTiXingSM naoZhongTiXingSM){
        // Nothing is set for a null source, so yaoPinTuPian and the strings stay null.
        if(naoZhongTiXingSM!=null){
            this.jieShuShiJian=naoZhongTiXingSM.jieShuShiJian==null?"":naoZhongTiXingSM.jieShuShiJian;
            this.kaiShiShiJian=naoZhongTiXingSM.kaiShiShiJian==null?"":naoZhongTiXingSM.kaiShiShiJian;
            this.meiCiYongLiang=naoZhongTiXingSM.meiCiYongLiang==null?"":naoZhongTiXingSM.meiCiYongLiang;
            this.naoZhongBiaoID=naoZhongTiXingSM.naoZhongBiaoID;
            this.yaoPinMingCheng=naoZhongTiXingSM.yaoPinMingCheng==null?"":naoZhongTiXingSM.yaoPinMingCheng;
            // Assigning the reference makes both objects share one list, so a change made through
            // either one shows in both; a null list becomes an empty one, so callers can loop over
            // it directly.
            if(naoZhongTiXingSM.yaoPinTuPian!=null){
                this.yaoPinTuPian=naoZhongTiXingSM.yaoPinTuPian;
            }else {
                this.yaoPinTuPian=new ArrayList<String>();
            }
            this.tiXingLeiXing=naoZhongTiXingSM.tiXingLeiXing;
            this.huanZheDeYaoID=naoZhongTiXingSM.huanZheDeYaoID;
            this.yongLiangDanWei=naoZhongTiXingSM.yongLiangDanWei==null?"":naoZhongTiXingSM.yongLiangDanWei;
        }
    }
}
