/*
 * A base for Robolectric screen tests that plays the app as a user on a real local HTTP server.
 * startServer binds a fresh StandInServer and resets the process-wide statics for each test. open
 * and build push activity controllers onto a stack, and drive replays the system lifecycle as
 * screens start and finish. drive also files every started intent so that started, take and
 * nothingStarted can read them once. Each user action first resets ShadowToast so that toast sees
 * only what that action caused. waitFor loops on drive with short sleeps, because replies arrive
 * on other threads.
 */
package com.valrara.hz.memyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.io.Asset;
import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.activity.WangjiMimaActivity;
import com.valrara.hz.memyy.riqi.picker.Gundongqi;
import com.valrara.hz.memyy.servicemodel.HuanZheDeYaoSM;
import com.valrara.hz.memyy.servicemodel.HuanzheSM;
import com.valrara.hz.memyy.servicemodel.YaoPinTiXingSM;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The steps of every 002 screen test, as a user takes them. The app's server is the in-process
 * stand-in at the address service_metadata.xml names; each test is a new start of the app. The
 * screens form a stack as on a device: one the app starts opens on top (the one below pauses and
 * stops), one that finishes goes (the one below comes back); intents to other apps (001_com, the
 * installer, the camera, the gallery) are kept for the test to read. Every user action idles the
 * app this way, and a toast is looked for among those since the user's last action.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AsAUser {

    /** The sample patient of the stand-in's data (id 1, 张伟). */
    protected static final String PHONE = "13800138000";
    /**
     * The plain password: logIn hashes it with AppUtils.getMD5Str before sending and stores it
     * unhashed in the settings.
     */
    protected static final String PASSWORD = "123456";

    /**
     * Null until a bind succeeds; stopServer relies on that.
     */
    protected StandInServer server;
    protected Application app;
    /** The media players the app made, each answering any sound (one second long). */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Controllers from bottom to top, so the last entry is the top screen; build appends and drive
     * removes finished ones.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** What the app started that the test has not read, in order; the newest since it last looked. */
    private final List<Intent> started = new ArrayList<>();
    /**
     * Set by drive for every started intent and cleared by take, so a null here means nothing was
     * started since the test last looked.
     */
    private Intent latest;
    /** Screens that went from the top since one last opened. */
    private int closed;

    @Before
    public void startServer() throws Exception {
        // Taken before the loop so the settings and package manager below act on this test's
        // application.
        app = RuntimeEnvironment.getApplication();
        // Another test run on this machine may hold the port a while.
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(StandInServer.PORT);
            } catch (java.net.BindException e) {
                // The 1201st failed bind rethrows; with the 100 ms sleeps this waits about two
                // minutes in all.
                if (i == 1200)
                    throw e;
                Thread.sleep(100);
            }
        }
        // A process keeps these for its life; each test is a new start of the app.
        Field setting = SharedSetting.class.getDeclaredField("instance");
        setting.setAccessible(true);
        // Clearing the static singleton drops the previous test's SharedSetting object, and the
        // AppStore fields below are set back to their start values for the same reason.
        setting.set(null, null);
        AppStore.name = null;
        AppStore.autoId = 0;
        AppStore.sex = 0;
        AppStore.phone = null;
        AppStore.txUrl = null;
        AppStore.age = 0;
        AppStore.isTiXing = "";
        AppStore.isOK = false;
        AppStore.UUID = "";
        AppStore.index = 2;
        AppStore.bitmap = null;
        AppStore.isChanged = -1;
        AppStore.version = "";
        AppStore.versionNew = "";
        AppStore.versionNewURL = "";
        AppStore.isQingqiu = false;
        AppStore.isZhuce = false;
        AppStore.yanzhengma = "";
        JPushInterface.alias = null;
        // Every source reports a duration of 1000 ms and no preparation delay, so players never
        // fail to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each shadow is collected as the app creates its player, so a test can check what was
        // played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The package manager reports a camera, so the app's camera choices are offered and
        // takePhoto has an intent to answer.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    @After
    public void stopServer() {
        // Null when every bind attempt failed.
        if (server != null)
            server.stop();
    }

    // ---- the server, through the app's ServiceShell

    /** Asks the server through ServiceShell and waits for its answer, which must succeed. */
    protected <T> T await(Consumer<DataCallback<T>> call) {
        // Stays empty until the callback fires, then holds the context at index 0 and the data at
        // index 1.
        List<Object> answer = new ArrayList<>();
        call.accept((context, data) -> answer.addAll(Arrays.asList(context, data)));
        waitFor(() -> !answer.isEmpty());
        // A failed call shows up here as an assertion failure rather than as a null result for the
        // caller to misread.
        assertTrue(((ServiceContext) answer.get(0)).isSucceeded());
        @SuppressWarnings("unchecked")
        T data = (T) answer.get(1);
        return data;
    }

    /**
     * The sample patient logs in, and the app keeps the session as DengluActivity does on success
     * with "remember me" on.
     */
    protected void logIn(String password) {
        // A bare Activity becomes the bottom of the stack, so screens opened later have one below
        // them and top has something to return.
        if (screens.isEmpty())
            open(Activity.class);
        // Sends the hashed password with the fixed device mark "uuid" and blocks until the server
        // answers.
        HuanzheSM data = await(done -> ServiceShell.dengLuByShouJiHaoAndMiMaAndShouJiBiaoShi(PHONE,
                AppUtils.getMD5Str(password), "uuid", done));
        // A positive id is the sign that the login was accepted.
        assertTrue(data.huanZheBiaoID > 0);
        SharedSetting setting = SharedSetting.getInstance();
        // The patient id is stored as a string, because that is the form other code reads it back
        // in.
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
        AppStore.isOK = true; // name, sex and age are filled in
    }

    protected int addMedicine(String name) {
        // Keeps every default of the overload below.
        return addMedicine(name, sm -> { });
    }

    /** A medicine of the sample patient, a prescription one from 2024-01-01 to 2027-01-01; its id. */
    protected int addMedicine(String name, Consumer<HuanZheDeYaoSM> more) {
        HuanZheDeYaoSM sm = new HuanZheDeYaoSM();
        // Belongs to patient 1, the patient that logIn signs in.
        sm.huanZheID = 1;
        sm.yaoPinMingChen = name;
        sm.yaoPinLeiBieID = 1;
        sm.yaoPinLeiBieMingCheng = "处方药";
        sm.shengChanRiQi = "2024-01-01";
        sm.jieZhiRiQi = "2027-01-01";
        sm.ziDongTiXing = "1";
        // Runs after the defaults, so a caller can override any of them, for example the end date.
        more.accept(sm);
        // The explicit type argument is needed because the field is read straight from the result,
        // which leaves no target type to infer T from.
        return this.<HuanZheDeYaoSM>await(done -> ServiceShell.addOrUpdateYaoPin(sm, done)).huanZheDeYaoBiaoID;
    }

    /** A reminder of the medicine: 1 粒/次 after meals every day from 2026 to 2036, at these times; its id. */
    protected int addReminder(int medicine, int type, String... times) {
        YaoPinTiXingSM sm = new YaoPinTiXingSM();
        sm.huanZheDeYaoID = medicine;
        sm.meiCiYongLiang = "1";
        sm.yongLiangDanWei = "粒/次";
        sm.tiXingLeiXing = type;
        sm.fuYongShiDuan = 2;
        sm.kaiShiShiJian = "2026-01-01";
        sm.jieShuShiJian = "2036-01-01";
        sm.yongYaoPinLv = "星期一,星期二,星期三,星期四,星期五,星期六,星期日";
        // Copied into a mutable ArrayList rather than left as the fixed-size view of the varargs.
        sm.naoZhong = new ArrayList<>(Arrays.asList(times));
        return this.<YaoPinTiXingSM>await(done -> ServiceShell.addOrUpdateYaoPinTiXing(sm, done)).yaoPinTiXingBiaoID;
    }

    protected YaoPinXiangQingSM detail(int medicine) {
        // The server's full detail record for that medicine id.
        return await(done -> ServiceShell.selectYaoPinXiangQing(medicine, done));
    }

    /** A photo uploaded as the forms upload one; its name on the server. */
    protected String uploadPhoto() throws Exception {
        // Always the same cache file, overwritten on each call.
        File file = new File(app.getCacheDir(), "upload.jpg");
        // The file holds PNG bytes despite its .jpg name, because write always compresses as PNG.
        write(picture(64, 48), file);
        // The upload callback's data is the file name the server gave it.
        return await(done -> ServiceShell.upload(new Asset(file.getPath()), done));
    }

    // ---- screens

    /** Starts the app as its launcher icon does: the splash. */
    protected <T extends Activity> T launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The class is looked up from the manifest's launcher entry, so launch keeps working if a
        // different activity becomes the launcher.
        launcher.setClassName(app, app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        return open(launcher);
    }

    /** Logged in (unless already), the user is on the home screen; the first-run guides are seen. */
    protected ShouYeActivity home() {
        // An autoId of 0 means nobody is logged in, which is the state startServer leaves.
        if (AppStore.autoId == 0)
            logIn(PASSWORD);
        SharedSetting setting = SharedSetting.getInstance();
        // These four flags are set false, which marks the guides as seen so the screens open
        // without them.
        for (String guide : new String[] {"yongyao_yindao", "yaopin_yindao", "yindaoYaopinxiangqing_yindao", "bingli_yindao"})
            setting.setValueForBoolean(guide, false);
        setting.commitData();
        return open(ShouYeActivity.class);
    }

    protected ShouYeActivity personalCentre() {
        return home(R.id.caidanview_gerenzhongxin_LinearLayout);
    }

    protected ShouYeActivity medicinesTab() {
        return home(R.id.caidanview_wodeyongyao_LinearLayout);
    }

    /** The home screen on this tab (one step with the opening: the toasts of its loads count). */
    private ShouYeActivity home(int tab) {
        ShouYeActivity home = home();
        // performClick returns false when the tab has no click listener, and the assertion turns
        // that into a failure.
        assertTrue(view(home, tab).performClick());
        // No toast reset happens here, so the toasts of the home screen's first loads still count
        // together with the tab's.
        drive();
        return home;
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(new Intent(app, type));
    }

    /** Builds a screen as the system would for this intent, on top of the others. */
    protected <T extends Activity> T open(Intent intent) {
        // Toasts from earlier actions are forgotten, so toast only matches what this opening
        // causes.
        ShadowToast.reset();
        T screen = build(intent);
        drive();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T build(Intent intent) {
        Class<T> type;
        try {
            // The screen class comes from the intent's explicit component; build is only ever
            // given intents that name one.
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        // The order matches the system's: the screen below pauses, the new one runs through
        // create, start and resume, and only then does the one below stop.
        if (below != null)
            below.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null)
            below.stop();
        screens.add(controller);
        // A new screen on top means back must wait for this one to go.
        closed = 0;
        return controller.get();
    }

    /**
     * Lets the app run: replies reach their callbacks, the screens it starts open on top (the
     * other intents are kept), finished ones go and the one below comes back.
     */
    protected void drive() {
        // Repeats until a whole pass changes nothing, because building or removing a screen can
        // post more work or start more screens.
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            List<Intent> newest = new ArrayList<>();
            // Robolectric hands back the newest intent first, so inserting each at index 0
            // restores the order in which they were started.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
                newest.add(0, intent);
            for (Intent intent : newest) {
                started.add(intent);
                latest = intent;
                // Only this app's own components become screens; implicit intents and other
                // packages' intents stay in started for the test to read.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    build(intent);
                    changed = true;
                }
            }
            // Walks downward from the screen just below the top, so removing an entry never shifts
            // an index still to be visited; these screens are only destroyed, because they were
            // already stopped.
            for (int i = screens.size() - 2; i >= 0; i--)
                if (screens.get(i).get().isFinishing()) {
                    screens.remove(i).destroy();
                    changed = true;
                }
            // The top screen leaves in the system's order: it pauses, the one below restarts and
            // resumes, and then the old top stops and is destroyed.
            if (!screens.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> gone = screens.remove(screens.size() - 1);
                gone.pause();
                if (!screens.isEmpty())
                    screens.get(screens.size() - 1).restart().resume();
                gone.stop().destroy();
                // Counts the departures for back, and build sets it to zero again.
                closed++;
                changed = true;
            }
        }
    }

    protected Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** Waits until the top screen is one of this type, and returns it. */
    protected <T extends Activity> T top(Class<T> type) {
        waitFor(() -> !screens.isEmpty() && type.isInstance(top()));
        // Consumes the intent that started this screen, so a later started call cannot return it
        // and nothingStarted ignores it.
        take(type.getName());
        return type.cast(top());
    }

    /** Waits until the screen on top goes, and returns the one that comes back. */
    protected Activity back() {
        // Passes once drive has removed a finished top screen since the last build or the last
        // back.
        waitFor(() -> closed > 0);
        closed = 0;
        return top();
    }

    /** The top screen pauses and resumes, as when the user comes back to it. */
    protected void resume() {
        // Only onPause and onResume run; the screen is never stopped.
        screens.get(screens.size() - 1).pause().resume();
        drive();
    }

    protected Intent started(Class<?> screen) {
        return started(screen.getName());
    }

    /** Waits for the first intent the app started, not read yet, for this class or with this action. */
    protected Intent started(String classOrAction) {
        Intent[] found = new Intent[1];
        // The array carries the hit out of the lambda, and the short-circuit stops take from being
        // called again, since a second call would remove a second matching intent.
        waitFor(() -> found[0] != null || (found[0] = take(classOrAction)) != null);
        return found[0];
    }

    /** The next intent the app sent to 001_com's alarm app (alarm.MainActivity), or null. */
    protected Intent toAlarmApp() {
        drive();
        // AppStore.NaozhongLauncher is matched against both the action and the class name, as in
        // take.
        return take(AppStore.NaozhongLauncher);
    }

    /** The app has started nothing since the test last looked at what it started. */
    protected void nothingStarted() {
        drive();
        // The message shows the unexpected intent when the app did start something.
        assertNull("started " + latest, latest);
    }

    private Intent take(String classOrAction) {
        // Cleared on every look, whether or not a match is found, so nothingStarted only judges
        // intents that arrive after this.
        latest = null;
        for (Intent intent : started)
            if (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName())) {
                // Returns straight after the removal, so the for-each never advances over the
                // changed list.
                started.remove(intent);
                return intent;
            }
        return null;
    }

    /** Drives the app until done holds, up to 10 s (requests go to the stand-in over HTTP). */
    protected void waitFor(BooleanSupplier done) {
        // At most 1001 checks 10 ms apart, which gives about ten seconds plus the time drive
        // takes.
        for (int i = 0; i <= 1000 && !done.getAsBoolean(); i++) {
            drive();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last drive and check, so the condition is tested even when the loop ran out; the
        // failure message names the top screen and the latest toast.
        drive();
        assertTrue("waited 10 s on " + (screens.isEmpty() ? "no screen" : top().getClass().getSimpleName())
                + ", last toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** Waits for a toast with this text since the user's last action. */
    protected void toast(String text) {
        // showedToast looks only at toasts since the last ShadowToast.reset, which each action
        // does.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    // ---- views

    /** The view with that id the user sees (the home screen holds one title bar per tab), else the first. */
    protected static View view(Activity screen, int id) {
        // A depth-first search returns the first visible match, because the home screen holds one
        // view with this id per tab; hidden views are found through findViewById.
        View view = shown(screen.getWindow().getDecorView(), id);
        if (view == null)
            view = screen.findViewById(id);
        // The resource entry name makes the failure message readable.
        assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
        return view;
    }

    private static View shown(View view, int id) {
        // isShown also requires every ancestor to be visible, so views on hidden tabs are skipped.
        if (view.getId() == id && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected void type(Activity screen, int id, String text) {
        ShadowToast.reset();
        ((TextView) view(screen, id)).setText(text);
        drive();
    }

    protected void click(View view) {
        assertNotNull(view);
        assertTrue("not clickable", view.isClickable()); // a tap reaches clickable views only
        // Done after the clickable check and before the tap, so toast sees only what this tap
        // causes.
        ShadowToast.reset();
        assertTrue(view.performClick());
        drive();
    }

    protected void click(Activity screen, int id) {
        click(view(screen, id));
    }

    /** The left side of the screen's title bar (back, add). */
    protected void left(Activity screen) {
        click(screen, R.id.daohangview_zuoce_RelativeLayout);
    }

    /** The right side of the screen's title bar (save, search, menu). */
    protected void right(Activity screen) {
        click(screen, R.id.daohangview_youce_RelativeLayout);
    }

    protected static Dialog dialog() {
        // Returns the most recently created dialog, even one that has already been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the dialog shown last. */
    protected void clickInDialog(int id) {
        click(dialog().findViewById(id));
    }

    /** Taps an entry of the popup menu shown last. */
    protected void clickInMenu(int id) {
        // Searches the content of the newest popup window that Robolectric recorded.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id));
    }

    /** Taps the row of a screen, then confirms the date or time picker it shows after moving its wheels. */
    protected void pick(Activity screen, int row, int... rows) {
        pick(view(screen, row), rows);
    }

    /** Taps the view, drags the picker's wheels by the rows given (a positive count goes to earlier values) and confirms. */
    protected void pick(View row, int... rows) {
        click(row);
        List<Gundongqi> wheels = new ArrayList<>();
        // Wheels are collected depth-first in layout order, so rows[0] moves the first wheel, and
        // wheels beyond rows.length are left where they are.
        collect(dialog().getWindow().getDecorView(), wheels);
        for (int i = 0; i < rows.length; i++)
            drag(wheels.get(i), rows[i]);
        ShadowToast.reset();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        drive();
    }

    private static void collect(View view, List<Gundongqi> wheels) {
        if (view instanceof Gundongqi)
            wheels.add((Gundongqi) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), wheels);
    }

    /** Drags a wheel by rows (a row is Gundongqi's 40 dp) and lifts the finger. */
    protected static void drag(Gundongqi wheel, int rows) {
        float y = wheel.getHeight() / 2f;
        // Each row is 40 dp scaled by the density: at density 2, rows = 3 moves the finger 240 px
        // down from the wheel's middle.
        float to = y + rows * 40 * wheel.getResources().getDisplayMetrics().density;
        // A single move from the middle to the target and a lift, with no fling in between.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** The date a number of years from today, as the app writes dates. */
    protected static String yearsFromToday(int years) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, years);
        // Formatted as yyyy-MM-dd, the form the app stores dates in, with years counted from the
        // device's current date.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** Delivers a JPush stand-in broadcast with this payload to MyReceiver, as JPush would. */
    protected void push(String action, String payload) {
        ShadowToast.reset();
        // The package category and setPackage send the broadcast only to this app; EXTRA_EXTRA
        // carries the JSON payload that MyReceiver reads.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, payload));
        drive();
    }

    /** The code WangjiMimaActivity got for the phone (the user reads it from the text message). */
    protected static String wangjiCode(WangjiMimaActivity wangji) {
        try {
            // The code is read from the private field yanzhengma by reflection.
            Field field = WangjiMimaActivity.class.getDeclaredField("yanzhengma");
            field.setAccessible(true);
            return (String) field.get(wangji);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- lists

    protected static ListBox list(Activity screen, int id) {
        return (ListBox) view(screen, id);
    }

    private static ListView listView(ListBox listBox) {
        // The ListView is found among the ListBox's direct children only.
        for (int i = 0; i < listBox.getChildCount(); i++)
            if (listBox.getChildAt(i) instanceof ListView)
                return (ListView) listBox.getChildAt(i);
        throw new AssertionError("no list in " + listBox);
    }

    /** The rows a list shows, in order (not its pull-down and next-page rows). */
    protected static List<Object> rows(ListBox listBox) {
        ListView list = listView(listBox);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) != null && !(list.getItemAtPosition(i) instanceof View))
                rows.add(list.getItemAtPosition(i));
        return rows;
    }

    /** Waits for a row that matches; its index. */
    protected int row(ListBox listBox, Predicate<Object> which) {
        waitFor(() -> rows(listBox).stream().anyMatch(which));
        // The index is found again with equals after the wait, which gives the first row that
        // matches.
        return rows(listBox).indexOf(rows(listBox).stream().filter(which).findFirst().get());
    }

    private int position(ListBox listBox, int row) {
        waitFor(() -> rows(listBox).size() > row);
        ListView list = listView(listBox);
        Object item = rows(listBox).get(row);
        int position = 0;
        // Compares by identity to turn a data-row index into an adapter position, which is larger
        // when header rows come first.
        while (list.getItemAtPosition(position) != item)
            position++;
        // Reset last, because every caller taps straight after.
        ShadowToast.reset();
        return position;
    }

    /** Taps a row once the list shows it; its item. */
    protected Object tapRow(ListBox listBox, int row) {
        int position = position(listBox, row);
        Object item = listView(listBox).getItemAtPosition(position);
        // No row view is passed, so the item click listener must work from the position alone.
        listView(listBox).performItemClick(null, position, 0);
        drive();
        return item;
    }

    /** A long press on a row, as ListView reports it. */
    protected void pressRow(ListBox listBox, int row) {
        int position = position(listBox, row);
        ListView list = listView(listBox);
        // The long-click listener is called directly, because touch events in the test would not
        // make a long press.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        drive();
    }

    /** Scrolls back to the top and pulls the list down far enough to refresh it. */
    protected void pull(ListBox listBox) {
        ListView list = listView(listBox);
        // Up to 100 half-height scrolls, until the first row is at the top and its top edge is not
        // cut off.
        for (int i = 0; i < 100 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            list.scrollListBy(-list.getHeight() / 2); // as a finger scrolls back up
            drive();
        }
        ShadowToast.reset();
        // The finger goes down at y 50, moves in ten steps of 80 px and lifts at 850, a pull of
        // 800 px.
        touch(listBox, MotionEvent.ACTION_DOWN, 50);
        for (int step = 1; step <= 10; step++)
            touch(listBox, MotionEvent.ACTION_MOVE, 50 + 80 * step);
        touch(listBox, MotionEvent.ACTION_UP, 850);
    }

    private void touch(ListBox listBox, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        listBox.dispatchTouchEvent(event);
        event.recycle();
        drive();
    }

    /** Scrolls to the last row, where an automatic list asks for its next page. */
    protected void scrollToEnd(ListBox listBox) {
        List<Object> rows = rows(listBox);
        ShadowToast.reset();
        // The list scrolls to its last data row, taken from rows, so footer rows are never the
        // target.
        listBox.scrollToItem(rows.get(rows.size() - 1));
        drive();
    }

    // ---- camera and gallery (the device's apps answer the intent the top screen started)

    /** The camera saves this picture where it was asked to and returns. */
    protected void takePhoto(Bitmap picture) throws Exception {
        // Reads the intent the top screen started for a result and checks that it asks for a
        // capture.
        Intent capture = shadowOf(top()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picture is written to the file path of the screen's EXTRA_OUTPUT uri, as a camera
        // app would.
        write(picture, new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        ShadowToast.reset();
        shadowOf(top()).receiveResult(capture, Activity.RESULT_OK, null);
        drive();
    }

    /** The gallery returns this picture. */
    protected void pickPhoto(Bitmap picture) throws Exception {
        Intent pick = shadowOf(top()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = File.createTempFile("gallery", ".png");
        write(picture, file);
        ShadowToast.reset();
        // The result's data uri points at the temporary file, as a gallery answer does.
        shadowOf(top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        drive();
    }

    protected static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One opaque colour fills the whole bitmap.
        bitmap.eraseColor(0xFF43A047);
        return bitmap;
    }

    private static void write(Bitmap picture, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect on PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
