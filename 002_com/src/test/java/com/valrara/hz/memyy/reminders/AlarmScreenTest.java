/*
 * Checks NaozhongTixingActivity as it runs when the alarm app starts it with the intent
 * fromTestReceiver builds. ring() creates the activity through Robolectric's ActivityController,
 * and loaded() advances the main looper a second and waits for a medicine name, so assertions only
 * run once the medicines are shown. Robolectric's shadows report the sound, the vibration and the
 * keyguard lock, while toAlarmApp and started capture the cancel and five intents the screen sends
 * back. controller and screen are set by ring() for each test and read by the helpers.
 */
package com.valrara.hz.memyy.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.ListView;

import com.prilevex.controls.DotControl;
import com.prilevex.controls.ListBox;
import com.prilevex.controls.PageBox;
import com.valrara.hz.memyy.AsAUser;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.NaozhongTixingActivity;
import com.valrara.hz.memyy.activity.XiaotieshiActivity;
import com.valrara.hz.memyy.utils.AppStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The alarm screen, as 001_com's TestReceiver starts it at a reminder's time (AlarmTest and
 * AlarmStart there show that intent): the medicines due, their sound, the tips, "taken" and
 * "later", a tip's page, and a second alarm while it is open.
 */
public class AlarmScreenTest extends AsAUser {

    /**
     * Kept so tests can drive the lifecycle (pause, stop) and hand the same activity a new intent.
     */
    private ActivityController<NaozhongTixingActivity> controller;
    private NaozhongTixingActivity screen;

    @Before
    public void logInFirst() {
        logIn(PASSWORD);
    }

