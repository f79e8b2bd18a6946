/*
 * Copies yaoPinLeiXingBiaoID and yaoPinLeiXingMingChen from a YaoPinLeiXingSM, and the string
 * becomes "" when null; a null source leaves 0 and null.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.YaoPinLeiXingSM;

public class YaoPinLeiXingLM {

    public int yaoPinLeiXingBiaoID;
    public String yaoPinLeiXingMingChen;

    public YaoPinLeiXingLM(YaoPinLeiXingSM yaoPinLeiXingSM){
        if(yaoPinLeiXingSM!=null){
            this.yaoPinLeiXingBiaoID=yaoPinLeiXingSM.yaoPinLeiXingBiaoID;
            this.yaoPinLeiXingMingChen=yaoPinLeiXingSM.yaoPinLeiXingMingChen==null?"":yaoPinLeiXingSM.yaoPinLeiXingMingChen;
        }
    }
}
