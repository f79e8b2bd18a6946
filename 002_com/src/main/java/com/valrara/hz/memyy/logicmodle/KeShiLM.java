/*
 * Copies keShiBiaoID and mingChen from a KeShiSM and turns a null mingChen into ""; a null source
 * leaves the defaults.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.KeShiSM;

public class KeShiLM {
    public int keShiBiaoID;
    public String mingChen;

    public KeShiLM(KeShiSM keShiSM){
        if(keShiSM!=null){
            this.keShiBiaoID=keShiSM.keShiBiaoID;
            this.mingChen=keShiSM.mingChen==null?"":keShiSM.mingChen;
        }
    }
}
