package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.KeShiSM;

public class KeShiLM {
    public int keShiBiaoID;
    public String mingChen;

    /**
     * A null model leaves keShiBiaoID at 0 and mingChen null.
     */
    public KeShiLM(KeShiSM keShiLM){
        if(keShiLM!=null){
            this.keShiBiaoID=keShiLM.keShiBiaoID;
            this.mingChen=keShiLM.mingChen==null?"":keShiLM.mingChen;
        }
    }
}
