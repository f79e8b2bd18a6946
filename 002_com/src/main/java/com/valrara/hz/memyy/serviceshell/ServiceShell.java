/*
 * Wraps remote calls on L.service in static methods whose request name string is identical to the
 * method's own name. Every method runs the same chain: request(name), then returns(class), then
 * with(arguments in parameter order), then whenDone(callback). The class holds no state, and no
 * method checks or transforms its arguments. Each method returns void, so the callback passed last
 * is the only way a result reaches the caller. Methods whose callback takes an ArrayList still
 * pass only the element class to returns(), so the declared callback type is the only place a list
 * result differs from a single one.
 */
package com.valrara.hz.memyy.serviceshell;

import com.prilevex.http.DataCallback;
import com.prilevex.io.Asset;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.servicemodel.BanBenGengXinSM;
import com.valrara.hz.memyy.servicemodel.BingLiLieBiaoSM;
import com.valrara.hz.memyy.servicemodel.BingLiSM;
import com.valrara.hz.memyy.servicemodel.BingLiYiShengSM;
import com.valrara.hz.memyy.servicemodel.FuChaXiaoXiLieBiaoSM;
import com.valrara.hz.memyy.servicemodel.FuChaXiaoXiXiangQingSM;
import com.valrara.hz.memyy.servicemodel.GeRenZiLiaoSM;
import com.valrara.hz.memyy.servicemodel.GuoQiDeYaoSM;
import com.valrara.hz.memyy.servicemodel.HuanZheDeYaoSM;
import com.valrara.hz.memyy.servicemodel.HuanzheSM;
import com.valrara.hz.memyy.servicemodel.JinRiYaoPinSM;
import com.valrara.hz.memyy.servicemodel.KeShiSM;
import com.valrara.hz.memyy.servicemodel.NaoZhongTiXingSM;
import com.valrara.hz.memyy.servicemodel.QuYuSM;
import com.valrara.hz.memyy.servicemodel.TieShiSM;
import com.valrara.hz.memyy.servicemodel.TouSuSM;
import com.valrara.hz.memyy.servicemodel.XiTongXiaoXiSM;
import com.valrara.hz.memyy.servicemodel.YaoPinLeiXingSM;
import com.valrara.hz.memyy.servicemodel.YaoPinLieBiaoSM;
import com.valrara.hz.memyy.servicemodel.YaoPinSM;
import com.valrara.hz.memyy.servicemodel.YaoPinTiXingSM;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.servicemodel.YiShengJianYiLieBiaoSM;
import com.valrara.hz.memyy.servicemodel.YiShengJianYiXiangQingSM;
import com.valrara.hz.memyy.servicemodel.YiShengLieBiaoSM;
import com.valrara.hz.memyy.servicemodel.YiShengTiXingSM;
import com.valrara.hz.memyy.servicemodel.YiShengXiangQingSM;
import com.valrara.hz.memyy.servicemodel.YiYuanSM;

import java.util.ArrayList;

public class ServiceShell {
    /**
     * Sends the whole BingLiSM as one argument, and the callback receives only a Boolean. By
     * contrast, addOrUpdateYaoPin and addOrUpdateYaoPinTiXing get back an object of the type they
     * send.
     */
    public static void addOrUpdateBingLi(BingLiSM sm, DataCallback<Boolean> whenDone) {
        L.service.request("addOrUpdateBingLi").returns(Boolean.class).with(sm).whenDone(whenDone);
    }

    public static void addOrUpdateGeRenZiLiao(GeRenZiLiaoSM sm, DataCallback<Boolean> whenDone) {
        L.service.request("addOrUpdateGeRenZiLiao").returns(Boolean.class).with(sm).whenDone(whenDone);
    }

    /**
     * Returns an object of the same type it sends. This method does not copy that result into sm,
     * so the caller must take it from the callback.
     */
    public static void addOrUpdateYaoPin(HuanZheDeYaoSM sm, DataCallback<HuanZheDeYaoSM> whenDone) {
        L.service.request("addOrUpdateYaoPin").returns(HuanZheDeYaoSM.class).with(sm).whenDone(whenDone);
    }

