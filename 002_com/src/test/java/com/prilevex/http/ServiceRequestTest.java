/*
 * Starts a JDK HttpServer on a free loopback port and registers service metadata whose Url entry
 * points at that port. Service methods are then called through L.service. The tests check the
 * request line, Content-Type and body the server received, and the reply as decoded. The handler
 * records three strings for each request, so request n's entries start at index 3n. Every request
 * gets reply as its body, so each test sets reply before calling.
 */
package com.prilevex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prilevex.DateTime;
import com.prilevex.lib.L;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.db.NaozhongSM;
import com.valrara.hz.memyy.servicemodel.BingLiSM;
import com.valrara.hz.memyy.servicemodel.HuanzheSM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The request a ServiceMethod sends for its arguments, as a local HTTP server receives it: the
 * Url template filled from the leading arguments, and a JSON body from the ones after "/".
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    private HttpServer server;
    /**
     * Per request, in order: the method with the raw path and query, the Content-Type header, and
     * the body text. The handler adds under a lock because it runs on the server's threads.
     */
    private final ArrayList<String> received = new ArrayList<String>();
    /**
     * This must be set before any request arrives, or the handler cannot encode it.
     */
    private String reply;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the metadata reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
                synchronized (received) {
                    received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                            + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
                    // A missing header is recorded as the text "null".
                    received.add(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
                    received.add(body.toString("UTF-8"));
                }
                byte[] bytes = reply.getBytes("UTF-8");
                // The response declares a fixed content length equal to the encoded reply.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();

        // Url arguments are formatted with the ymdhms parser and body dates with ms, both in
        // UTF-8. The [t] in a method's Url expands to the address registered under that name.
        // Parameters before "/" fill the {…} placeholders and then the query. Those after "/"
        // become JSON body members, and "~" makes the single argument the whole body.
        String metadata = "<ServiceMetadata>"
                + "<Config><Url DateParser=\"ymdhms\"/><Encoding DateParser=\"ms\" Charset=\"utf-8\"/><Decoding Charset=\"utf-8\"/></Config>"
                + "<Urls><Url Name=\"t\" Value=\"http://127.0.0.1:" + server.getAddress().getPort() + "/api\"/></Urls>"
                + "<Defaults CheckPayedNetwork=\"false\"/>"
                + "<ServiceMethods>"
                + "<ServiceMethod Name=\"get\" Method=\"Get\" Url=\"[t]/users/{id}/items\" Parameters=\"id,name,since,none\"/>"
                + "<ServiceMethod Name=\"post\" Method=\"Post\" Url=\"[t]/users/{id}\" Parameters=\"id/name,bingLi\"/>"
                + "<ServiceMethod Name=\"put\" Method=\"Put\" Url=\"[t]/models\" Parameters=\"/~\"/>"
                + "</ServiceMethods></ServiceMetadata>";
        ServiceMetadata.register(new ByteArrayInputStream(metadata.getBytes("UTF-8")), R.string.class);
        // An activity is set up after registration so the app context exists when requests run.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void leadingArgumentsFillThePathAndTheQuery() throws Exception {
        Calendar local = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the date formats exactly.
        local.clear();
        local.set(2023, Calendar.NOVEMBER, 15, 6, 13, 20);
        reply = "{\"huanZheBiaoID\":5,\"mingChen\":\"张三\"}";

        Result<HuanzheSM> result = new Result<HuanzheSM>();
        // 5 fills {id}. The name, the date and null go into the query in parameter order, with the
        // date formatted by ymdhms and null sent as an empty value.
        L.service.request("get").returns(HuanzheSM.class)
                .with(5, "王 五&", new DateTime(local.getTimeInMillis()), null).whenDone(result);
        result.await();

        // The name's characters are percent-encoded as UTF-8, with the space written as "+" and
        // "&" escaped. The date's colons become %3A.
        assertEquals("GET /api/users/5/items?name=%E7%8E%8B+%E4%BA%94%26&since=2023-11-15+06%3A13%3A20&none=", received.get(0));
        assertTrue(result.context.isSucceeded());
        // The reply's fields are decoded into the returned HuanzheSM.
        assertEquals(5, result.data.huanZheBiaoID);
        assertEquals("张三", result.data.mingChen);
    }

    @Test
    public void argumentsAfterTheSlashBecomeTheJsonBody() throws Exception {
        reply = "true";
        BingLiSM bingLi = new BingLiSM();
        bingLi.bingLiBiaoID = 9;
        Result<Boolean> posted = new Result<Boolean>();
        // 5 fills {id}. The name and bingLi follow "/", so they form a JSON object keyed by their
        // parameter names.
        L.service.request("post").returns(Boolean.class).with(5, "王五", bingLi).whenDone(posted);
        posted.await();

        assertEquals("POST /api/users/5", received.get(0));
        assertEquals("application/json; charset=utf-8", received.get(1));
        JSONObject body = new JSONObject(received.get(2));
        assertEquals("王五", body.getString("name"));
        assertEquals(9, body.getJSONObject("bingLi").getInt("bingLiBiaoID"));
        assertEquals(Boolean.TRUE, posted.data);

        // "~": the one argument is the body itself.
        NaozhongSM model = new NaozhongSM();
        model.autoID = 3;
        model.createTime = new DateTime(1700000000000L);
        Result<Boolean> put = new Result<Boolean>();
        L.service.request("put").returns(Boolean.class).with(model).whenDone(put);
        put.await();

        // The put is this test's second request, so its entries are at indexes 3 to 5, and index 5
        // holds its body.
        assertEquals("PUT /api/models", received.get(3));
        JSONObject modelBody = new JSONObject(received.get(5));
        assertEquals(3, modelBody.getInt("AutoID"));
        // The body date takes the ms parser's /Date(millis)/ form. The key AutoID matches what
        // JsonSerializationTest shows for this model.
        assertEquals("/Date(1700000000000)/", modelBody.getString("CreateTime"));
    }

    /**
     * A DataCallback that keeps the context and data it is given. await polls up to 500 times, 20
     * ms apart (about ten seconds), idling the main looper so a callback delivered there can run.
     * It fails with "no answer" if no callback came.
     */
    private static class Result<T> implements DataCallback<T> {
        ServiceContext context;
        T data;

        @Override
        public void run(ServiceContext context, T data) {
            this.context = context;
            this.data = data;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && context == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", context != null);
        }
    }
}
