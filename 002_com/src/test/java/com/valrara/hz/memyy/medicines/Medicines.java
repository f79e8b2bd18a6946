package com.valrara.hz.memyy.medicines;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.ShouYeActivity;
import com.valrara.hz.memyy.servicemodel.HuanZheDeYaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Drives the medicines screens as a user would: the home screen with the sample patient's
 * session, taps, the activities the app starts and finishes (kept as a stack of controllers), and
 * waits for the server stand-in's replies.
 */
class Medicines {

    /** The sample patient of the server stand-in's data (13800138000). */
    static final int PATIENT = 1;

    private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final ArrayList<Activity> paused = new ArrayList<>();
    /** The last started intent no activity of the app answers (the camera, the gallery). */
    Intent external;

    /**
     * The stand-in on a free port (other builds on this machine may hold the one
     * service_metadata.xml names), and the app's service Url pointed at it.
     */
    static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        String metadata = new String(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.service_metadata).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        com.prilevex.http.ServiceMetadata.register(new java.io.ByteArrayInputStream(metadata.replace(
                "127.0.0.1:" + StandInServer.PORT, "127.0.0.1:" + server.port()).getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                R.string.class);
        return server;
    }

    /** The session DengluActivity sets on a successful login, then the home screen it opens. */
    ShouYeActivity home() {
        AppStore.autoId = PATIENT;
        AppStore.phone = "13800138000";
        AppStore.name = "张伟";
        // The first-run guides are already seen.
        SharedSetting setting = SharedSetting.getInstance();
        for (String guide : new String[] {"yongyao_yindao", "yaopin_yindao", "yindaoYaopinxiangqing_yindao", "bingli_yindao"})
            setting.setValueForBoolean(guide, false);
        setting.commitData();
        stack.add(Robolectric.buildActivity(ShouYeActivity.class).setup());
        drive();
        return (ShouYeActivity) top();
    }