    public static void addOrUpdateYaoPinTiXing(YaoPinTiXingSM sm, DataCallback<YaoPinTiXingSM> whenDone) {
        L.service.request("addOrUpdateYaoPinTiXing").returns(YaoPinTiXingSM.class).with(sm).whenDone(whenDone);
    }

    public static void addTouSu(TouSuSM sm, DataCallback<Boolean> whenDone) {
        L.service.request("addTouSu").returns(Boolean.class).with(sm).whenDone(whenDone);
    }

    /**
     * The ID is a bare int, and nothing here rejects a zero or negative value before it is sent.
     */
    public static void deleteBingLi(int bingLiBiaoID, DataCallback<Boolean> whenDone) {
        L.service.request("deleteBingLi").returns(Boolean.class).with(bingLiBiaoID).whenDone(whenDone);
    }

    public static void deleteYaoPin(int huanZheDeYaoBiaoID, DataCallback<Boolean> whenDone) {
        L.service.request("deleteYaoPin").returns(Boolean.class).with(huanZheDeYaoBiaoID).whenDone(whenDone);
    }

    public static void deleteYaoPinTiXing(int yaoPinTiXingBiaoID, DataCallback<Boolean> whenDone) {
        L.service.request("deleteYaoPinTiXing").returns(Boolean.class).with(yaoPinTiXingBiaoID).whenDone(whenDone);
    }

    /**
     * Both IDs are ints sent in this order; swapping the arguments still compiles, so callers must
     * keep huanZheBiaoID first.
     */
    public static void deleteYiSheng(int huanZheBiaoID, int yiShengBiaoID, DataCallback<Boolean> whenDone) {
        L.service.request("deleteYiSheng").returns(Boolean.class).with(huanZheBiaoID, yiShengBiaoID).whenDone(whenDone);
    }

    /**
     * The three Strings go out in the order the request name lists them. Passing them in another
     * order compiles but puts each value in the wrong position.
     */
    public static void dengLuByShouJiHaoAndMiMaAndShouJiBiaoShi(String shouJiHao, String miMa, String shouJiBiaoShi, DataCallback<HuanzheSM> whenDone) {
        L.service.request("dengLuByShouJiHaoAndMiMaAndShouJiBiaoShi").returns(HuanzheSM.class).with(shouJiHao, miMa, shouJiBiaoShi).whenDone(whenDone);
    }

    /**
     * Sends bbh and then lypt unchanged; the callback receives a single BanBenGengXinSM, not a
     * list.
     */
    public static void getXinbanben(String bbh, String lypt, DataCallback<BanBenGengXinSM> whenDone) {
        L.service.request("getXinbanben").returns(BanBenGengXinSM.class).with(bbh, lypt).whenDone(whenDone);
    }

    /**
     * returns() gets BingLiLieBiaoSM.class while the callback expects ArrayList<BingLiLieBiaoSM>,
     * so change both together. The four values go out in parameter order.
     */
    public static void selectBingLiLieBiao(int huanZheBiaoID, int dangQianYe, int xianShiTiaoShu, String yiShengMingCheng, DataCallback<ArrayList<BingLiLieBiaoSM>> whenDone) {
        L.service.request("selectBingLiLieBiao").returns(BingLiLieBiaoSM.class).with(huanZheBiaoID, dangQianYe, xianShiTiaoShu, yiShengMingCheng).whenDone(whenDone);
    }

    /**
     * Takes the same kind of bingLiBiaoID that deleteBingLi sends, and yields the full BingLiSM
     * type that addOrUpdateBingLi sends.
     */
    public static void selectBingLiXiangQing(int bingLiBiaoID, DataCallback<BingLiSM> whenDone) {
        L.service.request("selectBingLiXiangQing").returns(BingLiSM.class).with(bingLiBiaoID).whenDone(whenDone);
    }

