/*
 * Tests the doctors tab of the home screen: listing, profiles, deletion, search and QR scanning,
 * all against the default server. A last test swaps in ManyDoctors, a local HTTP server that
 * serves the doctors list in pages of 20 and records every query. serverAt points the app at that
 * server by rewriting the port in the packaged service metadata. This lets the test check paging,
 * retries after failure, refresh and search by the exact requests sent. idleFor gives that
 * server's replies real time to arrive, and doctorsTab waits until the tab's own load has replaced
 * the home screen's.
 */
package com.valrara.hz.memyy.rd;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prilevex.controls.ListBox;
import com.prilevex.http.ServiceMetadata;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.AsAUser;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.SaoMaActivity;
import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.activity.SouSuoActivity;
import com.valrara.hz.memyy.activity.SouSuoJieGuoActivity;
import com.valrara.hz.memyy.activity.YiShengXiangQingActivity;
import com.valrara.hz.memyy.activity.YiShengXiangQingActivity2;
import com.valrara.hz.memyy.cellviewmodel.WoDeYiShengCellVM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * My doctors, from the home screen's doctors tab: one test a job, then the list's paging
 * and search rules.
 */
public class DoctorsTest extends AsAUser {

    /** The doctors tab, once both its loads (the home screen's, then the tab's own) have come. */
    private ShouYeActivity doctorsTab() {
        // The home screen loads the list once on its own. The first row's object is kept so the
        // tab's second load can be recognised by identity, even when both answers hold equal data.
        ShouYeActivity home = home();
        ListBox list = list(home, R.id.wodeyisheng_ListBox);
        waitFor(() -> !rows(list).isEmpty());
        Object first = rows(list).get(0);
        click(home, R.id.caidanview_wodeyisheng_LinearLayout);
        waitFor(() -> !rows(list).isEmpty() && rows(list).get(0) != first);
        return home;
    }

    /**
     * Reads the doctor name from the row's cell model, so the row must already be loaded.
     */
    private static String name(ListBox list, int row) {
        return ((WoDeYiShengCellVM) rows(list).get(row)).xingMing;
    }

    @Test
    public void theListShowsMyDoctors() {
        ShouYeActivity home = doctorsTab();
        ListBox list = list(home, R.id.wodeyisheng_ListBox);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("陈明", name(list, 0));
        assertEquals("王建国", name(list, 1));
        // The ListBox's first child is cast to a ListView. Child 1 is the second doctor's cell,
        // whose department and time are checked.
        View cell = ((android.widget.ListView) list.getChildAt(0)).getChildAt(1);
        assertEquals("内分泌科", text(cell, R.id.yisheng_keshi_TextView));
        assertEquals("2024-04-10", text(cell, R.id.yisheng_shijian_TextView));
    }

    @Test
    public void aDoctorOpensWithTheirProfile() {
        ShouYeActivity home = doctorsTab();
        ListBox list = list(home, R.id.wodeyisheng_ListBox);
        waitFor(() -> rows(list).size() == 2);
        // Tapping opens the profile, which fills in asynchronously, so the name is waited for
        // before the other fields are read.
        tapRow(list, 1);
        YiShengXiangQingActivity2 detail = top(YiShengXiangQingActivity2.class);
        waitFor(() -> text(detail, R.id.yishengziliao_xingming_TextView).equals("王建国"));
        assertEquals("男", text(detail, R.id.yishengziliao_xingbie_TextView));
        assertEquals("52岁", text(detail, R.id.yishengziliao_nianling_TextView));
        assertEquals("杭州市第一人民医院", text(detail, R.id.yishengziliao_danweimingcheng_TextView));
        assertEquals("心内科", text(detail, R.id.yishengziliao_keshi_TextView));
        assertEquals("高血压、冠心病", text(detail, R.id.yishengziliao_shanchanglingyu_TextView));
        left(detail);
        top(ShouYeActivity.class);
    }