    /** Home screen, then the 我的用药 entry of its menu. */
    ShouYeActivity medicinesTab() {
        ShouYeActivity home = home();
        click(R.id.caidanview_wodeyongyao_LinearLayout);
        return home;
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app run: replies reach their callbacks, started activities are created on top,
     * finished ones are destroyed and the one below resumes.
     */
    void drive() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                external = next;
            } else if (next != null) {
                pause(top());
                stack.add(Robolectric.buildActivity(activityClass(next), next).setup());
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c.get() == top();
                    if (!paused.remove(c.get()))
                        c.pause();
                    c.stop().destroy();
                    stack.remove(c);
                    if (wasTop && !stack.isEmpty() && paused.remove(top()))
                        stack.get(stack.size() - 1).resume();
                    changed = true;
                }
            }
        }
    }

    private void pause(Activity activity) {
        for (ActivityController<? extends Activity> c : stack)
            if (c.get() == activity && !paused.contains(activity)) {
                c.pause();
                paused.add(activity);
            }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Drives the app until done holds, up to 10 s (requests go to the stand-in over HTTP). */
    void waitFor(BooleanSupplier done) {
        for (int i = 0; i <= 1000 && !done.getAsBoolean(); i++) {
            drive();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        drive();
        assertTrue("waited 10 s on " + top().getClass().getSimpleName() + ", last toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    <T extends Activity> T waitForScreen(Class<T> screen) {
        waitFor(() -> screen.isInstance(top()));
        return screen.cast(top());
    }

    /**
     * The view with that id the user sees (the home screen holds one title bar per tab), else the
     * first one (a list not shown yet).
     */
    View view(int id) {
        View view = shown(top().getWindow().getDecorView(), id);
        if (view == null)
            view = top().findViewById(id);
        assertTrue("no view " + top().getResources().getResourceEntryName(id), view != null);
        return view;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        drive();
    }

    /** The right side of the screen's title bar (save, search, menu). */
    void right() {
        click(R.id.daohangview_youce_RelativeLayout);
    }

    void left() {
        click(R.id.daohangview_zuoce_RelativeLayout);
    }

    /** Taps a view of the dialog shown last (the app's dialogs are AlertDialogs with a view). */
    void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        drive();
    }

    /** Taps an entry of the popup menu shown last (dialog_gengduo). */
    void clickInMenu(int id) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
        drive();
    }

    /**
     * Answers the camera the app started (L.device.takePhoto): a photo in the file it named, and
     * RESULT_OK.
     */
    void answerCamera() throws Exception {
        android.net.Uri output = external.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        photo(new java.io.File(output.getPath()));
        shadowOf(top()).receiveResult(external, Activity.RESULT_OK, null);
        external = null;
        drive();
    }

    /** Answers the gallery the app opened (L.device.pickPhoto) with a photo. */
    void answerGallery() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        photo(file);
        shadowOf(top()).receiveResult(external, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        external = null;
        drive();
    }

    private static void photo(java.io.File file) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF43A047);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Records a voice note: the record button, then 使用 in the recorder's overlay (after 1 s). */
    void recordVoice(int recordButton) throws Exception {
        click(recordButton);
        for (int i = 0; i <= 20; i++) {
            View use = top().getWindow().getDecorView().findViewById(com.prilevex.R.id.useButton);
            if (use == null)
                break;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            use.performClick();
            drive();
        }
        assertTrue(top().getWindow().getDecorView().findViewById(com.prilevex.R.id.useButton) == null);
    }

    /**
     * Taps a date row and confirms its picker after dragging each wheel by the rows given (a
     * positive count goes to earlier values).
     */
    void pickDate(int row, float... rows) {
        click(row);
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.view.ViewGroup wheels = (android.view.ViewGroup) find(content, com.valrara.hz.memyy.riqi.picker.Gundongqi.class).getParent();
        for (int i = 0; i <= rows.length - 1; i++)
            drag(wheels.getChildAt(i), rows[i]);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        drive();
    }

    private static void drag(View wheel, float rows) {
        float y = wheel.getHeight() / 2f;
        float to = y + rows * 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, to, 0));
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown())
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i <= ((android.view.ViewGroup) view).getChildCount() - 1; i++) {
                View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i <= ((android.view.ViewGroup) view).getChildCount() - 1; i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The date a number of years from today, as the expiry screen writes it. */
    static String yearsFromToday(int years) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.YEAR, years);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    void type(int id, String text) {
        ((android.widget.EditText) view(id)).setText(text);
        drive();
    }

    /** The row of a list whose cell shows text. */
    Object row(ListBox listBox, java.util.function.Predicate<Object> which) {
        waitFor(() -> rows(listBox).stream().anyMatch(which));
        return rows(listBox).stream().filter(which).findFirst().get();
    }

    /** The rows a list shows, in order. */
    static ArrayList<Object> rows(ListBox listBox) {
        ListView list = listView(listBox);
        ListAdapter adapter = list.getAdapter();
        ArrayList<Object> rows = new ArrayList<>();
        for (int i = 0; i <= adapter.getCount() - 1; i++)
            if (adapter.getItem(i) != null && !(adapter.getItem(i) instanceof View))
                rows.add(adapter.getItem(i));
        return rows;
    }

    static ListView listView(View view) {
        return (ListView) find(view, ListView.class);
    }

    /** A photo uploaded as the form uploads one; the name the server gave it. */
    String uploadPhoto() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
        photo(file);
        final String[] name = {null};
        ServiceShell.upload(new com.prilevex.io.Asset(file.getPath()), (context, data) -> name[0] = data);
        waitFor(() -> name[0] != null);
        return name[0];
    }

    /** A reminder of the medicine: a pill after meals, every day, at 08:00 and 20:00, with the tone. */
    void addReminder(int medicine) {
        com.valrara.hz.memyy.servicemodel.YaoPinTiXingSM sm = new com.valrara.hz.memyy.servicemodel.YaoPinTiXingSM();
        sm.huanZheDeYaoID = medicine;
        sm.kaiShiShiJian = "2025-01-01";
        sm.jieShuShiJian = "2030-01-01";
        sm.meiCiYongLiang = "1";
        sm.yongLiangDanWei = "粒";
        sm.yongYaoPinLv = "星期一,星期二,星期三,星期四,星期五,星期六,星期日";
        sm.naoZhong = new ArrayList<>(java.util.Arrays.asList("08:00", "20:00"));
        sm.tiXingLeiXing = 2;
        sm.fuYongShiDuan = 2;
        final boolean[] done = {false};
        ServiceShell.addOrUpdateYaoPinTiXing(sm, (context, data) -> done[0] = context.isSucceeded());
        waitFor(() -> done[0]);
    }

    /** A pull down the list far enough to refresh it, as a finger does. */
    void pull(ListBox listBox) {
        long now = android.os.SystemClock.uptimeMillis();
        float y = 50;
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : step == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, 100, y + Math.min(step, 10) * 80, 0);
            listBox.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        drive();
    }

    /** Taps (or long-presses) the row that shows item. */
    void tapRow(ListBox listBox, Object item, boolean longPress) {
        ListView list = listView(listBox);
        for (int i = 0; i <= list.getAdapter().getCount() - 1; i++)
            if (list.getAdapter().getItem(i) == item) {
                if (longPress)
                    list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
                else
                    list.performItemClick(null, i, i);
                drive();
                return;
            }
        throw new AssertionError("no row " + item);
    }

    int addMedicine(String name) {
        return addMedicine(name, sm -> { });
    }

    /** A medicine of the sample patient, stored through the app's own request. */
    int addMedicine(String name, java.util.function.Consumer<HuanZheDeYaoSM> more) {
        HuanZheDeYaoSM sm = new HuanZheDeYaoSM();
        sm.huanZheID = PATIENT;
        sm.yaoPinMingChen = name;
        sm.yaoPinLeiBieID = 1;
        sm.yaoPinLeiBieMingCheng = "处方药";
        sm.shengChanRiQi = "2024-01-01";
        sm.jieZhiRiQi = "2027-01-01";
        sm.ziDongTiXing = "1";
        more.accept(sm);
        final int[] id = {0};
        ServiceShell.addOrUpdateYaoPin(sm, new DataCallback<HuanZheDeYaoSM>() {
            @Override
            public void run(ServiceContext context, HuanZheDeYaoSM data) {
                id[0] = data.huanZheDeYaoBiaoID;
            }
        });
        waitFor(() -> id[0] > 0);
        return id[0];
    }
}
