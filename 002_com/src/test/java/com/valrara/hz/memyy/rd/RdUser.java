package com.valrara.hz.memyy.rd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prilevex.AppContext;
import com.prilevex.controls.ListBox;
import com.prilevex.http.ServiceMetadata;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.servicemodel.BingLiSM;
import com.valrara.hz.memyy.servicemodel.HuanzheSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The records and doctors tests' steps, as the user takes them: the app talks to the in-process
 * server stand-in; a screen the app starts opens on top (the one below pauses), and a screen that
 * finishes goes, the one below coming back (onRestart, onResume) as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RdUser {

    private StandInServer server;
    private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // On a free port, the service's Url pointed at it: tests elsewhere on the machine may hold 18080.
        server = StandInServer.start(0);
        serverAt(server.port());
        AppStore.autoId = 0;
        AppStore.isOK = false;
        AppStore.isChanged = -1;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app's service Url (service_metadata.xml) at the server on this port. */
    protected static void serverAt(int port) throws Exception {
        String metadata = new String(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.service_metadata).readAllBytes(), StandardCharsets.UTF_8);
        ServiceMetadata.register(new ByteArrayInputStream(metadata.replace("127.0.0.1:" + StandInServer.PORT,
                "127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8)), R.string.class);
    }

    /** The sample patient logs in: DengluActivity's request, and the session it keeps on success. */
    protected void logIn() {
        open(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        HuanzheSM[] answer = new HuanzheSM[1];
        ServiceShell.dengLuByShouJiHaoAndMiMaAndShouJiBiaoShi("13800138000", AppUtils.getMD5Str("123456"), "uuid",
                (context, data) -> answer[0] = data);
        waitFor(() -> answer[0] != null);
        AppStore.autoId = answer[0].huanZheBiaoID;
        AppStore.phone = answer[0].shouJiHao;
        AppStore.name = answer[0].mingChen;
        AppStore.sex = answer[0].xingBie;
        AppStore.age = answer[0].nianLin;
        AppStore.isOK = true; // name, sex and age are filled in
    }

    /** Logged in (unless already), the user is on the home screen, its records tab showing. */
    protected ShouYeActivity home() {
        if (AppStore.autoId == 0)
            logIn();
        ShadowToast.reset();
        ShouYeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), ShouYeActivity.class));
        Dialog guide = ShadowDialog.getLatestDialog(); // the records tab's first-run guide
        if (guide != null && guide.isShowing())
            guide.dismiss();
        settle();
        return home;
    }

    /** A record of the sample patient saved straight through the app's service (test data). */
    protected static void addRecord(String doctor, int doctorId, String date, String... photos) {
        BingLiSM sm = new BingLiSM();
        sm.huanZheID = AppStore.autoId;
        sm.createTime = date;
        sm.quYuMingChen = "杭州市";
        sm.yiYuanID = 1;
        sm.yiYuanMingChen = "杭州市第一人民医院";
        sm.keShiID = 1;
        sm.keShiMingChen = "心内科";
        sm.yiShengID = doctorId;
        sm.yiShengMingChen = doctor;
        sm.bingLiShuoMing = "血压偏高";
        sm.bingLingTuPianJiHe = new ArrayList<>(Arrays.asList(photos));
        sm.chuFangTuPianJiHe = new ArrayList<>(Arrays.asList("cf.jpg"));
        Boolean[] done = new Boolean[1];
        ServiceShell.addOrUpdateBingLi(sm, (context, data) -> done[0] = data);
        waitFor(() -> done[0] != null);
        assertTrue(done[0]);
    }

    // ---- screens

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (!screens.isEmpty())
            screens.get(screens.size() - 1).pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        if (!screens.isEmpty())
            screens.get(screens.size() - 1).stop();
        screens.add(controller);
        return controller.get();
    }

    /** Opens the app's own screens it started and closes those that finished, until none is left to do. */
    protected void settle() {
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                open(started);
                changed = true;
            } else if (screens.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> gone = screens.remove(screens.size() - 1);
                gone.pause();
                screens.get(screens.size() - 1).restart().resume();
                gone.stop().destroy();
                changed = true;
            }
        }
    }

    protected Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T top(Class<T> type) {
        assertTrue("on " + top(), type.isInstance(top()));
        return (T) top();
    }

    /** Idles (opening and closing screens) until done holds, or ten seconds pass. */
    protected void until(BooleanSupplier done) {
        for (int i = 0; i <= 1000 && !done.getAsBoolean(); i++) {
            settle();
            sleep();
        }
        settle();
    }

    /** Lets the app run this long (replies arrive, screens settle). */
    protected void idleFor(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            sleep();
        }
    }

    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i <= 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for a toast with this text (one shown since the last call; other tabs toast too). */
    protected void toast(String text) {
        until(() -> ShadowToast.showedToast(text));
        org.junit.Assert.assertTrue("no toast " + text + ", last " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Confirms the date picker the app shows, at the date it offers (today). */
    protected void confirmDate() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    // ---- views

    protected void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
        settle();
    }

    protected void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    protected void left(View screenOrTab) {
        click(screenOrTab.findViewById(R.id.daohangview_zuoce_RelativeLayout));
    }

    protected void right(View screenOrTab) {
        click(screenOrTab.findViewById(R.id.daohangview_youce_RelativeLayout));
    }

    protected static View view(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(view(screen), id);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a button of the dialog shown last. */
    protected void dialogClick(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The rows a list shows (not its pull-down and next-page rows). */
    protected static List<Object> rows(ListBox listBox) {
        ListView list = (ListView) listBox.getChildAt(0);
        ArrayList<Object> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
            if (!(list.getItemAtPosition(i) instanceof View))
                rows.add(list.getItemAtPosition(i));
        return rows;
    }

    protected void tapRow(ListBox listBox, int row) {
        ListView list = (ListView) listBox.getChildAt(0);
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        settle();
    }

    /** A long press on a row, as ListView reports it. */
    protected void pressRow(ListBox listBox, int row) {
        ListView list = (ListView) listBox.getChildAt(0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row + list.getHeaderViewsCount(), 0);
        settle();
    }

    /** Scrolls back to the top and pulls the list down far enough to refresh it. */
    protected void pull(ListBox listBox) {
        ListView list = (ListView) listBox.getChildAt(0);
        for (int i = 0; i < 100 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            list.scrollListBy(-list.getHeight() / 2); // as a finger scrolls back up
            settle();
        }
        touch(listBox, MotionEvent.ACTION_DOWN, 50);
        for (int step = 1; step <= 10; step++)
            touch(listBox, MotionEvent.ACTION_MOVE, 50 + 80 * step);
        touch(listBox, MotionEvent.ACTION_UP, 850);
    }

    private void touch(ListBox listBox, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        listBox.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    /** Scrolls to the last row, where an automatic list asks for its next page. */
    protected void scrollToEnd(ListBox listBox) {
        List<Object> rows = rows(listBox);
        listBox.scrollToItem(rows.get(rows.size() - 1));
        settle();
    }

    // ---- camera and gallery (the device's apps answer the intent the framework started)

    protected static void cameraPresent() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /** The camera app saves this picture where it was asked to and returns. */
    protected void takePhoto(Activity screen, Bitmap picture) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        write(picture, new File(AppContext.getFileLocationResolver().getFilePath("camera.jpg")));
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
    }

    /** The gallery returns this picture. */
    protected void pickPhoto(Activity screen, Bitmap picture) throws Exception {
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File file = File.createTempFile("gallery", ".png");
        write(picture, file);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    private static void write(Bitmap picture, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    protected static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A doctor's code as it would be printed: a QR code of the doctor's id. */
    protected static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                pixels[y * 300 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
    }
}
