/*
 * Element type of the list that ServiceShell.selectYiShengJianYi returns; each field reads the
 * same-named JSON key.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class YiShengJianYiLieBiaoSM {

    @JsonField(name = "createTime")
    public String createTime;

    @JsonField(name = "neiRong")
    public String neiRong;

    @JsonField(name = "yiShengJianYiBiaoID")
    public int yiShengJianYiBiaoID;

}
