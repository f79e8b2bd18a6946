/*
 * Plain JUnit checks of JsonSerializer and JsonDeserializer on the app's models. Keys follow the
 * names the models declare, and null fields are left out. Loosely typed input is accepted, and
 * lists and maps convert in both directions. Dates are parsed with YmdHmsDateParser. TIME is built
 * from local calendar fields, so the formatted text matches in any time zone.
 */
package com.prilevex.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prilevex.DateTime;
import com.valrara.hz.memyy.db.NaozhongSM;
import com.valrara.hz.memyy.servicemodel.BingLiSM;
import com.valrara.hz.memyy.servicemodel.YiShengTiXingSM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The @JsonField rules every request and reply rests on, with the app's own models.
 */
public class JsonSerializationTest {

    /**
     * time() zeroes milliseconds, so round trips compare exactly.
     */
    private static final long TIME = time(2023, Calendar.NOVEMBER, 15, 6, 13, 20); // local time

    @Test
    public void objectGoesToJsonAndBackWithNullsLeftOut() throws Exception {
        NaozhongSM sm = new NaozhongSM();
        sm.autoID = 7;
        sm.yonghuMing = "王五";
        sm.createTime = new DateTime(TIME);

        // The serializer takes the date parser, which writes createTime as ymdhms text.
        JSONObject json = new JSONObject(new JsonSerializer(new YmdHmsDateParser()).serialize(sm));
        assertEquals(7, json.getInt("AutoID"));
        assertEquals("王五", json.getString("yonghuMing"));
        assertEquals("2023-11-15 06:13:20", json.getString("CreateTime"));
        assertFalse(json.has("tixingPinlv"));
        assertEquals(4, json.length()); // and tixingCishu, an int, as 0

        NaozhongSM back = (NaozhongSM) new JsonDeserializer().deserialize(json.toString(), NaozhongSM.class);
        assertEquals(7, back.autoID);
        assertEquals("王五", back.yonghuMing);
        assertEquals(TIME, back.createTime.getTime());
        assertNull(back.tixingPinlv);

        // The quoted number becomes an int, the explicit null stays null, and the unknown key is
        // ignored.
        NaozhongSM loose = (NaozhongSM) new JsonDeserializer().deserialize(
                "{\"AutoID\":\"3\",\"yonghuMing\":null,\"unknown\":1}", NaozhongSM.class);
        assertEquals(3, loose.autoID);
        assertNull(loose.yonghuMing);
    }

    @Test
    public void listsOfObjectsAndOfStringsBothWays() throws Exception {
        // Given a JSON array and an element class, deserialize returns an ArrayList of that class.
        // A missing list field stays null.
        ArrayList<?> list = (ArrayList<?>) new JsonDeserializer().deserialize(
                "[{\"bingLiBiaoID\":1,\"chuFangTuPianJiHe\":[\"a.jpg\",\"b.jpg\"]},{\"bingLiBiaoID\":2}]", BingLiSM.class);
        assertEquals(2, list.size());
        BingLiSM first = (BingLiSM) list.get(0);
        BingLiSM second = (BingLiSM) list.get(1);
        assertEquals(1, first.bingLiBiaoID);
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), first.chuFangTuPianJiHe);
        assertEquals(2, second.bingLiBiaoID);
        assertNull(second.chuFangTuPianJiHe);

        // serialize accepts the list itself and writes a JSON array.
        JSONArray array = new JSONArray(new JsonSerializer(null).serialize(list));
        assertEquals("b.jpg", array.getJSONObject(0).getJSONArray("chuFangTuPianJiHe").getString(1));
        assertFalse(array.getJSONObject(1).has("chuFangTuPianJiHe"));

        // A POST body of named values: null values are left out.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("bingLi", first);
        body.put("beiZhu", null);
        // Only bingLi is written, because the null value is left out.
        JSONObject map = new JSONObject(new JsonSerializer(null).serialize(body));
        assertEquals(1, map.length());
        assertEquals(1, map.getJSONObject("bingLi").getInt("bingLiBiaoID"));
    }

    /**
     * A model with one primitive boolean field, keyed "on" by its JsonField.
     */
    public static class Switch {
        @JsonField(name = "on")
        public boolean on;
    }

    @Test
    public void booleansAndBoxedNumbersAndAnEmptyObject() throws Exception {
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("on", true);
        body.put("size", 5L);
        body.put("rate", 1.5);
        JSONObject json = new JSONObject(new JsonSerializer(null).serialize(body));
        // The boxed Boolean, Long and Double are all written, and the Double keeps its fraction.
        assertEquals(3, json.length());
        assertEquals(1.5, json.getDouble("rate"), 0);
        // The same JSON read as a Switch sets the primitive field through its JsonField name.
        assertTrue(((Switch) new JsonDeserializer().deserialize(json.toString(), Switch.class)).on);
        // A fresh YiShengTiXingSM writes no members at all.
        assertEquals("{}", new JsonSerializer(null).serialize(new YiShengTiXingSM()));
    }

    @Test
    public void datesAsTheServiceMetadataNamesThem() throws Exception {
        // ymdhms, the parser service_metadata.xml names, is chosen from the text
        assertEquals(TIME, readCreateTime("2023-11-15 06:13:20"));
        // Formatting the same instant gives back the text that was parsed.
        assertEquals("2023-11-15 06:13:20", new YmdHmsDateParser().serialize(new DateTime(TIME)));
    }

    /**
     * clear() zeroes all fields, milliseconds included, before the set. month is a zero-based
     * Calendar constant.
     */
    private static long time(int year, int month, int day, int hour, int minute, int second) {
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(year, month, day, hour, minute, second);
        return local.getTimeInMillis();
    }

    /**
     * Deserializes with no parser supplied, so the date format is recognized from the text.
     */
    private static long readCreateTime(String text) throws Exception {
        JSONObject json = new JSONObject();
        json.put("CreateTime", text);
        return ((NaozhongSM) new JsonDeserializer().deserialize(json.toString(), NaozhongSM.class)).createTime.getTime();
    }
}
