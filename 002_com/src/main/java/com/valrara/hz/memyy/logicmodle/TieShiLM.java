/*
 * Copies a TieShiSM into fields with null strings turned into ""; YongYaoTiXingTiShiCellVM reads
 * these fields to fill a cell.
 */
package com.valrara.hz.memyy.logicmodle;

import com.valrara.hz.memyy.servicemodel.TieShiSM;

public class TieShiLM {
    public int tieShiBiaoID;
    public String biaoTi;
    public String neiRong;
    public String tuPianLuJing;
    public String tiaoZhuanLuJing;
    public TieShiLM(TieShiSM tieShiSM){
        // A null source leaves all four strings null, and they then pass unchanged into
        // YongYaoTiXingTiShiCellVM.
        if(tieShiSM!=null){
            this.biaoTi=tieShiSM.biaoTi==null?"":tieShiSM.biaoTi;
            this.neiRong=tieShiSM.neiRong==null?"":tieShiSM.neiRong;
            this.tieShiBiaoID=tieShiSM.tieShiBiaoID;
            this.tuPianLuJing=tieShiSM.tuPianLuJing==null?"":tieShiSM.tuPianLuJing;
            this.tiaoZhuanLuJing=tieShiSM.tiaoZhuanLuJing==null?"":tieShiSM.tiaoZhuanLuJing;

        }
    }
}
