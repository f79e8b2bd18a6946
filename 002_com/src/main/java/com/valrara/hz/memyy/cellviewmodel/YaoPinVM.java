/*
 * Holds two strings and an id from a YaoPinLM; getViewClass returns YaopinLieBiaoCellView, the
 * same class YaoPinLieBiaoVM uses.
 */
package com.valrara.hz.memyy.cellviewmodel;

import com.prilevex.mvvm.IViewModel;
import com.valrara.hz.memyy.cellview.YaopinLieBiaoCellView;
import com.valrara.hz.memyy.logicmodle.YaoPinLM;

public class YaoPinVM implements IViewModel {

    public String yaoPinMingChen;
    public String yaoPinShuoMing;
    public int yaoPinBiaoID;
    public YaoPinVM(YaoPinLM lm) {
        // With a null lm the fields stay null and 0; otherwise null strings become empty text.
        if(lm!=null){
            yaoPinBiaoID=lm.yaoPinBiaoID;
            yaoPinMingChen = lm.yaoPinMingChen==null?"":lm.yaoPinMingChen;
            yaoPinShuoMing= lm.yaoPinShuoMing==null?"":lm.yaoPinShuoMing;
        }
    }
    @Override
    public Class<?> getViewClass() {
        return YaopinLieBiaoCellView.class;
    }
}