    public static void selectFuChaXiaoXiLieBiao(int huanZheBiaoID, DataCallback<ArrayList<FuChaXiaoXiLieBiaoSM>> whenDone) {
        L.service.request("selectFuChaXiaoXiLieBiao").returns(FuChaXiaoXiLieBiaoSM.class).with(huanZheBiaoID).whenDone(whenDone);
    }

    /**
     * The detail call is keyed by fuChaTiXingID, while the list call above is keyed by
     * huanZheBiaoID.
     */
    public static void selectFuChaXiaoXiXiangQing(int fuChaTiXingID, DataCallback<FuChaXiaoXiXiangQingSM> whenDone) {
        L.service.request("selectFuChaXiaoXiXiangQing").returns(FuChaXiaoXiXiangQingSM.class).with(fuChaTiXingID).whenDone(whenDone);
    }

    /**
     * The IDs travel as one String. Nothing here joins or checks them, so the caller sets their
     * format, as in selectNaoZhongTiXing.
     */
    public static void selectGuoQIDeYao(String huanZheDeYaoBiaoIDs, DataCallback<ArrayList<GuoQiDeYaoSM>> whenDone) {
        L.service.request("selectGuoQIDeYao").returns(GuoQiDeYaoSM.class).with(huanZheDeYaoBiaoIDs).whenDone(whenDone);
    }

    /**
     * Keyed by yiShengJianYiBiaoID, the field carried by each YiShengJianYiLieBiaoSM element from
     * selectYiShengJianYi, and returns a single YiShengJianYiXiangQingSM.
     */
    public static void selectJianYiXiangQing(int yiShengJianYiBiaoID, DataCallback<YiShengJianYiXiangQingSM> whenDone) {
        L.service.request("selectJianYiXiangQing").returns(YiShengJianYiXiangQingSM.class).with(yiShengJianYiBiaoID).whenDone(whenDone);
    }

    public static void selectJinRiYaoPinByHuanZheBiaoID(int huanZheBiaoID, DataCallback<ArrayList<JinRiYaoPinSM>> whenDone) {
        L.service.request("selectJinRiYaoPinByHuanZheBiaoID").returns(JinRiYaoPinSM.class).with(huanZheBiaoID).whenDone(whenDone);
    }

    public static void selectKeShiByYiYuanBiaoID(int yiYuanBiaoID, DataCallback<ArrayList<KeShiSM>> whenDone) {
        L.service.request("selectKeShiByYiYuanBiaoID").returns(KeShiSM.class).with(yiYuanBiaoID).whenDone(whenDone);
    }

    /**
     * The IDs are one String, and tiXingShiJian is also a String sent second.
     */
    public static void selectNaoZhongTiXing(String yaoPinTiXingBiaoIDs, String tiXingShiJian, DataCallback<ArrayList<NaoZhongTiXingSM>> whenDone) {
        L.service.request("selectNaoZhongTiXing").returns(NaoZhongTiXingSM.class).with(yaoPinTiXingBiaoIDs, tiXingShiJian).whenDone(whenDone);
    }

    /**
     * with() is called with no arguments, so the request carries no values; selectYaoPinLeiXing
     * does the same.
     */
    public static void selectQuYu(DataCallback<ArrayList<QuYuSM>> whenDone) {
        L.service.request("selectQuYu").returns(QuYuSM.class).with().whenDone(whenDone);
    }

    /**
     * Sends only the two ints that other list calls send after an ID, in the same order.
     */
    public static void selectTieShiLieBiao(int dangQianYe, int xianShiTiaoShu, DataCallback<ArrayList<TieShiSM>> whenDone) {
        L.service.request("selectTieShiLieBiao").returns(TieShiSM.class).with(dangQianYe, xianShiTiaoShu).whenDone(whenDone);
    }

    public static void selectXiTongXiaoXi(int huanZheBiaoID, int dangQianYe, int xianShiTiaoShu, DataCallback<ArrayList<XiTongXiaoXiSM>> whenDone) {
        L.service.request("selectXiTongXiaoXi").returns(XiTongXiaoXiSM.class).with(huanZheBiaoID, dangQianYe, xianShiTiaoShu).whenDone(whenDone);
    }

