/*
 * Checks three paths into the medicine alarms that don't start from the app's screens. A custom
 * push message opens the alarm screen for that patient, medicines and time. A broadcast makes
 * MyBroadCastReceiver send the alarm app a rebootAlarm intent. A content provider answers queries
 * by table, by row id and by reminder time. A last test stores an alarm through AlarmManagerTest
 * and then saves it again through NaozhongStorage. Every test starts logged in, so the stored rows
 * and the screens belong to that patient.
 */
package com.valrara.hz.memyy.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.prilevex.db.Database;
import com.valrara.hz.memyy.AsAUser;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.NaozhongTixingActivity;
import com.valrara.hz.memyy.db.NaozhongDB;
import com.valrara.hz.memyy.db.NaozhongLM;
import com.valrara.hz.memyy.receiver.MyBroadCastReceiver;
import com.valrara.hz.memyy.storage.NaozhongStorage;
import com.valrara.hz.memyy.utils.AlarmManagerTest;
import com.valrara.hz.memyy.utils.AppStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.robolectric.Shadows.shadowOf;

/**
 * What reaches the alarms from outside the screens: the reminder push (MyReceiver), the re-arm
 * broadcast (MyBroadCastReceiver, to 001_com's rebootAlarm) and ClockContentProvider.
 */
public class AlarmHandOverTest extends AsAUser {

    @Before
    public void logInFirst() {
        // The logged-in patient fills AppStore.name and AppStore.autoId, which the alarm row must
        // carry in the last test.
        logIn(PASSWORD);
    }

    @Test
    public void theReminderPushOpensTheAlarmScreenForThatPatientMedicinesAndTime() {
        int reminder = addReminder(addMedicine("阿司匹林"), 2, "08:00");
        // as the JPush SDK delivers a custom message
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"source\":\"naozhongtixingss\",\"patientId\":\"1\",\"drugIds\":\""
                + reminder + "\",\"remindTime\":\"08:00\"}");

        // The push fields map onto the screen's extras: patientId to yonghuID, drugIds to
        // yaopinIds, remindTime to time.
        NaozhongTixingActivity screen = top(NaozhongTixingActivity.class);
        assertEquals(Arrays.asList("1", reminder + "", "08:00"), Arrays.asList(screen.getIntent().getStringExtra("yonghuID"),
                screen.getIntent().getStringExtra("yaopinIds"), screen.getIntent().getStringExtra("time")));
        // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK on Android.
        assertTrue((screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The screen waits about a second before it loads the medicines, so the looper is advanced
        // that far.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView name = (TextView) screen.findViewById(R.id.naozhongtixing_yaoming_TextView);
        waitFor(() -> "阿司匹林".equals(name.getText().toString()));
    }

    @Test
    public void theLoginBroadcastAsks001ToReArmItsAlarms() {
        // as DengluActivity sends it
        Intent intent = new Intent(app, MyBroadCastReceiver.class);
        // The action MyBroadCastReceiver answers; the broadcast carries no extras.
        intent.setAction("com.android.flashbar.FLASHBAR");
        app.sendBroadcast(intent);

        // toAlarmApp returns the intent sent to the alarm app, whose name extra says what to do.
        Intent reboot = toAlarmApp();
        assertEquals("rebootAlarm", reboot.getStringExtra("name"));
        assertEquals("com.valrara.nz.memyy", reboot.getComponent().getPackageName());
        assertTrue((reboot.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Reads the tixingShijian column of each row in the cursor's order and closes the cursor; a
     * cursor with no rows gives an empty list.
     */
    private static List<String> times(Cursor cursor) {
        List<String> times = new ArrayList<String>();
        while (cursor.moveToNext())
            times.add(cursor.getString(cursor.getColumnIndexOrThrow("tixingShijian")));
        cursor.close();
        return times;
    }

    @Test
    public void theClockProviderAnswersItsThreeUriShapes() {
        ContentResolver resolver = app.getContentResolver();
        Uri table = Uri.parse("content://com.hz.provider/NaozhongDB");
        ContentValues row = new ContentValues();
        row.put("yaopinID", "3");
        row.put("pv", "1,3");
        row.put("tixingShijian", "08:00,20:00");
        Uri first = resolver.insert(table, row);
        row.put("yaopinID", "4");
        row.put("tixingShijian", "09:00");
        Uri second = resolver.insert(table, row);
        // insert returns the new row's URI, and the ids of consecutive inserts differ by exactly
        // 1.
        assertEquals(ContentUris.parseId(first) + 1, ContentUris.parseId(second));

        // Sorting by autoID returns the rows in insert order.
        assertEquals(Arrays.asList("08:00,20:00", "09:00"), times(resolver.query(table, null, null, null, "autoID")));
        // The row URI from insert limits the query to that row.
        assertEquals(Arrays.asList("09:00"), times(resolver.query(second, null, null, null, null)));
        Uri byTime = Uri.parse("content://com.hz.provider/NaozhongDB/tixingShijian/20:00");
        // A time URI matches a row whose comma-separated times contain it: 20:00 finds 08:00,20:00
        // and skips 09:00.
        assertEquals(Arrays.asList("08:00,20:00"), times(resolver.query(byTime, null, null, null, null)));

        ContentValues change = new ContentValues();
        change.put("tixingShijian", "07:30,20:00");
        // Updating by row URI changes exactly one row; it still contains 20:00, so the time query
        // finds it with its new times.
        assertEquals(1, resolver.update(first, change, null, null));
        assertEquals(Arrays.asList("07:30,20:00"), times(resolver.query(byTime, null, null, null, null)));
        // A row URI reports the item MIME type, not the directory type.
        assertEquals("vnd.android.cursor.item/NaozhongDB", resolver.getType(first));
    }

    @Test
    public void anAlarmIsStoredUnderThePatientLoggedInAndSavedAgainInItsOwnRow() {
        // Stores the alarm as a NaozhongDB row, the only one here, so get(0) is that row.
        AlarmManagerTest.getInstance().startAlarm(top(), "2027-01-01", "2027-12-31", 8, 0, 1, 1, 1);
        NaozhongDB row = (NaozhongDB) Database.getDataAccess().selectAll(NaozhongDB.class).get(0);
        assertEquals(Arrays.asList(AppStore.name, AppStore.autoId), Arrays.asList(row.yonghuMing, row.yonghuAutoID));

        NaozhongLM again = new NaozhongLM();
        again.autoID = row.autoID;
        again.yaopinID = "7";
        again.tixingShijian = "9:0";
        // The LM carries the existing autoID, so saving it updates that row instead of adding one,
        // and its id stays the same.
        NaozhongStorage.saveNaozhong(again);
        assertEquals(row.autoID, again.autoID);
        assertEquals("9:0", NaozhongStorage.getNaozhong(row.autoID).tixingShijian);
    }
}
