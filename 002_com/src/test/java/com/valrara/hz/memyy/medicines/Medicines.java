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

    /**
     * The stand-in at the port service_metadata.xml names. Other builds on this machine may hold
     * the port for a while: wait for it (up to 2 min).
     */
    static StandInServer startServer() throws Exception {
        for (int i = 1; ; i++) {
            try {
                return StandInServer.start(StandInServer.PORT);
            } catch (java.net.BindException e) {
                if (i == 240)
                    throw e;
                Thread.sleep(500);
            }
        }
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
            if (next != null) {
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
        assertTrue("waited 10 s", done.getAsBoolean());
    }

    void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    <T extends Activity> T waitForScreen(Class<T> screen) {
        waitFor(() -> screen.isInstance(top()));
        return screen.cast(top());
    }

    View view(int id) {
        View view = top().findViewById(id);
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
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i <= ((android.view.ViewGroup) view).getChildCount() - 1; i++) {
                ListView found = listView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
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

    /** A medicine of the sample patient, stored through the app's own request. */
    int addMedicine(String name) {
        HuanZheDeYaoSM sm = new HuanZheDeYaoSM();
        sm.huanZheID = PATIENT;
        sm.yaoPinMingChen = name;
        sm.yaoPinLeiBieID = 1;
        sm.yaoPinLeiBieMingCheng = "处方药";
        sm.shengChanRiQi = "2024-01-01";
        sm.jieZhiRiQi = "2027-01-01";
        sm.ziDongTiXing = "1";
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
