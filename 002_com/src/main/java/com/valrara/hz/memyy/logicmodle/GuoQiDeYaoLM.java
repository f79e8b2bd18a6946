/*
 * Copies a GuoQiDeYaoSM: huanZheDeYaoID and shiXiaoLeiXing unchanged, and the two strings with
 * null turned into "".
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.GuoQiDeYaoSM;

public class GuoQiDeYaoLM {

    public int huanZheDeYaoID;
    public int shiXiaoLeiXing;
    public String yaoPinMingCheng;
    public String yaoPinTuPian;

    public GuoQiDeYaoLM(GuoQiDeYaoSM guoQiDeYaoSM){
        // With a null source nothing is set, so both strings remain null.
        if(guoQiDeYaoSM!=null){
            this.huanZheDeYaoID=guoQiDeYaoSM.huanZheDeYaoID;
            this.shiXiaoLeiXing=guoQiDeYaoSM.shiXiaoLeiXing;
            this.yaoPinMingCheng=guoQiDeYaoSM.yaoPinMingCheng==null?"":guoQiDeYaoSM.yaoPinMingCheng;
            this.yaoPinTuPian=guoQiDeYaoSM.yaoPinTuPian==null?"":guoQiDeYaoSM.yaoPinTuPian;
        }
    }
}
