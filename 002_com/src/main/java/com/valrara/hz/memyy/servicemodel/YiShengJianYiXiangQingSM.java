/*
 * Single result type of ServiceShell.selectJianYiXiangQing; fields read same-named JSON keys, with
 * nianLing and xingBie arriving as ints and the rest as text.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class YiShengJianYiXiangQingSM {

    @JsonField(name = "jianYi")
    public String jianYi;

    @JsonField(name = "keShi")
    public String keShi;

    @JsonField(name = "mingCheng")
    public String mingCheng;

    @JsonField(name = "nianLing")
    public int nianLing;

    @JsonField(name = "touXiang")
    public String touXiang;

    @JsonField(name = "xingBie")
    public int xingBie;

    @JsonField(name = "yiYuan")
    public String yiYuan;

}