    @Test
    public void aDoctorIsRemovedFromTheDetailOrByALongPress() {
        ShouYeActivity home = doctorsTab();
        ListBox list = list(home, R.id.wodeyisheng_ListBox);
        waitFor(() -> rows(list).size() == 2);
        // From the profile, the right button asks to delete. Yes removes the doctor and returns
        // home with one row left.
        tapRow(list, 0);
        right(top(YiShengXiangQingActivity2.class));
        clickInDialog(R.id.yesTextView_dialog);
        toast("删除成功");
        top(ShouYeActivity.class);
        assertEquals(1, rows(list).size());
        assertEquals("王建国", name(list, 0));

        // A long press deletes the other doctor. The refresh afterwards finds none on the server
        // either.
        pressRow(list, 0);
        clickInDialog(R.id.yesTextView_dialog);
        toast("删除成功");
        assertEquals(0, rows(list).size());
        pull(list); // the server no longer has them either
        toast("没有医生");
    }

    @Test
    public void doctorsAreFoundByNameAndOpenFromTheResults() {
        ShouYeActivity home = doctorsTab();
        right(home);
        SouSuoActivity search = top(SouSuoActivity.class);
        // A one-character search matches one of the two doctors.
        type(search, R.id.sousuo_neirong_EditText, "王");
        click(search, R.id.sousuo_ImageView_RelativeLayout);
        ListBox results = list(top(SouSuoJieGuoActivity.class), R.id.wodeyishengsousuojieguo_ListBox);
        waitFor(() -> rows(results).size() == 1);
        assertEquals("王建国", name(results, 0));

        tapRow(results, 0);
        YiShengXiangQingActivity2 detail = top(YiShengXiangQingActivity2.class);
        waitFor(() -> text(detail, R.id.yishengziliao_xingming_TextView).equals("王建国"));
        left(detail); // back past the results and the search box
        top(ShouYeActivity.class);
    }

    @Test
    public void aScannedDoctorsCodeOpensThatDoctor() throws Exception {
        ShouYeActivity home = doctorsTab();
        ListBox list = list(home, R.id.wodeyisheng_ListBox);
        waitFor(() -> rows(list).size() == 2);
        // On the doctors tab the left button opens the scanner. A picture with no code only
        // toasts.
        left(home); // the tab's left button
        SaoMaActivity scan = top(SaoMaActivity.class);
        takePhoto(picture(40, 30));
        toast("没有识别到二维码");
        // Back on the home screen the doctors reload (one was removed meanwhile, elsewhere).
        this.<Boolean>await(done -> ServiceShell.deleteYiSheng(AppStore.autoId, 3, done));
        // The deletion went straight through the service, so only the reload on returning home can
        // show it.
        left(scan);
        top(ShouYeActivity.class);
        waitFor(() -> rows(list).size() == 1);

        // A second scan: a blank shot, a tap on the viewfinder to scan again, then a QR code of id
        // 2, which opens that doctor's profile.
        left(home);
        scan = top(SaoMaActivity.class);
        takePhoto(picture(40, 30));
        click(scan, R.id.viewfinder_view); // again
        takePhoto(qrCode("2"));
        YiShengXiangQingActivity2 doctor = top(YiShengXiangQingActivity2.class);
        waitFor(() -> text(doctor, R.id.yishengziliao_xingming_TextView).equals("李秀英"));
        // The profile fields are checked together as one joined string.
        assertEquals("女45岁杭州市第一人民医院心内科心律失常", text(doctor, R.id.yishengziliao_xingbie_TextView)
                + text(doctor, R.id.yishengziliao_nianling_TextView) + text(doctor, R.id.yishengziliao_danweimingcheng_TextView)
                + text(doctor, R.id.yishengziliao_keshi_TextView) + text(doctor, R.id.yishengziliao_shanchanglingyu_TextView));
        // Back, then the left button, go back to the scan screen; yes ends the scan at home.
        doctor.onBackPressed();
        click(top(SaoMaActivity.class), R.id.viewfinder_view);
        takePhoto(qrCode("2"));
        left(top(YiShengXiangQingActivity2.class));
        click(top(SaoMaActivity.class), R.id.viewfinder_view);
        takePhoto(qrCode("2"));
        // The current first row object is kept so the reload after the right button can be
        // detected as a new object.
        Object first = rows(list).get(0);
        right(top(YiShengXiangQingActivity2.class));
        top(ShouYeActivity.class);
        waitFor(() -> !rows(list).isEmpty() && rows(list).get(0) != first); // reloaded
    }