    public static void selectYaoPinKu(String yaoPinMingCheng, DataCallback<ArrayList<YaoPinSM>> whenDone) {
        L.service.request("selectYaoPinKu").returns(YaoPinSM.class).with(yaoPinMingCheng).whenDone(whenDone);
    }

    public static void selectYaoPinLeiXing(DataCallback<ArrayList<YaoPinLeiXingSM>> whenDone) {
        L.service.request("selectYaoPinLeiXing").returns(YaoPinLeiXingSM.class).with().whenDone(whenDone);
    }

    /**
     * The request name lists two keys, but four values are sent: huanZheBiaoID, the two ints, then
     * yaoPinMingCheng.
     */
    public static void selectYaoPinLieBiaoByHuanZheBiaoIDAndYaoPinMingCheng(int huanZheBiaoID, int dangQianYe, int xianShiTiaoShu, String yaoPinMingCheng, DataCallback<ArrayList<YaoPinLieBiaoSM>> whenDone) {
        L.service.request("selectYaoPinLieBiaoByHuanZheBiaoIDAndYaoPinMingCheng").returns(YaoPinLieBiaoSM.class).with(huanZheBiaoID, dangQianYe, xianShiTiaoShu, yaoPinMingCheng).whenDone(whenDone);
    }

    public static void selectYaoPinXiangQing(int huanZheDeYaoBiaoID, DataCallback<YaoPinXiangQingSM> whenDone) {
        L.service.request("selectYaoPinXiangQing").returns(YaoPinXiangQingSM.class).with(huanZheDeYaoBiaoID).whenDone(whenDone);
    }

    /**
     * Result elements are BingLiYiShengSM rather than YiShengLieBiaoSM, the element type that
     * selectYiShengLieBiao uses.
     */
    public static void selectYiShengByYiYuanBiaoIDAndKeShiBiaoID(int yiYuanBiaoID, int keShiBiaoID, DataCallback<ArrayList<BingLiYiShengSM>> whenDone) {
        L.service.request("selectYiShengByYiYuanBiaoIDAndKeShiBiaoID").returns(BingLiYiShengSM.class).with(yiYuanBiaoID, keShiBiaoID).whenDone(whenDone);
    }

    public static void selectYiShengJianYi(int huanZheBiaoID, int dangQianYe, int xianShiTiaoShu, DataCallback<ArrayList<YiShengJianYiLieBiaoSM>> whenDone) {
        L.service.request("selectYiShengJianYi").returns(YiShengJianYiLieBiaoSM.class).with(huanZheBiaoID, dangQianYe, xianShiTiaoShu).whenDone(whenDone);
    }

    public static void selectYiShengLieBiao(int huanZheBiaoID, int dangQianYe, int xianShiTiaoShu, String yiShengMingCheng, DataCallback<ArrayList<YiShengLieBiaoSM>> whenDone) {
        L.service.request("selectYiShengLieBiao").returns(YiShengLieBiaoSM.class).with(huanZheBiaoID, dangQianYe, xianShiTiaoShu, yiShengMingCheng).whenDone(whenDone);
    }

    /**
     * The element type YiShengTiXingSM declares no fields.
     */
    public static void selectYiShengTiXing(int huanZheBiaoID, int dangQianYe, int xianShiTiaoShu, DataCallback<ArrayList<YiShengTiXingSM>> whenDone) {
        L.service.request("selectYiShengTiXing").returns(YiShengTiXingSM.class).with(huanZheBiaoID, dangQianYe, xianShiTiaoShu).whenDone(whenDone);
    }

    /**
     * yiShengBiaoID corresponds to the yiShengBiaoId field of the YiShengLieBiaoSM elements from
     * selectYiShengLieBiao, whose name differs only in case.
     */
    public static void selectYiShengXiangQing(int yiShengBiaoID, DataCallback<YiShengXiangQingSM> whenDone) {
        L.service.request("selectYiShengXiangQing").returns(YiShengXiangQingSM.class).with(yiShengBiaoID).whenDone(whenDone);
    }

