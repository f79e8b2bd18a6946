/*
 * Test harness that drives the alarm app end to end under Robolectric. send() creates MainActivity
 * with extras, and deliver() feeds every service start it queued into one
 * ServiceController<Service1> with increasing start ids. minutes() idles the main looper, which
 * also moves the clock, then delivers again. prompts() and alarms() drain what the app started or
 * broadcast, so each call reports only what came after the previous one. The constructor sets the
 * clock, so each test needs a new AlarmRun.
 */
package com.valrara.nz.memyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import com.valrara.nz.memyy.alarm.MainActivity;
import com.valrara.nz.memyy.alarm.Service1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The alarm app as the program runs it: commands come to MainActivity with 002's extras, the
 * services it starts go to one Service1, and the clock moves only when the test moves it.
 */
public class AlarmRun {

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created once, so every command in a run reaches the same Service1 instance and the jobs it
     * holds.
     */
    public final ServiceController<Service1> service = Robolectric.buildService(Service1.class).create();
    // the date the clock starts on
    public final String monday;
    /**
     * Gives each start command a fresh id, counting up from 1.
     */
    private int startId;

    /**
     * Starts the clock at 07:30 on the first Monday at least two days after today, so the rows'
     * dates hold for SQLite's own clock too.
     */
    public AlarmRun() {
        Calendar monday = Calendar.getInstance();
        // Start two days on, then step to a Monday. From a Saturday, +2 is already Monday; from a
        // Sunday, +2 is Tuesday and six more days reach the next Monday.
        monday.add(Calendar.DATE, 2);
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DATE, 1);
        }
        monday.set(Calendar.HOUR_OF_DAY, 7);
        monday.set(Calendar.MINUTE, 30);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(monday.getTimeInMillis());
        this.monday = new SimpleDateFormat("yyyy-MM-dd").format(monday.getTime());
    }

    /**
     * Starts MainActivity as 002 does, with String extras given as name, value, ..., then lets
     * Service1 take what it was sent.
     */
    public void send(String name, String... extras) {
        Intent intent = new Intent().setComponent(new ComponentName(app, MainActivity.class));
        intent.putExtra("name", name);
        // Extras come in name/value pairs; an odd count throws on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildActivity(MainActivity.class, intent).create();
        deliver();
    }

    /**
     * 002's addAlarm or updateAlarm for one medicine, from yesterday to three weeks on.
     */
    public void alarm(String name, String yaopinID, String pv, String tixingShijian) {
        // riqi(21) makes the end date three weeks from today.
        alarm(name, yaopinID, pv, tixingShijian, riqi(21));
    }

    public void alarm(String name, String yaopinID, String pv, String tixingShijian, String endRiqi) {
        // pvWeek and naozhongZhuangtai in 002's shapes: "1,3" -> "星期一,星期三", "1" per time
        StringBuilder pvWeek = new StringBuilder();
        // A day number outside 1-7 makes charAt throw; "7" picks the last character, 日.
        for (String day : pv.split(",")) {
            pvWeek.append(pvWeek.length() > 0 ? ",星期" : "星期").append("一二三四五六日".charAt(Integer.parseInt(day) - 1));
        }
        // startRiqi is yesterday, so today's times already fall inside the row's dates.
        send(name, "yonghuAutoID", "5", "yonghuMing", "王五", "yaopinID", yaopinID,
                "tixingYinyuePath", "2131034114", "tixingFangshi", "2", "pvWeek", pvWeek.toString(), "pv", pv,
                "naozhongZhuangtai", tixingShijian.replaceAll("[^,]+", "1"), "tixingShijian", tixingShijian,
                "startRiqi", riqi(-1), "endRiqi", endRiqi, "xiaoxi", "药" + yaopinID);
    }

    /**
     * The date that many days from today, as 002 writes it.
     */
    public static String riqi(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public void deliver() {
        Intent intent;
        // Takes queued service starts one at a time until none are left, including any that a
        // startCommand queues itself.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * Moves the clock on by that many minutes, running whatever falls due on the way.
     */
    public void minutes(long minutes) {
        // Moving the main looper over this span runs every JobService runner post that falls due
        // within it.
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
        // Services started by jobs on the way are passed to Service1 afterwards, so they do not
        // pile up.
        deliver();
    }

    /**
     * The reminders started in 002 since the last call.
     */
    public List<Intent> prompts() {
        List<Intent> prompts = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            prompts.add(intent);
        }
        return prompts;
    }

    /**
     * How many alarm broadcasts the jobs sent since the last call.
     */
    public int alarms() {
        // Clearing after counting makes the next call report only new broadcasts.
        int count = shadowOf(app).getBroadcastIntents().size();
        shadowOf(app).clearBroadcastIntents();
        return count;
    }
}