    @Test
    public void theFirstDoctorScreenOnTheScanRouteIsLeftByBackOrLeft() {
        ShouYeActivity home = home();
        // Runs the scan route twice, leaving first by the system back and then by the screen's
        // left button. Both ways must end on the home screen.
        for (boolean back : new boolean[] {true, false}) {
            L.push(YiShengXiangQingActivity.class, "saomaactivity", "2");
            YiShengXiangQingActivity doctor = top(YiShengXiangQingActivity.class);
            if (back)
                doctor.onBackPressed();
            else
                left(doctor);
            waitFor(() -> top() == home);
        }
    }

    /** A doctor's code as it would be printed: a QR code of the doctor's id. */
    private static Bitmap qrCode(String text) throws Exception {
        // Encodes the text as a 300 by 300 QR matrix and copies it into pixels row by row at index
        // y * 300 + x. Set modules become opaque black and the rest opaque white, which the
        // ARGB_8888 bitmap takes as they are.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                pixels[y * 300 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
    }

    /** Points the app's service Url (service_metadata.xml) at the server on this port. */
    private static void serverAt(int port) throws Exception {
        String metadata = new String(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.service_metadata).readAllBytes(), StandardCharsets.UTF_8);
        ServiceMetadata.register(new ByteArrayInputStream(metadata.replace("127.0.0.1:" + StandInServer.PORT,
                "127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8)), R.string.class);
    }

    /** Lets the app run this long (replies arrive, screens settle). */
    private void idleFor(int millis) throws InterruptedException {
        // Counts wall-clock time and drives the app every 10 ms, so replies from a real server
        // thread can arrive. It always waits the full span, even when nothing is pending.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            drive();
            Thread.sleep(10);
        }
    }

    /** The doctors list of a patient with many doctors: pages of 20 as asked, the rest of the app unanswered. */
    private static class ManyDoctors implements AutoCloseable {
        /**
         * asked records every decoded query in arrival order. total is how many doctors exist, and
         * fail makes every answer an empty 500; both can be changed while the server runs.
         */
        final HttpServer http;
        final List<String> asked = new ArrayList<>();
        int total = 45;
        boolean fail;

        ManyDoctors() throws Exception {
            // Port 0 lets the system pick a free port, which serverAt later reads back through
            // getAddress.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Only the doctors list of patient 1 is answered. The test sets the same patient id in
            // AppStore.
            http.createContext("/memyh/huanZhe/1/yiSheng", exchange -> {
                String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
                asked.add(query);
                // Cuts the page number out of the query: dangQianYe=2&… gives 2.
                int page = Integer.parseInt(query.replaceAll(".*dangQianYe=(\\d+).*", "$1"));
                StringBuilder json = new StringBuilder("[");
                // Page p holds ids (p - 1) * 20 + 1 up to p * 20, capped at total. With 45
                // doctors, page 3 gives 41 to 45, and page 4 starts at 61, past the cap, so it is
                // an empty array. A comma goes before every entry except the page's first.
                for (int id = (page - 1) * 20 + 1; id <= Math.min(page * 20, total); id++)
                    json.append(id > (page - 1) * 20 + 1 ? "," : "").append("{\"yiShengBiaoId\":").append(id)
                            .append(",\"mingCheng\":\"医生").append(id).append("\",\"createTime\":\"2024-01-01 08:00:00\"}");
                byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
                // A failure sends status 500 with length -1, which means no body, so nothing is
                // written.
                exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : body.length);
                if (!fail)
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                exchange.close();
            });
            http.start();
        }

        @Override
        public void close() {
            // Stops at once, without waiting for exchanges still in progress.
            http.stop(0);
        }
    }

