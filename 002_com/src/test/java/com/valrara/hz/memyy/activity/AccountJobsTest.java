/*
 * Runs the account flows end to end from a launch: first start with the alarm app install and the
 * guide slides, the update offer, login, registration, password reset, and the home screen's tabs
 * and exit. Each test first sets up the phone: the alarm package in Robolectric's package manager,
 * the first-run flag in SharedSetting, and releases on the server. It then launches the app and
 * steps through the screens with the AsAUser helpers. It checks toasts, started intents and what
 * AppStore and SharedSetting hold afterwards. The private helpers combine these setups so that a
 * test can begin at the login screen.
 */
package com.valrara.hz.memyy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.prilevex.controls.WaitBox;
import com.valrara.hz.memyy.AsAUser;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the account screens, each from the app's start: first start (alarm app, version
 * check, guide), update, login, register, forgotten password, home.
 */
public class AccountJobsTest extends AsAUser {

    @Test
    public void firstStartOffersTheAlarmAppThenChecksTheVersionAndShowsTheGuideBeforeTheLogin() throws Exception {
        HuanyingActivity splash = launch();
        View image = splash.findViewById(R.id.qidongye_ImageView);
        // The splash animation is running while the alarm app's install is offered by a VIEW
        // intent with the apk MIME type.
        assertTrue(((AnimationDrawable) image.getBackground()).isRunning());
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().startsWith(app.getFilesDir().getPath())); // no other app writes there
        // raw/testalarm: the alarm app's package, as the build made it from 001_com
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            // Reads AndroidManifest.xml from the offered apk. Its strings are searched as UTF-16LE
            // text, so the package name must appear in that encoding.
            byte[] manifest = apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes();
            assertTrue(new String(manifest, StandardCharsets.UTF_16LE).contains("com.valrara.nz.memyy"));
        }

        // The alarm package is registered before the install result comes back, as after a real
        // install. The splash then goes on to the guide, and the version is stored as 1.0.
        installAlarmApp();
        shadowOf(splash).receiveResult(install, Activity.RESULT_OK, null);
        YindaoYeActivity guide = top(YindaoYeActivity.class);
        assertEquals("1.0", AppStore.version);

        View pages = guide.findViewById(R.id.lunbotuPageScrollView);
        // Three swipes move from the first slide to the last without starting anything.
        for (int i = 0; i < 3; i++)
            swipeLeft(pages);
        nothingStarted();
        swipeLeft(pages); // on the last slide
        assertTrue(guide.isFinishing());
        started(DengluActivity.class);
    }

    @Test
    public void aNewerVersionIsOfferedLaterOrDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] update = "the patient app, version 2.0".getBytes(StandardCharsets.UTF_8);
        // These bytes are what the installer must receive, unchanged, after the download.
        server.release(2, "2.0", "huanzhe", update);
        installAlarmApp();
        notFirstRun();

        // The first launch declines the offer and goes to the login. The second launch gets the
        // same offer again and accepts it.
        launch();
        assertEquals("稍后更新", text(updateDialog(), R.id.noTextView_dialog));
        clickInDialog(R.id.noTextView_dialog);
        started(DengluActivity.class);

        launch();
        assertEquals("立即更新", text(updateDialog(), R.id.yesTextView_dialog));
        clickInDialog(R.id.yesTextView_dialog);
        Intent installer = started(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The downloaded file must equal the released bytes exactly.
        assertArrayEquals(update, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        toast("更新成功");
    }

    @Test
    public void loginChecksThePasswordThenStoresTheUserAndOpensTheHomeScreen() {
        DengluActivity denglu = startToLogin();
        // opening the login asks the alarm app to re-arm its alarms
        Intent rearm = toAlarmApp();
        assertEquals(AppStore.NaozhongPackage, rearm.getComponent().getPackageName());
        assertEquals("rebootAlarm", rearm.getStringExtra("name"));

        // A wrong password gives the error toast and leaves the login open.
        type(denglu, R.id.denglu_phone, PHONE);
        type(denglu, R.id.denglu_mima, "654321");
        click(denglu, R.id.denglu_denglu);
        toast("手机号或密码错误！");

        // The remember box is ticked, so the password is also kept in SharedSetting under pwd,
        // which is checked below.
        denglu.<android.widget.CheckBox>findViewById(R.id.denglu_isCheck).setChecked(true);
        logIn(denglu, PHONE, PASSWORD);
        assertEquals(PHONE, AppStore.phone);
        assertEquals(1, AppStore.autoId);
        assertEquals("张伟", AppStore.name);
        assertTrue(AppStore.isOK);
        SharedSetting setting = SharedSetting.getInstance();
        assertEquals("1", setting.getValueForString("huanzheid", ""));
        assertEquals(PHONE, setting.getValueForString("phone", ""));
        assertEquals(PASSWORD, setting.getValueForString("pwd", ""));
        // The push alias must be 32 lowercase hex characters.
        assertTrue(JPushInterface.alias.matches("[0-9a-f]{32}"));
        assertTrue(denglu.isFinishing());
    }

    @Test
    public void registerTakesPhoneCodeAndPasswordThenNameAgeAndSexAndReturnsToTheLogin() {
        DengluActivity denglu = startToLogin();
        click(denglu, R.id.denglu_zhuce);
        ZhuceActivity zhuce = top(ZhuceActivity.class);

        type(zhuce, R.id.zhuce_phone, "13912345678");
        click(zhuce, R.id.zhuce_huoquYanzheng);
        // The code arrives later in AppStore.yanzhengma. Once it has six characters, the button
        // shows the countdown at its start of 60 seconds.
        waitFor(() -> AppStore.yanzhengma.length() == 6);
        assertEquals("剩余60s", text(zhuce, R.id.zhuce_huoquYanzheng));
        type(zhuce, R.id.zhuce_yanzhengMa, AppStore.yanzhengma); // as the text message says
        type(zhuce, R.id.zhuce_mima, "abc123");
        // Confirming the phone, code and password moves on to the name, age and sex step on the
        // same screen.
        click(zhuce, R.id.zhuce_queding);

        type(zhuce, R.id.zhuce_info_name, "李芳");
        type(zhuce, R.id.zhuce_info_age, "58");
        click(zhuce, R.id.zhuce_info_nv);
        click(zhuce, R.id.zhuce_info_xiayibu);
        // The success view appears later, so the test waits for it before reading its countdown
        // text.
        waitFor(() -> zhuce.findViewById(R.id.chenggongJishiTextView) != null);
        assertEquals("3秒后返回登录", text(zhuce, R.id.chenggongJishiTextView));
        click(zhuce, R.id.chenggong_shouye);

        // Back from registration lands on the same login screen with the new phone filled in.
        // After login, the stored sex is 1 for the chosen layout and the age is the number 58.
        assertEquals(denglu, back());
        assertEquals("13912345678", text(denglu, R.id.denglu_phone));
        logIn(denglu, "13912345678", "abc123");
        assertEquals("李芳", AppStore.name);
        assertEquals(1, AppStore.sex);
        assertEquals(58, AppStore.age);
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() throws Exception {
        DengluActivity denglu = startToLogin();
        click(denglu, R.id.denglu_wangjiMima);
        WangjiMimaActivity wangji = top(WangjiMimaActivity.class);

        type(wangji, R.id.wangjimima_phone, "13700000000");
        click(wangji, R.id.wangjimima_huoquYanzheng);
        toast("该手机号还没注册过！");
        type(wangji, R.id.wangjimima_phone, PHONE);
        click(wangji, R.id.wangjimima_huoquYanzheng);
        // Waits until wangjiCode gives a six-character code for this screen.
        waitFor(() -> wangjiCode(wangji).length() == 6);
        type(wangji, R.id.wangjimima_yanzhengMa, wangjiCode(wangji)); // as the text message says
        click(wangji, R.id.wangjimima_xiayibu);

        ChongzhiMimaActivity chongzhi = top(ChongzhiMimaActivity.class);
        type(chongzhi, R.id.chongzhimima_xinMima, "newpass1");
        type(chongzhi, R.id.chongzhimima_querenXinMima, "newpass1");
        click(chongzhi, R.id.chongzhimima_queding);
        toast("密码修改成功！");

        assertEquals(denglu, back());
        assertEquals("newpass1", text(denglu, R.id.denglu_mima)); // remembered
        logIn(denglu, PHONE, "newpass1");
    }

    @Test
    public void homeWaitsForItsFirstListsThenSwitchesTabsAndExitsOnASecondBack() {
        ShouYeActivity home = logIn(startToLogin(), PHONE, PASSWORD);
        waitFor(() -> AppStore.index <= 0);
        assertTrue(AppStore.index <= 0); // the records and medicines lists have come
        // Another 600 ms on the main looper gives the loading box time to go, so no WaitBox is
        // left under the content view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(covered(home));

        int[] tabs = { R.id.caidanview_wodeyisheng_LinearLayout, R.id.caidanview_wodeyongyao_LinearLayout,
                R.id.caidanview_gerenzhongxin_LinearLayout, R.id.caidanview_wodebingli_LinearLayout };
        int[] panels = { R.id.shouye_wodeyisheng_WoDeYiShengUI, R.id.shouye_wodeyongyao_WoDeYongYaoUI,
                R.id.shouye_gerenzhongxin_GeRenZhongXinUI, R.id.shouye_wodebingli_WodeBingLiUI };
        // After every click, all four tabs and all four panels are checked (16 pairs), so each
        // click must select only its own tab and show only its own panel.
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i]);
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, home.findViewById(tabs[j]).isSelected());
                assertEquals(i == j, home.findViewById(panels[j]).getVisibility() == View.VISIBLE);
            }
        }

        // Toasts are reset so that the latest toast is the one from this back press.
        ShadowToast.reset();
        // The first back press only warns and keeps the screen. The second, with no time advanced
        // in between, finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // started again while the process lives, 记住密码 not ticked: the login opens
        launch();
        top(DengluActivity.class);
    }

    /** The alarm app com.valrara.nz.memyy is on the phone, as after its install. */
    private void installAlarmApp() {
        PackageInfo alarm = new PackageInfo();
        alarm.packageName = AppStore.NaozhongPackage;
        alarm.applicationInfo = new ApplicationInfo();
        alarm.applicationInfo.packageName = AppStore.NaozhongPackage;
        // Registered with Robolectric's package manager shadow, so that package lookups for
        // NaozhongPackage find it.
        shadowOf(app.getPackageManager()).installPackage(alarm);
    }

    /** A user who has seen the guide slides before. */
    private static void notFirstRun() {
        // With isFirst committed as false, a launch skips the guide slides.
        SharedSetting.getInstance().setValueForBoolean("isFirst", false);
        SharedSetting.getInstance().commitData();
    }

    /** A returning user with the alarm app installed starts the app and comes to the login. */
    private DengluActivity startToLogin() {
        // Both setups must be done before launch; otherwise the splash offers the install or the
        // guide instead of reaching the login.
        installAlarmApp();
        notFirstRun();
        launch();
        return top(DengluActivity.class);
    }

    /** Logs in on the login screen, which opens the home screen. */
    private ShouYeActivity logIn(DengluActivity denglu, String phone, String password) {
        type(denglu, R.id.denglu_phone, phone);
        type(denglu, R.id.denglu_mima, password);
        click(denglu, R.id.denglu_denglu);
        toast("登录成功！");
        return top(ShouYeActivity.class);
    }

    /** Whether the app's loading box is on the screen. */
    private static boolean covered(Activity screen) {
        // Only the direct children of the content view are looked at.
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof WaitBox)
                return true;
        return false;
    }

    private Dialog updateDialog() {
        // Waits until a dialog is showing, then checks that it carries the new-version prompt
        // before returning it.
        waitFor(() -> dialog() != null && dialog().isShowing());
        Dialog dialog = dialog();
        assertNotNull(dialog);
        assertEquals("有新版本，是否更新？", text(dialog, R.id.tishiContentTextView));
        return dialog;
    }

    /** A finger drags from the right to the left of the view and lets go. */
    private static void swipeLeft(View view) {
        // For a view 720 pixels wide, the finger goes from x 576 through 324 to 72, at half the
        // view's height, over 150 ms.
        float right = view.getWidth() * 0.8f, left = view.getWidth() * 0.1f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (right + left) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, left, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, left, y, 0));
        // Half a second on the main looper lets the page scroll settle before the next swipe or
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
