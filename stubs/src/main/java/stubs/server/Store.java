// Stand-in for the app's server: part of the small HTTP server that replaces it (see StandInServer).
package stubs.server;

import com.google.gson.reflect.TypeToken;
import stubs.server.StandInServer.Failure;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The work of the stand-in for the app's server: the data, in memory, and the 41 operations on
 * it. Reference data and one sample patient come from data.json beside this class; everything
 * else is created through the operations. Records are maps keyed by the servicemodel @JsonField
 * names, so a reply is a record's chosen keys.
 */
final class Store {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String WEEKDAYS = "一二三四五六日";

    private final String base;
    /** Tables by name: the reference tables of data.json and those the operations fill. */
    private final Map<String, List<Map<String, Object>>> t;
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    /** base: this server's address, for the tip pages' links. */
    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            t = StandInServer.GSON.fromJson(in, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String name : List.of("huanZhe", "yiShengGuanXi", "jianYi", "fuCha", "xiaoXi", "yiShengTiXing",
                "yaoPin", "yaoPinTiXing", "naoZhong", "bingLi", "touSu")) {
            t.putIfAbsent(name, new ArrayList<>());
        }
    }

    // ---- patients

    String yanZhengMa(String phone, int laiYuan) {
        if (!phone.matches("1\\d{10}")) throw new Failure(400, "手机号格式不正确");
        boolean registered = patientByPhone(phone) != null;
        if (laiYuan == 1 && registered) throw new Failure(400, "该手机号已注册");
        // WangjiMimaActivity looks for this text in a successful reply
        if (laiYuan == 2 && !registered) return "您的手机还没有注册";
        if (laiYuan != 1 && laiYuan != 2) throw new Failure(400, "laiYuan 应为1（注册）或2（找回密码）");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        return code;
    }

    boolean zhuCe(String phone, String code, String miMa, String mingChen, int nianLin, int xingBie) {
        if (miMa.isEmpty() || patientByPhone(phone) != null || !useCode(phone, code)) return false;
        t.get("huanZhe").add(obj("huanZheBiaoID", newId(), "shouJiHao", phone, "miMa", miMa, "mingChen", mingChen,
                "nianLin", nianLin, "xingBie", xingBie, "createTime", now()));
        return true;
    }

    /** A wrong phone or password answers huanZheBiaoID 0, which the app reads as such. */
    Map<String, Object> dengLu(String phone, String miMa, String shouJiBiaoShi) {
        Map<String, Object> p = patientByPhone(phone);
        if (p == null || !str(p.get("miMa")).equalsIgnoreCase(miMa)) return obj("huanZheBiaoID", 0);
        p.put("token", UUID.randomUUID().toString().replace("-", ""));
        p.put("shouJiBiaoShi", shouJiBiaoShi);
        return pick(p, "huanZheBiaoID", "mingChen", "shouJiHao", "nianLin", "xingBie", "touXiang", "token", "createTime");
    }

    boolean geRenZiLiao(Map<String, Object> sm) {
        Map<String, Object> p = find("huanZhe", "huanZheBiaoID", num(sm.get("huanZheID")));
        if (p == null || str(sm.get("mingChen")).isEmpty()) return false;
        p.put("mingChen", sm.get("mingChen"));
        p.put("touXiang", sm.get("touXiang"));
        p.put("xingBie", num(sm.get("xingBie")));
        p.put("nianLin", num(sm.get("nianLing")));
        return true;
    }

    boolean updateMiMa(int huanZheID, String miMa) {
        Map<String, Object> p = find("huanZhe", "huanZheBiaoID", huanZheID);
        if (p == null || miMa.isEmpty()) return false;
        p.put("miMa", miMa);
        return true;
    }

    boolean wangJiMiMa(String phone, String code, String miMa) {
        Map<String, Object> p = patientByPhone(phone);
        if (p == null || miMa.isEmpty() || !useCode(phone, code)) return false;
        p.put("miMa", miMa);
        return true;
    }

    boolean zhuXiao(int huanZheID) {
        Map<String, Object> p = find("huanZhe", "huanZheBiaoID", huanZheID);
        if (p == null) return false;
        p.remove("token");
        p.remove("shouJiBiaoShi");
        return true;
    }

    // ---- medicines

    List<Map<String, Object>> yaoPinKu(String name) {
        return t.get("yaoPinKu").stream().filter(r -> matches(r.get("yaoPinMingChen"), name))
                .map(r -> pick(r, "yaoPinBiaoID", "yaoPinMingChen", "yaoPinShuoMing")).toList();
    }

    List<Map<String, Object>> yaoPinLeiXing() {
        return t.get("yaoPinLeiXing");
    }

    List<Map<String, Object>> yaoPinLieBiao(int huanZheID, int page, int size, String name) {
        List<Map<String, Object>> mine = newestFirst(patients("yaoPin", huanZheID), "huanZheDeYaoBiaoID").stream()
                .filter(y -> matches(y.get("yaoPinMingChen"), name)).toList();
        return page(mine, page, size).stream().map(y -> {
            Map<String, Object> tx = tiXingOf(y);
            return obj("huanZheDeYaoID", y.get("huanZheDeYaoBiaoID"), "mingCheng", y.get("yaoPinMingChen"),
                    "yaoPinLeiXingID", y.get("yaoPinLeiBieID"), "leixing", leiBie(y), "createTime", y.get("createTime"),
                    "yaoPinGuoQiZhuangTai", guoQi(expiry(y)),
                    "yaoPinTiXingBiaoID", tx == null ? 0 : tx.get("yaoPinTiXingBiaoID"),
                    "shiFouXianShiNaoZhong", tx == null ? 0 : 1,
                    "yaoPinTiXingZhuangTai", tx == null ? 0 : guoQi(str(tx.get("jieShuShiJian"))));
        }).toList();
    }

    /** The patient's medicines whose reminder falls on today. */
    List<Map<String, Object>> jinRiYaoPin(int huanZheID) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> y : patients("yaoPin", huanZheID)) {
            Map<String, Object> tx = tiXingOf(y);
            if (tx == null || !fallsToday(tx)) continue;
            out.add(obj("huanZheDeYaoBiaoID", y.get("huanZheDeYaoBiaoID"), "yaoPinMingCheng", y.get("yaoPinMingChen"),
                    "yaoPingLeiXing", leiBie(y), "meiCiYongLiang", tx.get("meiCiYongLiang"), "shiFouTiXing", 1,
                    "guoQiZhuangTai", guoQi(expiry(y)), "yaoPinTuPian", first(y.get("tuPian"))));
        }
        return out;
    }

    Map<String, Object> yaoPinXiangQing(int id) {
        Map<String, Object> y = get("yaoPin", "huanZheDeYaoBiaoID", id, "药品");
        Map<String, Object> r = obj("huanZheDeYaoID", id, "yaoPinMingCheng", y.get("yaoPinMingChen"),
                "yaoPinID", y.get("yaoPinID"), "yaoPinLeiBieID", y.get("yaoPinLeiBieID"), "yaoPinLeiBie", leiBie(y),
                "yaoPinTuPian", y.get("tuPian"));
        Map<String, Object> ku = find("yaoPinKu", "yaoPinBiaoID", num(y.get("yaoPinID")));
        if (ku != null) r.put("yaoPinShuoMing", ku.get("yaoPinShuoMing"));
        r.putAll(pick(y, "beiZhu", "shengChanRiQi", "jieZhiRiQi", "kaiGaiRiQi", "youXiaoQiXian", "ziDongTiXing"));
        Map<String, Object> tx = tiXingOf(y);
        if (tx != null) {
            r.putAll(pick(tx, "yaoPinTiXingBiaoID", "kaiShiShiJian", "jieShuShiJian", "meiCiYongLiang", "yongLiangDanWei",
                    "yongYaoPinLv", "tiXingLeiXing", "fuYongShiDuan"));
            r.put("naoZhongJiHe", tx.get("naoZhong"));
        }
        return r;
    }

    Map<String, Object> addOrUpdateYaoPin(Map<String, Object> sm) {
        int huanZheID = num(sm.get("huanZheID"));
        patient(huanZheID);
        if (str(sm.get("yaoPinMingChen")).isEmpty()) throw new Failure(400, "药品名称不能为空");
        Map<String, Object> y = ownRecord("yaoPin", "huanZheDeYaoBiaoID", num(sm.get("huanZheDeYaoBiaoID")), huanZheID, "药品");
        String[] fields = {"huanZheID", "yaoPinMingChen", "yaoPinID", "yaoPinLeiBieID", "yaoPinLeiBieMingCheng", "tuPian",
                "ziDongTiXing", "shengChanRiQi", "jieZhiRiQi", "kaiGaiRiQi", "youXiaoQiXian", "beiZhu"};
        for (String f : fields) y.put(f, sm.get(f));
        Map<String, Object> r = pick(y, "huanZheDeYaoBiaoID", "createTime");
        r.putAll(pick(y, fields));
        return r;
    }

    boolean deleteYaoPin(int id) {
        Map<String, Object> y = find("yaoPin", "huanZheDeYaoBiaoID", id);
        if (y == null) return false;
        Map<String, Object> tx = tiXingOf(y);
        if (tx != null) deleteTiXing(num(tx.get("yaoPinTiXingBiaoID")));
        return t.get("yaoPin").remove(y);
    }

    /** Of the given medicines, those that expire within a week (1) or a day (2). */
    List<Map<String, Object>> guoQiDeYao(String ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : ids(ids)) {
            Map<String, Object> y = find("yaoPin", "huanZheDeYaoBiaoID", id);
            int state = y == null ? 0 : guoQi(expiry(y));
            if (state == 0) continue;
            out.add(obj("huanZheDeYaoID", id, "yaoPinMingCheng", y.get("yaoPinMingChen"), "shiXiaoLeiXing", state,
                    "yaoPinTuPian", first(y.get("tuPian"))));
        }
        return out;
    }

    // ---- reminders: one per medicine; an alarm (naoZhong) is one reminder at one time of a day

    Map<String, Object> addOrUpdateTiXing(Map<String, Object> sm) {
        Map<String, Object> y = get("yaoPin", "huanZheDeYaoBiaoID", num(sm.get("huanZheDeYaoID")), "药品");
        LocalDate from = date(str(sm.get("kaiShiShiJian"))), to = date(str(sm.get("jieShuShiJian")));
        if (from != null && to != null && to.isBefore(from)) throw new Failure(400, "结束日期早于开始日期");
        int id = num(sm.get("yaoPinTiXingBiaoID"));
        Map<String, Object> tx = id > 0 ? get("yaoPinTiXing", "yaoPinTiXingBiaoID", id, "提醒") : tiXingOf(y);
        if (tx == null) {
            tx = obj("yaoPinTiXingBiaoID", newId(), "createTime", now());
            t.get("yaoPinTiXing").add(tx);
        }
        String[] fields = {"huanZheDeYaoID", "kaiShiShiJian", "jieShuShiJian", "meiCiYongLiang", "yongLiangDanWei",
                "yongYaoPinLv", "naoZhong", "tiXingLeiXing", "fuYongShiDuan"};
        for (String f : fields) tx.put(f, sm.get(f));
        Map<String, Object> r = pick(tx, "yaoPinTiXingBiaoID", "createTime");
        r.putAll(pick(tx, fields));
        return r;
    }

    boolean deleteTiXing(int id) {
        t.get("naoZhong").removeIf(n -> num(n.get("yaoPinTiXingBiaoID")) == id);
        return t.get("yaoPinTiXing").removeIf(tx -> num(tx.get("yaoPinTiXingBiaoID")) == id);
    }

    /** The alarms of the given reminders at that time today; a deleted reminder is left out. */
    List<Map<String, Object>> naoZhongTiXing(String ids, String time) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : ids(ids)) {
            Map<String, Object> tx = find("yaoPinTiXing", "yaoPinTiXingBiaoID", id);
            if (tx != null) out.add(naoZhong(tx, time));
        }
        return out;
    }

    Map<String, Object> yiShengTiXingChiYao(int yaoPinTiXingID, String time) {
        return naoZhong(get("yaoPinTiXing", "yaoPinTiXingBiaoID", yaoPinTiXingID, "提醒"), time);
    }

    boolean wanChengYongYao(int naoZhongID) {
        Map<String, Object> n = find("naoZhong", "naoZhongBiaoID", naoZhongID);
        if (n == null) return false;
        n.put("wanChengShiJian", now());
        return true;
    }

    // ---- medical records and where they come from

    List<Map<String, Object>> bingLiLieBiao(int huanZheID, int page, int size, String doctor) {
        List<Map<String, Object>> mine = newestFirst(patients("bingLi", huanZheID), "bingLiBiaoID").stream()
                .filter(b -> matches(b.get("yiShengMingChen"), doctor)).toList();
        return page(mine, page, size).stream().map(b -> obj("bingLiBiaoID", b.get("bingLiBiaoID"),
                "mingChen", b.get("yiShengMingChen"), "createTime", b.get("createTime"),
                "yiYuan", b.get("yiYuanMingChen"), "keShi", b.get("keShiMingChen"))).toList();
    }

    Map<String, Object> bingLiXiangQing(int id) {
        return get("bingLi", "bingLiBiaoID", id, "病历");
    }

    /** Saving a record with a doctor of the library makes that doctor one of the patient's. */
    boolean addOrUpdateBingLi(Map<String, Object> sm) {
        int huanZheID = num(sm.get("huanZheID"));
        if (find("huanZhe", "huanZheBiaoID", huanZheID) == null) return false;
        int id = num(sm.get("bingLiBiaoID"));
        Map<String, Object> b = find("bingLi", "bingLiBiaoID", id);
        if (id > 0 && (b == null || num(b.get("huanZheID")) != huanZheID)) return false;
        b = ownRecord("bingLi", "bingLiBiaoID", id, huanZheID, "病历");
        for (String f : List.of("huanZheID", "bingLiShuoMing", "chuFangShuoMing", "chuFangTuPianJiHe", "bingLingTuPianJiHe",
                "quYuID", "quYuMingChen", "yiYuanID", "yiYuanMingChen", "keShiID", "keShiMingChen", "yiShengID", "yiShengMingChen")) {
            b.put(f, sm.get(f));
        }
        if (!str(sm.get("createTime")).isEmpty()) b.put("createTime", sm.get("createTime"));
        int yiShengID = num(sm.get("yiShengID"));
        if (find("yiSheng", "yiShengBiaoID", yiShengID) != null && patients("yiShengGuanXi", huanZheID).stream()
                .noneMatch(g -> num(g.get("yiShengBiaoID")) == yiShengID)) {
            t.get("yiShengGuanXi").add(obj("huanZheID", huanZheID, "yiShengBiaoID", yiShengID, "createTime", now()));
        }
        return true;
    }

    boolean deleteBingLi(int id) {
        return t.get("bingLi").removeIf(b -> num(b.get("bingLiBiaoID")) == id);
    }

    List<Map<String, Object>> quYu() {
        return t.get("quYu");
    }

    /** By the region's id, or when it is 0 by its name as the user typed it ("杭州" finds "杭州市"). */
    List<Map<String, Object>> yiYuan(int quYuID, String name) {
        String q = name.trim();
        List<Integer> regions = t.get("quYu").stream().filter(r -> quYuID > 0 ? num(r.get("quYuBiaoID")) == quYuID
                : !q.isEmpty() && (str(r.get("zhongWenMingChen")).contains(q) || q.contains(str(r.get("zhongWenMingChen")))))
                .map(r -> num(r.get("quYuBiaoID"))).toList();
        return t.get("yiYuan").stream().filter(h -> regions.contains(num(h.get("quYuBiaoID"))))
                .map(h -> pick(h, "yiYuanBiaoID", "yiYuanMingChen")).toList();
    }

    List<Map<String, Object>> keShi(int yiYuanID) {
        return where("keShi", "yiYuanBiaoID", yiYuanID).stream().map(k -> pick(k, "keShiBiaoID", "mingChen")).toList();
    }

    List<Map<String, Object>> keShiYiSheng(int yiYuanID, int keShiID) {
        Map<String, Object> k = find("keShi", "keShiBiaoID", keShiID);
        if (k == null || num(k.get("yiYuanBiaoID")) != yiYuanID) return List.of();
        return where("yiSheng", "keShiBiaoID", keShiID).stream().map(d -> pick(d, "yiShengBiaoID", "mingCheng")).toList();
    }

    // ---- the patient's doctors and what they send

    List<Map<String, Object>> yiShengLieBiao(int huanZheID, int page, int size, String name) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> g : newestFirst(patients("yiShengGuanXi", huanZheID), "yiShengBiaoID")) {
            Map<String, Object> d = find("yiSheng", "yiShengBiaoID", num(g.get("yiShengBiaoID")));
            if (d == null || !matches(d.get("mingCheng"), name)) continue;
            mine.add(obj("yiShengBiaoId", d.get("yiShengBiaoID"), "mingCheng", d.get("mingCheng"),
                    "touXiang", d.get("touXiang"), "KeShi", keShiOf(d).get("mingChen"), "createTime", g.get("createTime")));
        }
        return page(mine, page, size);
    }

    Map<String, Object> yiShengXiangQing(int id) {
        Map<String, Object> d = get("yiSheng", "yiShengBiaoID", id, "医生");
        Map<String, Object> r = pick(d, "mingCheng", "xingBie", "nianlin", "touXiang", "shanChangLingYu", "jingYanJianJie");
        r.put("KeShi", keShiOf(d).get("mingChen"));
        r.put("yiYuan", yiYuanOf(d).get("yiYuanMingChen"));
        return r;
    }

    boolean deleteYiSheng(int huanZheID, int yiShengID) {
        return t.get("yiShengGuanXi").removeIf(g -> num(g.get("huanZheID")) == huanZheID && num(g.get("yiShengBiaoID")) == yiShengID);
    }

    List<Map<String, Object>> jianYi(int huanZheID, int page, int size) {
        return page(newestFirst(patients("jianYi", huanZheID), "yiShengJianYiBiaoID"), page, size).stream()
                .map(j -> pick(j, "yiShengJianYiBiaoID", "neiRong", "createTime")).toList();
    }

    Map<String, Object> jianYiXiangQing(int id) {
        Map<String, Object> j = get("jianYi", "yiShengJianYiBiaoID", id, "建议");
        Map<String, Object> d = doctorOf(j);
        return obj("jianYi", j.get("neiRong"), "mingCheng", d.get("mingCheng"), "nianLing", d.get("nianlin"),
                "xingBie", d.get("xingBie"), "touXiang", d.get("touXiang"), "keShi", keShiOf(d).get("mingChen"),
                "yiYuan", yiYuanOf(d).get("yiYuanMingChen"));
    }

    List<Map<String, Object>> fuCha(int huanZheID) {
        return patients("fuCha", huanZheID).stream()
                .sorted(Comparator.comparing((Map<String, Object> f) -> str(f.get("zhenDuanShiJian"))).reversed())
                .map(f -> {
                    Map<String, Object> d = doctorOf(f);
                    return obj("fuChaTiXingID", f.get("fuChaTiXingID"), "zhenDuanShiJian", f.get("zhenDuanShiJian"),
                            "mingCheng", d.get("mingCheng"), "touXiang", d.get("touXiang"), "xingBie", d.get("xingBie"),
                            "nianLing", d.get("nianlin"), "yiYuanMingCheng", yiYuanOf(d).get("yiYuanMingChen"));
                }).toList();
    }

    Map<String, Object> fuChaXiangQing(int id) {
        Map<String, Object> f = get("fuCha", "fuChaTiXingID", id, "复查提醒");
        Map<String, Object> r = pick(f, "fuChaTiXingID", "zhenDuanShiJian", "diDian", "neiRong");
        r.put("mingCheng", doctorOf(f).get("mingCheng"));
        return r;
    }

    List<Map<String, Object>> xiaoXi(int huanZheID, int page, int size) {
        return page(newestFirst(patients("xiaoXi", huanZheID), "xiaoXiID"), page, size);
    }

    List<Map<String, Object>> yiShengTiXing(int huanZheID, int page, int size) {
        return page(newestFirst(patients("yiShengTiXing", huanZheID), "yiShengTiXingID"), page, size);
    }

    // ---- tips, complaints, version, pages

    List<Map<String, Object>> tieShi(int page, int size) {
        return page(t.get("tieShi"), page, size).stream().map(s -> {
            Map<String, Object> r = pick(s, "tieShiBiaoID", "biaoTi", "neiRong", "leiXing", "tuPianLuJing");
            r.put("tiaoZhuanLuJing", base + StandInServer.TIP + "?tipsId=" + num(s.get("tieShiBiaoID")));
            return r;
        }).toList();
    }

    boolean addTouSu(Map<String, Object> sm) {
        int huanZheID = num(sm.get("huanZheID"));
        if (find("huanZhe", "huanZheBiaoID", huanZheID) == null) return false;
        if (str(sm.get("touSuNeiRong")).isBlank() && str(sm.get("tuPianDiZhi")).isBlank()) return false;
        t.get("touSu").add(obj("touSuBiaoID", newId(), "huanZheID", huanZheID, "touSuNeiRong", sm.get("touSuNeiRong"),
                "tuPianDiZhi", sm.get("tuPianDiZhi"), "createTime", now()));
        return true;
    }

    /** The platform's latest version if it is newer than bbh, else id 0. */
    void release(int bbh, String bb, String lypt, String apkUrl) {
        t.get("banBen").add(obj("id", newId(), "bbh", bbh, "bb", bb, "lypt", lypt, "apkUrl", apkUrl));
    }

    Map<String, Object> banBen(String bbh, String lypt) {
        int current = num(bbh);
        return t.get("banBen").stream().filter(v -> lypt.equals(v.get("lypt")) && num(v.get("bbh")) > current)
                .max(Comparator.comparingInt(v -> num(v.get("bbh"))))
                .map(v -> pick(v, "id", "apkUrl", "bbh", "bb", "lypt")).orElse(obj("id", 0));
    }

    String tipPage(int id) {
        Map<String, Object> s = get("tieShi", "tieShiBiaoID", id, "小贴士");
        return html(str(s.get("biaoTi")), "<p>" + escape(str(s.get("neiRong"))) + "</p>");
    }

    String faqPage() {
        return html("常见问题", t.get("wenDa").stream()
                .map(w -> "<h3>" + escape(str(w.get("wen"))) + "</h3><p>" + escape(str(w.get("da"))) + "</p>")
                .collect(Collectors.joining()));
    }

    // ---- helpers

    static int num(Object v) {
        if (v == null) return 0;
        if (v instanceof Number n) return n.intValue();
        String s = v.toString().trim();
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static String str(Object v) {
        return v == null ? "" : v.toString();
    }

    private int newId() {
        return ++lastId;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A map of the given key/value pairs, leaving out null values. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            if (r.get(k) != null) m.put(k, r.get(k));
        }
        return m;
    }

    private Map<String, Object> find(String table, String idKey, int id) {
        for (Map<String, Object> r : t.get(table)) {
            if (num(r.get(idKey)) == id) return r;
        }
        return null;
    }

    /** Like find, but a missing record is a 404 naming what was looked for. */
    private Map<String, Object> get(String table, String idKey, int id, String what) {
        Map<String, Object> r = find(table, idKey, id);
        if (r == null) throw new Failure(404, what + "不存在");
        return r;
    }

    /** The patient's record with that id (id 0: a new one, added to the table). */
    private Map<String, Object> ownRecord(String table, String idKey, int id, int huanZheID, String what) {
        if (id <= 0) {
            Map<String, Object> r = obj(idKey, newId(), "createTime", now());
            t.get(table).add(r);
            return r;
        }
        Map<String, Object> r = get(table, idKey, id, what);
        if (num(r.get("huanZheID")) != huanZheID) throw new Failure(404, what + "不存在");
        return r;
    }

    private List<Map<String, Object>> where(String table, String key, int value) {
        return t.get(table).stream().filter(r -> num(r.get(key)) == value).toList();
    }

    /** The patient's records in a table; an unknown patient is a 404. */
    private List<Map<String, Object>> patients(String table, int huanZheID) {
        patient(huanZheID);
        return where(table, "huanZheID", huanZheID);
    }

    private Map<String, Object> patient(int huanZheID) {
        return get("huanZhe", "huanZheBiaoID", huanZheID, "患者");
    }

    private Map<String, Object> patientByPhone(String phone) {
        return t.get("huanZhe").stream().filter(p -> phone.equals(p.get("shouJiHao"))).findFirst().orElse(null);
    }

    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private Map<String, Object> tiXingOf(Map<String, Object> yaoPin) {
        return find("yaoPinTiXing", "huanZheDeYaoID", num(yaoPin.get("huanZheDeYaoBiaoID")));
    }

    private Map<String, Object> doctorOf(Map<String, Object> r) {
        Map<String, Object> d = find("yiSheng", "yiShengBiaoID", num(r.get("yiShengBiaoID")));
        return d == null ? Map.of() : d;
    }

    private Map<String, Object> keShiOf(Map<String, Object> doctor) {
        Map<String, Object> k = find("keShi", "keShiBiaoID", num(doctor.get("keShiBiaoID")));
        return k == null ? Map.of() : k;
    }

    private Map<String, Object> yiYuanOf(Map<String, Object> doctor) {
        Map<String, Object> h = find("yiYuan", "yiYuanBiaoID", num(keShiOf(doctor).get("yiYuanBiaoID")));
        return h == null ? Map.of() : h;
    }

    private String leiBie(Map<String, Object> yaoPin) {
        if (!str(yaoPin.get("yaoPinLeiBieMingCheng")).isEmpty()) return str(yaoPin.get("yaoPinLeiBieMingCheng"));
        Map<String, Object> c = find("yaoPinLeiXing", "yaoPinLeiXingBiaoID", num(yaoPin.get("yaoPinLeiBieID")));
        return c == null ? null : str(c.get("yaoPinLeiXingMingChen"));
    }

    /** The alarm of a reminder at a time today, made on first asking. */
    private Map<String, Object> naoZhong(Map<String, Object> tx, String time) {
        int id = num(tx.get("yaoPinTiXingBiaoID"));
        String today = LocalDate.now().toString();
        Map<String, Object> n = t.get("naoZhong").stream().filter(a -> num(a.get("yaoPinTiXingBiaoID")) == id
                && today.equals(a.get("riQi")) && time.equals(a.get("tiXingShiJian"))).findFirst().orElse(null);
        if (n == null) {
            n = obj("naoZhongBiaoID", newId(), "yaoPinTiXingBiaoID", id, "riQi", today, "tiXingShiJian", time);
            t.get("naoZhong").add(n);
        }
        Map<String, Object> y = find("yaoPin", "huanZheDeYaoBiaoID", num(tx.get("huanZheDeYaoID")));
        Map<String, Object> r = pick(tx, "kaiShiShiJian", "jieShuShiJian", "meiCiYongLiang", "yongLiangDanWei",
                "tiXingLeiXing", "huanZheDeYaoID");
        r.put("naoZhongBiaoID", n.get("naoZhongBiaoID"));
        if (y != null) r.putAll(obj("yaoPinMingCheng", y.get("yaoPinMingChen"), "yaoPinTuPian", y.get("tuPian")));
        return r;
    }

    /** Today lies in the reminder's dates and on one of its weekdays ("星期一,三"). */
    private static boolean fallsToday(Map<String, Object> tx) {
        LocalDate today = LocalDate.now();
        LocalDate from = date(str(tx.get("kaiShiShiJian"))), to = date(str(tx.get("jieShuShiJian")));
        String days = str(tx.get("yongYaoPinLv"));
        return (from == null || !today.isBefore(from)) && (to == null || !today.isAfter(to))
                && (days.isEmpty() || days.indexOf(WEEKDAYS.charAt(today.getDayOfWeek().getValue() - 1)) >= 0);
    }

    /** The earlier of the medicine's expiry date and its use-by date once opened. */
    private static String expiry(Map<String, Object> y) {
        LocalDate a = date(str(y.get("jieZhiRiQi"))), b = date(str(y.get("youXiaoQiXian")));
        LocalDate d = a == null ? b : b == null || a.isBefore(b) ? a : b;
        return d == null ? "" : d.toString();
    }

    /** 2 when the date is a day away or past, 1 when within a week, else 0. */
    private static int guoQi(String day) {
        LocalDate d = date(day);
        if (d == null) return 0;
        long left = ChronoUnit.DAYS.between(LocalDate.now(), d);
        return left <= 1 ? 2 : left <= 7 ? 1 : 0;
    }

    private static LocalDate date(String s) {
        try {
            return s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The first of a list of pictures, or null. */
    private static Object first(Object list) {
        return list instanceof List<?> l && !l.isEmpty() ? l.get(0) : null;
    }

    private static List<Integer> ids(String ids) {
        List<Integer> out = new ArrayList<>();
        for (String s : ids.split(",")) {
            try {
                if (!s.isBlank()) out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                throw new Failure(400, "编号应为逗号分隔的整数");
            }
        }
        return out;
    }

    private static boolean matches(Object name, String q) {
        return q == null || q.isBlank() || str(name).contains(q.trim());
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list, String idKey) {
        return list.stream().sorted(Comparator.comparing((Map<String, Object> r) -> str(r.get("createTime")))
                .thenComparingInt(r -> num(r.get(idKey))).reversed()).toList();
    }

    /** Page dangQianYe (from 1) of xianShiTiaoShu items. */
    private static <T> List<T> page(List<T> list, int page, int size) {
        if (page < 1 || size < 1) throw new Failure(400, "页码和每页条数应大于0");
        int from = (int) Math.min((long) (page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h2>" + escape(title) + "</h2>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
