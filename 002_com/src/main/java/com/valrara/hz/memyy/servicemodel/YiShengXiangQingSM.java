/*
 * Single result type of ServiceShell.selectYiShengXiangQing; each field reads the JSON key its
 * annotation names.
 */
package com.valrara.hz.memyy.servicemodel;

import com.prilevex.serialization.JsonField;

public class YiShengXiangQingSM {

    @JsonField(name = "jingYanJianJie")
    public String jingYanJianJie;

    /**
     * Reads the capitalised key KeShi, not keShi, just as YiShengLieBiaoSM does.
     */
    @JsonField(name = "KeShi")
    public String keShi;

    @JsonField(name = "mingCheng")
    public String mingCheng;

    /**
     * Both the key and the field are spelled nianlin, unlike nianLing in YiShengJianYiXiangQingSM,
     * so renaming either one alone breaks the mapping.
     */
    @JsonField(name = "nianlin")
    public int nianlin;

    @JsonField(name = "shanChangLingYu")
    public String shanChangLingYu;

    @JsonField(name = "touXiang")
    public String touXiang;

    @JsonField(name = "xingBie")
    public int xingBie;

    @JsonField(name = "yiYuan")
    public String yiYuan;

}
