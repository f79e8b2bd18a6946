package com.valrara.hz.memyy.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.riqi.picker.Gundongqi;
import com.valrara.hz.memyy.servicemodel.HuanZheDeYaoSM;
import com.valrara.hz.memyy.servicemodel.YaoPinTiXingSM;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The reminders area's test run: the server stand-in, the sample patient (张伟, id 1) logged in, a
 * host screen to push from, the media player's shadow answering every sound, and the user's
 * moves (tap, drag a wheel, confirm a dialog, wait for the server).
 */
public class ReminderRun {

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    public final Activity host;
    private final StandInServer server;

    public ReminderRun() throws Exception {
        server = startServer();
        AppStore.autoId = 1;
        AppStore.name = "张伟";
        // as DengluActivity keeps it (SharedSetting's editor would outlive this test's application)
        app.getSharedPreferences(SharedSetting.APP_ID, Context.MODE_PRIVATE).edit().putString("huanzheid", "1").commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The app's Url names port 18080, which another test run on this machine may hold a while. */
    private static StandInServer startServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return StandInServer.start(StandInServer.PORT);
            } catch (java.net.BindException e) {
                if (i == 600)
                    throw e;
                Thread.sleep(200);
            }
        }
    }

    public void stop() {
        server.stop();
    }

    // ---- the server, through the app's ServiceShell

    /** A new medicine of the patient with its photos' names on the server; its id. */
    public int medicine(String name, String... photos) {
        HuanZheDeYaoSM sm = new HuanZheDeYaoSM();
        sm.huanZheID = 1;
        sm.yaoPinMingChen = name;
        sm.tuPian = new ArrayList<String>(Arrays.asList(photos));
        return this.<HuanZheDeYaoSM>await(done -> ServiceShell.addOrUpdateYaoPin(sm, done)).huanZheDeYaoBiaoID;
    }

    /** A reminder for the medicine at the given times, "星期一,三", ringtone unless type says else. */
    public int reminder(int medicine, int type, String... times) {
        YaoPinTiXingSM sm = new YaoPinTiXingSM();
        sm.huanZheDeYaoID = medicine;
        sm.meiCiYongLiang = "1";
        sm.yongLiangDanWei = "粒/次";
        sm.tiXingLeiXing = type;
        sm.kaiShiShiJian = "2026-01-01";
        sm.jieShuShiJian = "2036-01-01";
        sm.yongYaoPinLv = "星期一,三";
        sm.naoZhong = new ArrayList<String>(Arrays.asList(times));
        return this.<YaoPinTiXingSM>await(done -> ServiceShell.addOrUpdateYaoPinTiXing(sm, done)).yaoPinTiXingBiaoID;
    }

    /** A photo uploaded as the medicine form uploads one (a plain green JPEG); its name on the server. */
    public String photo() throws Exception {
        java.io.File file = new java.io.File(app.getCacheDir(), "photo.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return this.<String>await(done -> ServiceShell.upload(new com.prilevex.io.Asset(file.getPath()), done));
    }

    public YaoPinXiangQingSM detail(int medicine) {
        return this.<YaoPinXiangQingSM>await(done -> ServiceShell.selectYaoPinXiangQing(medicine, done));
    }

    private interface Call<T> {
        void run(DataCallback<T> done);
    }

    private <T> T await(Call<T> call) {
        final List<Object> result = new ArrayList<Object>();
        call.run(new DataCallback<T>() {
            @Override
            public void run(ServiceContext context, T data) {
                result.add(context);
                result.add(data);
            }
        });
        until(() -> !result.isEmpty());
        assertTrue(((ServiceContext) result.get(0)).isSucceeded());
        @SuppressWarnings("unchecked")
        T data = (T) result.get(1);
        return data;
    }

    // ---- screens

    /** Pushes a screen from the host, as the app's L.push does, and builds it. */
    public <A extends Activity> ActivityController<A> push(Class<A> screen, Object... data) {
        L.push(screen, data);
        return next(screen);
    }

    /** Builds the screen the app started (the first of that class not yet taken), from its intent. */
    public <A extends Activity> ActivityController<A> next(Class<A> screen) {
        Intent intent = started(screen.getName());
        assertTrue(screen.getName(), intent != null);
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    private final List<Intent> started = new ArrayList<Intent>();

    /** The first started activity of that class not yet taken, in the order the app started them. */
    public Intent started(String className) {
        List<Intent> latestFirst = new ArrayList<Intent>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            latestFirst.add(0, intent);
        started.addAll(latestFirst);
        for (Intent intent : started)
            if (intent.getComponent().getClassName().equals(className)) {
                started.remove(intent);
                return intent;
            }
        return null;
    }

    /** The screen under a closed one comes back to the front. */
    public void back(ActivityController<?> under) {
        under.pause().resume();
        idle();
    }

    /** The next intent the app sent to the other app (001_com's MainActivity), or null. */
    public Intent toAlarmApp() {
        return started("com.valrara.nz.memyy.alarm.MainActivity");
    }

    public void tap(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
        idle();
    }

    public void tap(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        idle();
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the date or time picker that shows, after moving its wheels by the rows given. */
    public void pick(int... rows) {
        AlertDialog picker = (AlertDialog) dialog();
        List<Gundongqi> wheels = new ArrayList<Gundongqi>();
        collect(picker.getWindow().getDecorView(), wheels);
        for (int i = 0; i < rows.length; i++)
            drag(wheels.get(i), rows[i]);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void collect(View view, List<Gundongqi> wheels) {
        if (view instanceof Gundongqi)
            wheels.add((Gundongqi) view);
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), wheels);
    }

    /** Drags a wheel by rows (negative: to the later values) and lifts the finger. */
    public static void drag(Gundongqi wheel, int rows) {
        float y = wheel.getHeight() / 2f;
        // a row is 40 dp high (Gundongqi.ITEM_HEIGHT_DP)
        float to = y + rows * 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** A finger taps the row 5 px into one of its views, as on the screen. */
    public static void touch(View row, View at) {
        int[] r = new int[2], v = new int[2];
        row.getLocationInWindow(r);
        at.getLocationInWindow(v);
        float x = v[0] - r[0] + 5, y = v[1] - r[1] + 5;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, while the server's replies come in. */
    public void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("waited 5 s", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
