/*
 * Copies yaoPinBiaoID and two strings from a YaoPinSM and replaces null strings with ""; given
 * null, the fields keep their defaults of 0 and null.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.YaoPinSM;

public class YaoPinLM {
    public int yaoPinBiaoID;
    public String yaoPinMingChen;
    public String yaoPinShuoMing;

    public YaoPinLM(YaoPinSM yaoPinSM){
        if(yaoPinSM!=null){
            this.yaoPinBiaoID=yaoPinSM.yaoPinBiaoID;
            this.yaoPinMingChen=yaoPinSM.yaoPinMingChen==null?"":yaoPinSM.yaoPinMingChen;
            this.yaoPinShuoMing=yaoPinSM.yaoPinShuoMing==null?"":yaoPinSM.yaoPinShuoMing;
        }
    }
}
