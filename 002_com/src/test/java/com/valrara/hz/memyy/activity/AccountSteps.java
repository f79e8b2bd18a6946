package com.valrara.hz.memyy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Steps of the account tests (splash, guide, login, register, password reset, home), taken as a
 * user takes them against the in-process server stand-in at service_metadata.xml's address.
 * Screens open from the intents the app starts; a screen that finishes hands back to the one
 * below it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountSteps {

    /** The sample patient of the stand-in's data. */
    static final String PHONE = "13800138000";
    static final String PASSWORD = "123456";

    protected StandInServer server;
    private final ArrayList<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
        // Process-wide state of the app (and of the test JVM) starts afresh, as in a new process.
        Field instance = SharedSetting.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppStore.phone = null;
        AppStore.autoId = 0;
        AppStore.name = null;
        AppStore.txUrl = null;
        AppStore.index = 2;
        AppStore.isZhuce = false;
        AppStore.yanzhengma = "";
        AppStore.versionNewURL = "";
        JPushInterface.alias = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until done holds (or ten seconds pass). */
    static void waitFor(BooleanSupplier done) {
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

    /** Clicks the view and returns the toast it leads to (waiting for a reply from the server). */
    static String clickForToast(Activity screen, int id) {
        ShadowToast.reset();
        click(screen, id);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The code WangjiMimaActivity got for the phone (the user reads it from the text message). */
    static String wangjiCode(WangjiMimaActivity wangji) {
        try {
            Field field = WangjiMimaActivity.class.getDeclaredField("yanzhengma");
            field.setAccessible(true);
            return (String) field.get(wangji);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The alarm app com.valrara.nz.memyy is on the phone, as after its install. */
    static void installAlarmApp() {
        PackageInfo alarm = new PackageInfo();
        alarm.packageName = AppStore.NaozhongPackage;
        alarm.applicationInfo = new ApplicationInfo();
        alarm.applicationInfo.packageName = AppStore.NaozhongPackage;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alarm);
    }

    /** A user who has seen the guide slides before. */
    static void notFirstRun() {
        SharedSetting.getInstance().setValueForBoolean("isFirst", false);
        SharedSetting.getInstance().commitData();
    }

    /** Starts the app as its launcher icon does: the splash. */
    HuanyingActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);
        return open(launcher);
    }

    /** A returning user with the alarm app installed starts the app and comes to the login. */
    DengluActivity startToLogin() {
        installAlarmApp();
        notFirstRun();
        launch();
        waitForStart();
        return next(DengluActivity.class);
    }

    /** Logs in on the login screen, which starts the home screen; returns that intent. */
    static Intent logIn(DengluActivity denglu, String phone, String password) {
        type(denglu, com.valrara.hz.memyy.R.id.denglu_phone, phone);
        type(denglu, com.valrara.hz.memyy.R.id.denglu_mima, password);
        assertEquals("登录成功！", clickForToast(denglu, com.valrara.hz.memyy.R.id.denglu_denglu));
        return started(ShouYeActivity.class.getName());
    }

    /** Waits (the splash's own three seconds, a server's reply) until the app starts a screen. */
    static void waitForStart() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Builds a screen as the system would for this intent, on top of the others. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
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

    <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the app started last, which must be this one. */
    static Intent started(String className) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(className, intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app started last. */
    <T extends Activity> T next(Class<T> type) {
        return open(started(type.getName()));
    }

    /** The finished screens on top go, and the one below resumes. */
    Activity back() {
        waitFor(() -> top().isFinishing());
        assertTrue(top() + " has not finished", top().isFinishing());
        while (top().isFinishing())
            screens.remove(screens.size() - 1).pause().stop().destroy();
        screens.get(screens.size() - 1).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    Activity top() {
        return screens.get(screens.size() - 1).get();
    }
}
