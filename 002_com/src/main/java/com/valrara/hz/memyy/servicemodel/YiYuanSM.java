/*
 * Element type of ServiceShell.selectYiYuanByQuYuID's result list; both fields read same-named
 * JSON keys.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class YiYuanSM {
    @JsonField(name = "yiYuanBiaoID")
    public int yiYuanBiaoID;

    @JsonField(name = "yiYuanMingChen")
    public String yiYuanMingChen;

}
