package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the app server's stand-in that the app's jobs rest on, over HTTP as the app sends. */
public class StandInServerTest {
    private StandInServer server;
    private final HttpClient client = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registersWithTheSentCodeAndLogsInWithTheRightPasswordOnly() throws Exception {
        String register = "{\"shouJiHao\":\"13900000001\",\"yanZhengMa\":\"%s\",\"miMa\":\"md5a\",\"mingChen\":\"李四\",\"nianLin\":30,\"xingBie\":1}";
        String code = send("POST", "/memyh/yanZhengMa", "{\"shouJiHao\":\"13900000001\",\"laiYuan\":1}");
        assertEquals("false", send("POST", "/memyh/huanZhe", String.format(register, code.equals("000000") ? "111111" : "000000")));
        assertEquals("true", send("POST", "/memyh/huanZhe", String.format(register, code)));
        assertEquals("false", send("POST", "/memyh/huanZhe", String.format(register, code)));

        String login = "{\"shouJiHao\":\"13900000001\",\"miMa\":\"%s\",\"shouJiBiaoShi\":\"device\"}";
        assertEquals("{\"huanZheBiaoID\":0}", send("POST", "/memyh/huanZhe/dengLu", String.format(login, "wrong")));
        assertTrue(send("POST", "/memyh/huanZhe/dengLu", String.format(login, "md5a")).matches("\\{\"huanZheBiaoID\":[1-9]\\d*,\"mingChen\":\"李四\".*\"token\":.*"));

        // a password reset needs a fresh code, for a phone that is registered
        assertEquals("您的手机还没有注册", send("POST", "/memyh/yanZhengMa", "{\"shouJiHao\":\"13900000009\",\"laiYuan\":2}"));
        String reset = "{\"shouJiHao\":\"13900000001\",\"yanZhengMa\":\"%s\",\"miMa\":\"md5b\"}";
        assertEquals("false", send("POST", "/memyh/huanZhe/wangJiMiMa", String.format(reset, code)));
        code = send("POST", "/memyh/yanZhengMa", "{\"shouJiHao\":\"13900000001\",\"laiYuan\":2}");
        assertEquals("true", send("POST", "/memyh/huanZhe/wangJiMiMa", String.format(reset, code)));
        assertEquals("{\"huanZheBiaoID\":0}", send("POST", "/memyh/huanZhe/dengLu", String.format(login, "md5a")));
    }

    @Test
    public void listsPagesNewestFirstAndSearchesByName() throws Exception {
        for (String name : new String[] {"阿司匹林肠溶片", "二甲双胍片", "阿莫西林胶囊"}) {
            send("POST", "/memyh/yaoPin", "{\"huanZheID\":1,\"yaoPinMingChen\":\"" + name + "\"}");
        }
        String list = "/memyh/huanZhe/1/yaoPin?dangQianYe=%d&xianShiTiaoShu=2&yaoPinMingCheng=%s";
        assertEquals("[阿莫西林胶囊, 二甲双胍片]", names(send("GET", String.format(list, 1, ""))));
        assertEquals("[阿司匹林肠溶片]", names(send("GET", String.format(list, 2, ""))));
        assertEquals("[]", send("GET", String.format(list, 3, "")));
        assertEquals("[阿莫西林胶囊, 阿司匹林肠溶片]", names(send("GET", String.format(list, 1, URLEncoder.encode("阿", StandardCharsets.UTF_8)))));
        // the sample patient's doctors, by name
        assertEquals("[陈明]", names(send("GET", "/memyh/huanZhe/1/yiSheng?dangQianYe=1&xianShiTiaoShu=20&yiShengMingCheng=%E9%99%88")));
    }

    private static String names(String json) {
        return json.replaceAll("\\{[^}]*?\"(?:mingCheng)\":\"([^\"]*)\"[^}]*\\}", "$1").replace(",", ", ");
    }

    private String send(String method, String path) throws Exception {
        return send(method, path, null);
    }

    private String send(String method, String path, String json) throws Exception {
        HttpResponse<String> r = request(method, path, json);
        assertEquals(r.body(), 200, r.statusCode());
        return r.body();
    }

    private HttpResponse<String> request(String method, String path, String json) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(uri(path));
        if (json == null) {
            b.method(method, HttpRequest.BodyPublishers.noBody());
        } else {
            b.header("content-type", "application/json; charset=utf-8").method(method, HttpRequest.BodyPublishers.ofString(json));
        }
        return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private URI uri(String path) {
        return URI.create("http://127.0.0.1:" + server.port() + path);
    }
}
