/*
 * Adds two Monday reminders, medicine 3 at 08:00 and medicine 4 at 08:00 and 12:00, and prints the
 * stored rows. It then moves the clock half an hour and checks that exactly one reminder activity
 * starts, carrying the first row's ids and both medicine ids.
 */
package com.valrara.nz.memyy;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;

import com.valrara.nz.memyy.bean.NaozhongDB;
import com.valrara.nz.memyy.db.DBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Start command, not a test (surefire does not pick it up by name): starts the alarm app: 002
 * adds a reminder, the clock moves to its time, and the reminder goes to 002's
 * NaozhongTixingActivity. Prints what it sees on the way.
 *
 *   mvn -q -pl 001_com -am test -Dtest=AlarmStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmStart {

    @Test
    public void addAlarmRemindsAtItsTime() {
        AlarmRun run = new AlarmRun();
        run.alarm("addAlarm", "3", "1", "08:00");
        run.alarm("addAlarm", "4", "1", "08:00,12:00");
        for (NaozhongDB row : new DBService(run.app).select(null, "reboot")) {
            System.out.println("stored row: autoID=" + row.autoID + " naozhongID=" + row.naozhongID
                    + " yaopinID=" + row.yaopinID + " pv=" + row.pv + " tixingShijian=" + row.tixingShijian
                    + " naozhongZhuangtai=" + row.naozhongZhuangtai + " " + row.startRiqi + ".." + row.endRiqi);
        }
        // The first medicine's row supplies the ids the reminder must carry.
        NaozhongDB first = new DBService(run.app).select("3", "Search").get(0);

        System.out.println("clock: " + run.monday + " 07:30 -> 08:00");
        // 07:30 plus 30 minutes reaches 08:00 on a Monday, the day that pv "1" names.
        run.minutes(30);

        List<Intent> prompts = run.prompts();
        for (Intent prompt : prompts) {
            System.out.println("to 002: " + prompt.getComponent().flattenToShortString() + " " + prompt.getExtras());
        }
        // Both rows' 08:00 alarms come as one reminder, which lists yaopinIds "3,4".
        assertEquals(1, prompts.size());
        Intent prompt = prompts.get(0);
        assertEquals(new ComponentName("com.valrara.hz.memyy", "com.valrara.hz.memyy.activity.NaozhongTixingActivity"),
                prompt.getComponent());
        // requestCode and autoID come from medicine 3's row, while time, user, mode and sound
        // repeat what alarm() sent.
        assertEquals(first.naozhongID, prompt.getStringExtra("requestCode"));
        assertEquals("08:00", prompt.getStringExtra("time"));
        assertEquals("5", prompt.getStringExtra("yonghuID"));
        assertEquals(first.autoID + "", prompt.getStringExtra("autoID"));
        assertEquals("3,4", prompt.getStringExtra("yaopinIds"));
        assertEquals("2", prompt.getStringExtra("tixingFangshi"));
        // rawId carries the tixingYinyuePath value.
        assertEquals("2131034114", prompt.getStringExtra("rawId"));
    }
}