    /** The intent TestReceiver sends: package, class, flags and extras as it writes them. */
    private static Intent fromTestReceiver(String yonghuID, String time, String yaopinIds) {
        Intent intent = new Intent();
        // An explicit component, so the intent reaches the activity by package and class name.
        intent.setComponent(new ComponentName("com.valrara.hz.memyy", "com.valrara.hz.memyy.activity.NaozhongTixingActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // requestCode and autoID come back unchanged in the cancel intent the screen sends.
        intent.putExtra("requestCode", "3_1_08:00");
        intent.putExtra("time", time);
        intent.putExtra("yonghuID", yonghuID);
        intent.putExtra("autoID", "7");
        intent.putExtra("yaopinIds", yaopinIds);
        // The five intent later carries 4, the value the reminder was added with, not this 2.
        intent.putExtra("tixingFangshi", "2");
        // The sound is a raw resource id written as a string; ringing() looks for a player on
        // R.raw.jianxin.
        intent.putExtra("rawId", String.valueOf(R.raw.jianxin));
        intent.putExtra("tixingYinyuePath", String.valueOf(R.raw.jianxin));
        return intent;
    }

    /** Opens the screen as the system does for 001's intent, and waits the second it waits before asking for the medicines. */
    private void ring(Intent intent) {
        controller = Robolectric.buildActivity(NaozhongTixingActivity.class, intent).setup();
        screen = controller.get();
        loaded();
    }

    private void loaded() {
        // The screen asks for its medicines after about a second, so the looper is moved past that
        // delay first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> text(screen, R.id.naozhongtixing_yaoming_TextView).length() > 0);
    }

    private ListView tips() {
        // The ListBox wraps a ListView as its first child; its count includes a header.
        return (ListView) ((ListBox) screen.findViewById(R.id.naozhongtixing_ListBox)).getChildAt(0);
    }

    private boolean ringing() {
        // True only while a player on the jianxin resource is really playing; players on any other
        // source don't count.
        for (ShadowMediaPlayer player : players)
            if (player.getSourceResId() == R.raw.jianxin && player.isReallyPlaying())
                return true;
        return false;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private boolean locks() {
        // The shadow lock reports disabled while the screen is open and enabled again after it
        // stops.
        return shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t")).isEnabled();
    }

    @Test
    public void anAlarmForAnotherPatientIsDropped() {
        // yonghuID 2 is not the logged-in patient, whom the other tests ring as 1.
        int medicine = addMedicine("阿司匹林");
        int reminder = addReminder(medicine, 2, "08:00");
        controller = Robolectric.buildActivity(NaozhongTixingActivity.class,
                fromTestReceiver("2", "08:00", reminder + "")).setup();
        // The screen finishes at once, and no sound starts.
        assertTrue(controller.get().isFinishing());
        assertFalse(ringing());
    }

    @Test
    public void theMedicinesDueRingAndVibrateAndTakenMovesOnThenEnds() throws Exception {
        String photo = uploadPhoto();
        // A medicine with two photos, both the same upload, to give two pages and two dots.
        int first = addReminder(addMedicine("阿司匹林", sm -> sm.tuPian = new ArrayList<>(Arrays.asList(photo, photo))), 2, "08:00");
        int second = addReminder(addMedicine("降压片"), 4, "08:00");
        // Two reminder ids joined by a comma are shown one at a time, the first listed first.
        ring(fromTestReceiver("1", "08:00", first + "," + second));

        // The dose shows with two spaces, and the period as start and end joined by a row of
        // dashes.
        assertEquals(Arrays.asList("阿司匹林", "1  粒/次", "2026-01-01---------2036-01-01"),
                Arrays.asList(text(screen, R.id.naozhongtixing_yaoming_TextView), text(screen, R.id.naozhongtixing_li_TextView),
                        text(screen, R.id.naozhongtixing_zhouqi_TextView)));
        assertTrue(ringing());
        // the medicine's two photos, one dot a photo
        assertEquals(2, ((DotControl) screen.findViewById(R.id.yaopinxiangqing_nztx_DotControl)).getItems().size());
        waitFor(() -> tips().getCount() == 1 + 3); // the list's header and the three tips

        // Taken on the first medicine moves to the second instead of closing.
        click(screen, R.id.naozhongtixing_wancheng_ImageView);
        waitFor(() -> text(screen, R.id.naozhongtixing_yaoming_TextView).equals("降压片"));
        // 降压片 has no photos: none of 阿司匹林's pages or dots stay
        assertEquals(0, ((DotControl) screen.findViewById(R.id.yaopinxiangqing_nztx_DotControl)).getItems().size());
        assertEquals(0, ((PageBox) screen.findViewById(R.id.yaopinxiangqing_nztx_PageBox)).getChildCount());
        // Each taken sends cancel with the autoID and requestCode the intent carried.
        Intent cancel = toAlarmApp();
        assertEquals(Arrays.asList("cancel", "7", "3_1_08:00"), Arrays.asList(cancel.getStringExtra("name"),
                cancel.getStringExtra("autoID"), cancel.getStringExtra("requestCode")));
        // After the first taken the sound stops, while vibration goes on for the remaining
        // medicine.
        assertFalse(ringing());
        assertTrue(vibrating());

        // Taken on the last medicine stops the vibration, sends another cancel, then shows the
        // done dialog that closes the screen.
        click(screen, R.id.naozhongtixing_wancheng_ImageView);
        waitFor(() -> !vibrating());
        assertEquals("cancel", toAlarmApp().getStringExtra("name"));
        clickInDialog(R.id.chazi); // the done dialog
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterLeavesAndAsks001ForTheFiveMinuteReminder() {
        int reminder = addReminder(addMedicine("降压片"), 4, "08:00");
        ring(fromTestReceiver("1", "08:00", reminder + ""));
        assertTrue(vibrating());
        // While the screen is open the keyguard lock stays disabled.
        assertFalse(locks());

        click(screen, R.id.naozhongtixing_tixing_ImageView);
        assertTrue(screen.isFinishing());
        assertFalse(vibrating());
        // The lock only comes back once the activity is paused and stopped, not when it starts
        // finishing.
        controller.pause().stop();
        assertTrue(locks()); // the lock screen is back

        Intent five = toAlarmApp();
        // The five intent carries the patient, the sound, the time, the reminder ids and the
        // reminder's own 4.
        assertEquals(Arrays.asList("five", "1", String.valueOf(R.raw.jianxin), "08:00", reminder + "", "4"),
                Arrays.asList(five.getStringExtra("name"), five.getStringExtra("yonghuID"), five.getStringExtra("rawId"),
                        five.getStringExtra("time"), five.getStringExtra("yaopinIds"), five.getStringExtra("tixingFangshi")));
    }

    @Test
    public void laterBeforeTakenIsAnsweredMovesOnByOneMedicine() {
        int first = addReminder(addMedicine("阿司匹林"), 2, "08:00");
        int second = addReminder(addMedicine("降压片"), 2, "08:00");
        int third = addReminder(addMedicine("维生素C"), 2, "08:00");
        ring(fromTestReceiver("1", "08:00", first + "," + second + "," + third));

        screen.findViewById(R.id.naozhongtixing_wancheng_ImageView).performClick(); // answered after "later"
        click(screen, R.id.naozhongtixing_tixing_ImageView);
        // Later after an answered taken sends cancel but doesn't finish: the screen moves on by
        // one medicine and keeps ringing.
        assertEquals("cancel", started(AppStore.NaozhongLauncher).getStringExtra("name"));
        assertEquals("降压片", text(screen, R.id.naozhongtixing_yaoming_TextView));
        assertTrue(ringing());
    }

    @Test
    public void aTipAsksWhetherTheDoseIsTakenAndOpensItsPage() {
        int reminder = addReminder(addMedicine("阿司匹林"), 2, "08:00");
        ring(fromTestReceiver("1", "08:00", reminder + ""));
        waitFor(() -> tips().getCount() == 1 + 3);

        // Position 1 is the first tip, since position 0 is the list's header.
        tips().performItemClick(null, 1, 0);
        drive();
        assertEquals("您是否已经用药完成", text(dialog(), R.id.tishiContentTextView));
        clickInDialog(R.id.yesTextView_dialog);

        XiaotieshiActivity tip = top(XiaotieshiActivity.class);
        WebView page = (WebView) tip.findViewById(R.id.xiaotieshi);
        // Position 1 opens the page for tipsId=1.
        assertEquals("http://127.0.0.1:18080/mem2/tConsiderate/tip?tipsId=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSecondAlarmWhileTheScreenIsOpenShowsTheNewOne() {
        int morning = addReminder(addMedicine("阿司匹林"), 2, "08:00");
        int noon = addReminder(addMedicine("维生素C"), 2, "12:00");
        ring(fromTestReceiver("1", "08:00", morning + ""));
        assertEquals("阿司匹林", text(screen, R.id.naozhongtixing_yaoming_TextView));

        // The second alarm reaches the activity already open instead of starting another one.
        controller.newIntent(fromTestReceiver("1", "12:00", noon + ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> text(screen, R.id.naozhongtixing_yaoming_TextView).equals("维生素C"));
        // Replacing the shown alarm sends nothing to the alarm app.
        assertNull(toAlarmApp());
        // Later stops the sound of both alarms, including the first one.
        click(screen, R.id.naozhongtixing_tixing_ImageView);
        assertFalse(ringing()); // the first alarm's sound too
    }
}