    @Test
    public void theListsPagingAndSearchRules() throws Exception {
        try (ManyDoctors server = new ManyDoctors()) {
            // The patient id must match the 1 in the server's path.
            AppStore.autoId = 1; // the sample patient's session
            AppStore.isOK = true;
            serverAt(server.http.getAddress().getPort());
            ShouYeActivity home = doctorsTab();
            ListBox list = list(home, R.id.wodeyisheng_ListBox);
            waitFor(() -> rows(list).size() == 20);
            // The first request asks for page 1 of 20 with an empty name filter.
            assertEquals("dangQianYe=1&xianShiTiaoShu=20&yiShengMingCheng=", server.asked.get(server.asked.size() - 1));

            // The next page as the end comes into view, up to a page that brings nothing.
            scrollToEnd(list);
            waitFor(() -> rows(list).size() == 40);
            scrollToEnd(list);
            waitFor(() -> rows(list).size() == 45);
            // Page 4 comes back empty, which brings the toast. Scrolling again after that sends
            // nothing, as the unchanged request count shows.
            scrollToEnd(list);
            toast("没有医生");
            int asked = server.asked.size();
            assertEquals("dangQianYe=4&xianShiTiaoShu=20&yiShengMingCheng=", server.asked.get(asked - 1));
            scrollToEnd(list);
            idleFor(500);
            assertEquals(asked, server.asked.size());

            // Refresh starts again at page 1 and replaces the rows; a failed page is asked for again.
            pull(list);
            waitFor(() -> rows(list).size() == 20);
            server.fail = true;
            // With failures on, the two new requests are the refresh's page 1 and a failing page
            // 2. Once failures are off, the next scroll asks for page 2 again with the same query.
            scrollToEnd(list);
            waitFor(() -> server.asked.size() == asked + 2);
            idleFor(500);
            server.fail = false;
            scrollToEnd(list);
            waitFor(() -> rows(list).size() == 40);
            assertEquals("dangQianYe=2&xianShiTiaoShu=20&yiShengMingCheng=", server.asked.get(asked + 1));
            assertEquals(server.asked.get(asked + 1), server.asked.get(asked + 2));
            // A failed refresh keeps the rows, and the next page is the one after them.
            server.fail = true;
            pull(list);
            // The failed refresh is the fourth request since the count was taken. The scroll after
            // it asks for page 3, taking the list from 40 to 45.
            waitFor(() -> server.asked.size() == asked + 4);
            idleFor(500);
            server.fail = false;
            scrollToEnd(list);
            waitFor(() -> rows(list).size() == 45);

            // An empty answer says so.
            server.total = 0;
            pull(list);
            toast("没有医生");

            // A search pages the same way, by the name searched for.
            server.total = 25;
            right(home);
            SouSuoActivity search = top(SouSuoActivity.class);
            click(search, R.id.sousuo_ImageView_RelativeLayout);
            toast("内容不能为空");
            // The spaces around the typed name do not reach the query, which carries 医生 alone.
            // With 25 doctors, page 2 brings the last five.
            type(search, R.id.sousuo_neirong_EditText, " 医生 ");
            click(search, R.id.sousuo_ImageView_RelativeLayout);
            ListBox results = list(top(SouSuoJieGuoActivity.class), R.id.wodeyishengsousuojieguo_ListBox);
            waitFor(() -> rows(results).size() == 20);
            scrollToEnd(results);
            waitFor(() -> rows(results).size() == 25);
            assertEquals("dangQianYe=2&xianShiTiaoShu=20&yiShengMingCheng=医生", server.asked.get(server.asked.size() - 1));
        }
    }
}
