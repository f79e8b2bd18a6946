package com.valrara.hz.memyy.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilevex.controls.DotControl;
import com.prilevex.controls.ListBox;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.NaozhongTixingActivity;
import com.valrara.hz.memyy.activity.XiaotieshiActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The alarm screen, as 001_com's TestReceiver starts it at a reminder's time (AlarmTest and
 * AlarmStart there show that intent): the medicines due, their sound, the tips, "taken" and
 * "later", a tip's page, and a second alarm while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest {

    private ReminderRun run;
    private ActivityController<NaozhongTixingActivity> controller;
    private NaozhongTixingActivity screen;

    @Before
    public void setUp() throws Exception {
        run = new ReminderRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** The intent TestReceiver sends: package, class, flags and extras as it writes them. */
    private static Intent fromTestReceiver(String yonghuID, String time, String yaopinIds) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.valrara.hz.memyy", "com.valrara.hz.memyy.activity.NaozhongTixingActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("requestCode", "3_1_08:00");
        intent.putExtra("time", time);
        intent.putExtra("yonghuID", yonghuID);
        intent.putExtra("autoID", "7");
        intent.putExtra("yaopinIds", yaopinIds);
        intent.putExtra("tixingFangshi", "2");
        intent.putExtra("rawId", "2131034114");
        intent.putExtra("tixingYinyuePath", "2131034114");
        return intent;
    }

    /** Opens the screen and waits the second it waits before asking for the medicines. */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(NaozhongTixingActivity.class, intent).setup();
        screen = controller.get();
        loaded();
    }

    private void loaded() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        run.until(() -> shown(R.id.naozhongtixing_yaoming_TextView).length() > 0);
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ListView tips() {
        return (ListView) ((ListBox) screen.findViewById(R.id.naozhongtixing_ListBox)).getChildAt(0);
    }

    private boolean ringing() {
        for (ShadowMediaPlayer player : run.players)
            if (player.getSourceResId() == R.raw.jianxin && player.isReallyPlaying())
                return true;
        return false;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) run.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void anAlarmForAnotherPatientIsDropped() {
        int medicine = run.medicine("阿司匹林");
        int reminder = run.reminder(medicine, 2, "08:00");
        controller = Robolectric.buildActivity(NaozhongTixingActivity.class,
                fromTestReceiver("2", "08:00", reminder + "")).setup();
        assertTrue(controller.get().isFinishing());
        assertFalse(ringing());
    }

    @Test
    public void theMedicinesDueRingAndVibrateAndTakenMovesOnThenEnds() throws Exception {
        String photo = run.photo();
        int first = run.reminder(run.medicine("阿司匹林", photo, photo), 2, "08:00");
        int second = run.reminder(run.medicine("降压片"), 4, "08:00");
        open(fromTestReceiver("1", "08:00", first + "," + second));

        assertEquals(Arrays.asList("阿司匹林", "1  粒/次", "2026-01-01---------2036-01-01"),
                Arrays.asList(shown(R.id.naozhongtixing_yaoming_TextView), shown(R.id.naozhongtixing_li_TextView),
                        shown(R.id.naozhongtixing_zhouqi_TextView)));
        assertTrue(ringing());
        // the medicine's two photos, one dot a photo
        assertEquals(2, ((DotControl) screen.findViewById(R.id.yaopinxiangqing_nztx_DotControl)).getItems().size());
        run.until(() -> tips().getCount() == 1 + 3); // the list's header and the three tips

        run.tap(screen, R.id.naozhongtixing_wancheng_ImageView);
        run.until(() -> shown(R.id.naozhongtixing_yaoming_TextView).equals("降压片"));
        Intent cancel = run.toAlarmApp();
        assertEquals(Arrays.asList("cancel", "7", "3_1_08:00"), Arrays.asList(cancel.getStringExtra("name"),
                cancel.getStringExtra("autoID"), cancel.getStringExtra("requestCode")));
        assertFalse(ringing());
        assertTrue(vibrating());

        run.tap(screen, R.id.naozhongtixing_wancheng_ImageView);
        run.until(() -> !vibrating());
        assertEquals("cancel", run.toAlarmApp().getStringExtra("name"));
        run.tap(run.dialog(), R.id.chazi); // the done dialog
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterLeavesAndAsks001ForTheFiveMinuteReminder() {
        int reminder = run.reminder(run.medicine("降压片"), 4, "08:00");
        open(fromTestReceiver("1", "08:00", reminder + ""));
        assertTrue(vibrating());

        run.tap(screen, R.id.naozhongtixing_tixing_ImageView);
        assertTrue(screen.isFinishing());
        assertFalse(vibrating());
        controller.pause().stop();

        Intent five = run.toAlarmApp();
        assertEquals(Arrays.asList("five", "1", "2131034114", "08:00", reminder + "", "4"),
                Arrays.asList(five.getStringExtra("name"), five.getStringExtra("yonghuID"), five.getStringExtra("rawId"),
                        five.getStringExtra("time"), five.getStringExtra("yaopinIds"), five.getStringExtra("tixingFangshi")));
    }

    @Test
    public void aTipAsksWhetherTheDoseIsTakenAndOpensItsPage() {
        int reminder = run.reminder(run.medicine("阿司匹林"), 2, "08:00");
        open(fromTestReceiver("1", "08:00", reminder + ""));
        run.until(() -> tips().getCount() == 1 + 3);

        tips().performItemClick(null, 1, 0);
        ReminderRun.idle();
        assertEquals("您是否已经用药完成", ((TextView) run.dialog().findViewById(R.id.tishiContentTextView)).getText().toString());
        run.tap(run.dialog(), R.id.yesTextView_dialog);

        XiaotieshiActivity tip = run.next(XiaotieshiActivity.class).get();
        WebView page = (WebView) tip.findViewById(R.id.xiaotieshi);
        assertEquals("http://127.0.0.1:18080/mem2/tConsiderate/tip?tipsId=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSecondAlarmWhileTheScreenIsOpenShowsTheNewOne() {
        int morning = run.reminder(run.medicine("阿司匹林"), 2, "08:00");
        int noon = run.reminder(run.medicine("维生素C"), 2, "12:00");
        open(fromTestReceiver("1", "08:00", morning + ""));
        assertEquals("阿司匹林", shown(R.id.naozhongtixing_yaoming_TextView));

        controller.newIntent(fromTestReceiver("1", "12:00", noon + ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        run.until(() -> shown(R.id.naozhongtixing_yaoming_TextView).equals("维生素C"));
        assertNull(run.toAlarmApp());
    }
}
