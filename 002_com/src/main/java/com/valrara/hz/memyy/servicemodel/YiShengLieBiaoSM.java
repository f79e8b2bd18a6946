/*
 * Element type of ServiceShell.selectYiShengLieBiao's result list; fields read same-named JSON
 * keys except keShi, which reads the capitalised key KeShi.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class YiShengLieBiaoSM {

    @JsonField(name = "createTime")
    public String createTime;

    @JsonField(name = "KeShi")
    public String keShi;

    @JsonField(name = "mingCheng")
    public String mingCheng;

    @JsonField(name = "touXiang")
    public String touXiang;

    @JsonField(name = "yiShengBiaoId")
    public int yiShengBiaoId;

}
