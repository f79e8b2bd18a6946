package com.valrara.hz.memyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.servicemodel.HuanzheSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The steps of the personal-centre and messages tests, as a user takes them: the app's server is
 * the in-process stand-in at the address of service_metadata.xml; screens open from the intents
 * the app starts, and a screen that pops hands back to the one below it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AsAUser {

    protected StandInServer server;
    private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void startServer() throws Exception {
        // The port is fixed by service_metadata.xml; another test run on this machine may hold it
        // for a while.
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(StandInServer.PORT);
            } catch (java.net.BindException e) {
                if (i == 1200)
                    throw e;
                Thread.sleep(100);
            }
        }
        // A process keeps these for its life; each test is a new start of the app.
        java.lang.reflect.Field setting = SharedSetting.class.getDeclaredField("instance");
        setting.setAccessible(true);
        setting.set(null, null);
        AppStore.phone = null;
        AppStore.autoId = 0;
        AppStore.name = null;
        AppStore.txUrl = null;
        AppStore.sex = 0;
        AppStore.age = 0;
        AppStore.isQingqiu = false;
        AppStore.versionNewURL = "";
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /** Idles the main looper until done holds (or ten seconds pass). */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i <= 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast since the last click and returns its text. */
    protected static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The sample patient logs in as DengluActivity does on success with "remember me" on: the
     * server's answer goes into AppStore and the preferences.
     */
    protected void logIn(String password) {
        final HuanzheSM[] answer = new HuanzheSM[1];
        if (screens.isEmpty())
            open(Activity.class);
        ServiceShell.dengLuByShouJiHaoAndMiMaAndShouJiBiaoShi("13800138000", AppUtils.getMD5Str(password), "uuid",
                (context, data) -> answer[0] = data);
        waitFor(() -> answer[0] != null);
        HuanzheSM data = answer[0];
        assertTrue(data.huanZheBiaoID > 0);
        SharedSetting setting = SharedSetting.getInstance();
        setting.setValueForString("huanzheid", "" + data.huanZheBiaoID);
        setting.setValueForString("phone", data.shouJiHao);
        setting.setValueForBoolean("isCheck", true);
        setting.setValueForString("pwd", password);
        setting.commitData();
        AppStore.phone = data.shouJiHao;
        AppStore.autoId = data.huanZheBiaoID;
        AppStore.txUrl = data.touXiang;
        AppStore.name = data.mingChen;
        AppStore.sex = data.xingBie;
        AppStore.age = data.nianLin;
    }

    /** Builds a screen as the system would for this intent, on top of the others. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the app started last, which must be of this type. */
    protected Intent started(Class<? extends Activity> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app started last. */
    protected <T extends Activity> T next(Class<T> type) {
        return open(started(type));
    }

    /** The top screen pauses and resumes, as when the user comes back to it. */
    protected void resume() {
        screens.get(screens.size() - 1).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sample patient on the home screen's personal-centre tab. */
    protected Activity home() {
        logIn("123456");
        ShouYeActivity home = open(ShouYeActivity.class);
        click(home, R.id.caidanview_gerenzhongxin_LinearLayout);
        return home;
    }

    /** A view of the dialog on top is clicked. */
    protected static void clickInDialog(int id) {
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull("no view " + id + " in the dialog", view);
        ShadowToast.reset();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery the screen opened answers with this photo (a PNG of the given size). */
    protected static void pickPhoto(Activity screen, int width, int height) throws Exception {
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", photo);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no gallery asked", asked);
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top screen has finished: it goes, and the one below resumes. */
    protected Activity back() {
        waitFor(() -> top().isFinishing());
        assertTrue(top() + " has not finished", top().isFinishing());
        screens.remove(screens.size() - 1).pause().stop().destroy();
        screens.get(screens.size() - 1).pause().resume();
        return top();
    }

    protected Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        ShadowToast.reset();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The right-hand (confirm) button of a screen's DaoHangView. */
    protected static void confirm(Activity screen) {
        click(screen, R.id.daohangview_youce_RelativeLayout);
    }

    /** The list's rows, once the server's answer has filled it. */
    protected static ListView rows(Activity screen, int listBoxId) {
        ViewGroup box = (ViewGroup) screen.findViewById(listBoxId);
        ListView list = null;
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i) instanceof ListView)
                list = (ListView) box.getChildAt(i);
        final ListView rows = list;
        waitFor(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        return rows;
    }

    /** Taps a row of the list and returns its item. */
    protected static Object tapRow(Activity screen, int listBoxId, int index) {
        ListView rows = rows(screen, listBoxId);
        int position = rows.getHeaderViewsCount() + index;
        Object item = rows.getItemAtPosition(position);
        rows.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    protected static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((android.widget.TextView) screen.findViewById(id)).setText(text);
    }

    /** Delivers a JPush stand-in broadcast with this payload to MyReceiver, as JPush would. */
    protected static void push(String action, String payload) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(action).addCategory(app).setPackage(app)
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, payload);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
