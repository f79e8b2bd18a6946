/*
 * Each test sends one or more commands through AlarmRun, moves the clock, then counts broadcasts,
 * reminder activities or stored rows. A fresh AlarmRun per test means each test starts at Monday
 * 07:30 with its own counters.
 */
package com.valrara.nz.memyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valrara.nz.memyy.bean.NaozhongDB;
import com.valrara.nz.memyy.db.DBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each command 002 sends, run through MainActivity, Service1, the jobs and TestReceiver.
 * The clock starts on a Monday at 07:30.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * JUnit makes a new instance per test method, so this field gives each test a clock set anew.
     */
    private final AlarmRun run = new AlarmRun();

    private List<NaozhongDB> rows() {
        return new DBService(run.app).select(null, "reboot");
    }

    @Test
    public void addAlarmStoresTheRowAndFiresOncePerWeekdayAndTime() {
        // Mondays and Wednesdays at 08:00 and 20:00.
        run.alarm("addAlarm", "3", "1,3", "08:00,20:00");

        NaozhongDB row = rows().get(0);
        // naozhongZhuangtai keeps one flag per time.
        assertEquals(Arrays.asList("3", "1,3", "08:00,20:00", "1,1"),
                Arrays.asList(row.yaopinID, row.pv, row.tixingShijian, row.naozhongZhuangtai));
        // hours since Monday 07:30 in which an alarm went off, over one week
        List<Integer> hours = new ArrayList<>();
        // Steps 168 hours, recording each alarm under the hour in which it fell.
        for (int hour = 1; hour <= 7 * 24; hour++) {
            run.minutes(60);
            for (int n = run.alarms(); n > 0; n--) {
                hours.add(hour);
            }
        }
        // From Monday 07:30, 08:00 falls in hour 1 and 20:00 in hour 13; Wednesday 08:00 is 48 + 1
        // = 49 and 20:00 is 61.
        assertEquals(Arrays.asList(1, 13, 49, 61), hours);
    }

    @Test
    public void remindsAtEveryOccurrenceNotOnlyTheFirst() {
        run.alarm("addAlarm", "3", "1,2,3,4,5,6,7", "08:00");

        // Three days from Monday 07:30 cross 08:00 on Monday, Tuesday and Wednesday.
        run.minutes(3 * 24 * 60);

        assertEquals(3, run.prompts().size());
    }

    @Test
    public void updateAlarmStopsTheOldTimesAndFiresTheNewOnes() {
        run.alarm("addAlarm", "3", "1", "08:00");
        // updateAlarm for the same medicine replaces the row rather than adding one.
        run.alarm("updateAlarm", "3", "1", "09:00");

        assertEquals(1, rows().size());
        assertEquals("09:00", rows().get(0).tixingShijian);
        // 150 minutes reach 10:00, past both the old 08:00 and the new 09:00.
        run.minutes(150);
        List<Intent> prompts = run.prompts();
        assertEquals(1, prompts.size());
        assertEquals("09:00", prompts.get(0).getStringExtra("time"));
        assertEquals(1, run.alarms());
    }

    @Test
    public void cancelRemovesTheJobAndStopsTheRow() {
        run.alarm("addAlarm", "3", "1,2", "08:00,12:00");
        // Reaches Monday 08:00, the first of the times.
        run.minutes(30);
        Intent prompt = run.prompts().get(0);
        // Drops that firing's broadcast so the count after the cancel starts from zero.
        run.alarms();

        // as 002 sends it when the dose is taken
        run.send("cancel", "autoID", prompt.getStringExtra("autoID"),
                "requestCode", prompt.getStringExtra("requestCode"));

        // A week covers Monday 12:00 and both of Tuesday's times; none of them may fire.
        run.minutes(7 * 24 * 60);
        assertEquals(0, run.alarms());
        assertEquals(0, rows().size());
    }

    @Test
    public void fiveRemindsFiveMinutesLaterOfTheGivenMedicines() {
        run.send("five", "yonghuID", "5", "rawId", "2131034114", "time", "07:30",
                "yaopinIds", "3,4", "tixingFangshi", "2");

        // 07:30 plus four minutes is still before 07:35.
        run.minutes(4);
        assertEquals(0, run.prompts().size());
        // The fifth minute reaches 07:35.
        run.minutes(1);
        Intent prompt = run.prompts().get(0);
        assertEquals(Arrays.asList("five", "3,4", "5", "07:30"), Arrays.asList(prompt.getStringExtra("action"),
                prompt.getStringExtra("yaopinIds"), prompt.getStringExtra("yonghuID"), prompt.getStringExtra("time")));
        run.alarms();
        // once only: not again the next days
        run.minutes(2 * 24 * 60);
        assertEquals(0, run.alarms());
    }

    @Test
    public void rebootAndStickyRestartScheduleEveryActiveRowOnce() {
        run.alarm("addAlarm", "3", "1,2", "08:00");
        run.alarm("addAlarm", "4", "1,2", "09:00");
        // the process died before Service1 saw the two commands; the system restarts it sticky
        shadowOf(run.app).clearStartedServices();
        // A sticky service is restarted with a null intent, so Service1 must rebuild the jobs from
        // the stored rows.
        run.service.get().onStartCommand(null, 0, 1);

        // 90 minutes reach 09:00: one alarm at 08:00 and one at 09:00.
        run.minutes(90);
        assertEquals(2, run.alarms());

        // rebootAlarm schedules every active row again. Tuesday's 08:00 and 09:00 still give only
        // two alarms, so no job was added twice.
        run.send("rebootAlarm");
        run.minutes(24 * 60);
        assertEquals(2, run.alarms());
    }

    @Test
    public void outsideItsDatesAReminderCancelsItself() {
        // ends today: the window closes at midnight before this morning's time
        run.alarm("addAlarm", "3", "1", "08:00", run.monday);

        // The job still fires at 08:00, but outside its dates it starts no reminder.
        run.minutes(30);
        assertEquals(1, run.alarms());
        assertTrue(run.prompts().isEmpty());
        // Having cancelled itself, it gives nothing over a further week.
        run.minutes(7 * 24 * 60);
        assertEquals(0, run.alarms());
    }
}