    /**
     * Sends quYuMingCheng after quYuBiaoID even though the request name mentions only the ID. Both
     * are sent whether either is zero or null.
     */
    public static void selectYiYuanByQuYuID(int quYuBiaoID, String quYuMingCheng, DataCallback<ArrayList<YiYuanSM>> whenDone) {
        L.service.request("selectYiYuanByQuYuID").returns(YiYuanSM.class).with(quYuBiaoID, quYuMingCheng).whenDone(whenDone);
    }

    /**
     * huanZheBiaoID goes first and miMa second, each forwarded unchanged.
     */
    public static void updateMiMa(int huanZheBiaoID, String miMa, DataCallback<Boolean> whenDone) {
        L.service.request("updateMiMa").returns(Boolean.class).with(huanZheBiaoID, miMa).whenDone(whenDone);
    }

    /**
     * Sends the Asset as the only argument; the result arrives as a String rather than a mapped
     * type.
     */
    public static void upload(Asset fileData, DataCallback<String> whenDone) {
        L.service.request("upload").returns(String.class).with(fileData).whenDone(whenDone);
    }

    public static void wanChengYongYao(int naoZhongBiaoID, DataCallback<Boolean> whenDone) {
        L.service.request("wanChengYongYao").returns(Boolean.class).with(naoZhongBiaoID).whenDone(whenDone);
    }

    public static void wangJiMiMaByShouJiHaoAndYanZhengMaAndMiMa(String shouJiHao, String yanZhengMa, String miMa, DataCallback<Boolean> whenDone) {
        L.service.request("wangJiMiMaByShouJiHaoAndYanZhengMaAndMiMa").returns(Boolean.class).with(shouJiHao, yanZhengMa, miMa).whenDone(whenDone);
    }

    /**
     * laiYuan is sent as an int after shouJiHao, and the callback receives a String rather than
     * the Boolean most other calls return.
     */
    public static void yanZhengMaByShouJiHao(String shouJiHao, int laiYuan, DataCallback<String> whenDone) {
        L.service.request("yanZhengMaByShouJiHao").returns(String.class).with(shouJiHao, laiYuan).whenDone(whenDone);
    }

    /**
     * Sends a single int ID and returns one NaoZhongTiXingSM, while selectNaoZhongTiXing returns a
     * list of that same type for IDs joined in one String.
     */
    public static void yiShengTiXingHuanZheChiYao(int yaoPinTiXingBiaoID, String tiXingShiJian, DataCallback<NaoZhongTiXingSM> whenDone) {
        L.service.request("yiShengTiXingHuanZheChiYao").returns(NaoZhongTiXingSM.class).with(yaoPinTiXingBiaoID, tiXingShiJian).whenDone(whenDone);
    }

    /**
     * The request name omits nianLin, yet it is sent fifth, between mingChen and xingBie;
     * reordering the parameters would put each value in the wrong position.
     */
    public static void zhuCeByShouJiHaoAndYanZhengMaAndMiMaAndMingChengAndXingBie(String shouJiHao, String yanZhengMa, String miMa, String mingChen, int nianLin, int xingBie, DataCallback<Boolean> whenDone) {
        L.service.request("zhuCeByShouJiHaoAndYanZhengMaAndMiMaAndMingChengAndXingBie").returns(Boolean.class).with(shouJiHao, yanZhengMa, miMa, mingChen, nianLin, xingBie).whenDone(whenDone);
    }

    /**
     * Sends only huanZheBiaoID, and the Boolean callback is the only feedback the caller receives.
     */
    public static void zhuXiao(int huanZheBiaoID, DataCallback<Boolean> whenDone) {
        L.service.request("zhuXiao").returns(Boolean.class).with(huanZheBiaoID).whenDone(whenDone);
    }


}
