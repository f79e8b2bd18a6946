/*
 * Checks next() on fixed dates and times, and checks JobService under Robolectric, where the test
 * sets the clock and moves the main looper itself. Dates are compared as formatted strings.
 */
package com.cucumber.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import com.cucumber.DayOfWeek;
import com.cucumber.Duration;
import com.cucumber.Hour;
import com.cucumber.Job;
import com.cucumber.LocalDateTime;
import com.cucumber.Minute;
import com.cucumber.Schedule;
import com.cucumber.Second;
import com.cucumber.TaskCallback;
import com.cucumber.WeekDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * The scheduler rules the alarms rest on. 2027-01-06 is a Wednesday.
 */
@RunWith(RobolectricTestRunner.class)
public class JobServiceTest {

    /**
     * Parsing, formatting and next()'s Calendar.getInstance() all use the default time zone, so
     * the wall-clock strings compare directly.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Gives null when next() finds no moment.
     */
    private static String next(Schedule schedule, String after) throws ParseException {
        LocalDateTime next = JobService.next(schedule, LocalDateTime.of(FORMAT.parse(after)));
        return next == null ? null : FORMAT.format(next.toDate());
    }

    private static Schedule at0830() {
        return Hour.at(8).with(Minute.at(30).with(Second.at(0)));
    }

    @Test
    public void nextMatchIsTheFirstWholeSecondAfterThatEveryPartAllows() throws ParseException {
        Schedule mondays = WeekDay.at(DayOfWeek.Monday).with(at0830());
        // Wednesday 10:00 moves to the following Monday: 2027-01-06 plus five days is 2027-01-11.
        assertEquals("2027-01-11 08:30:00", next(mondays, "2027-01-06 10:00:00"));
        // Starting exactly on a match gives a week later, because the search begins one second on.
        assertEquals("2027-01-18 08:30:00", next(mondays, "2027-01-11 08:30:00"));
        // 08:30 has already passed on the 6th, so the result is the next day.
        assertEquals("2027-01-07 08:30:00", next(at0830(), "2027-01-06 10:00:00"));
        // the finer fields start again from their first value when a coarser one moves on
        assertEquals("2027-01-06 11:30:00", next(Minute.at(30), "2027-01-06 10:45:10"));
    }

    @Test
    public void withNarrowsAndAFieldNoPartNamesMatchesAnyValue() throws ParseException {
        // Hour.at(8) leaves minute and second free, so 08:00:00 itself matches and the next moment
        // after it is only one second on.
        assertEquals("2027-01-06 08:00:00", next(Hour.at(8), "2027-01-06 07:59:59"));
        assertEquals("2027-01-06 08:00:01", next(Hour.at(8), "2027-01-06 08:00:00"));
        assertEquals("2027-01-06 08:30:00", next(Hour.at(8).with(Minute.at(30)), "2027-01-06 08:00:00"));
        // Two hours leave the hour set empty, so the four-year search ends in null.
        assertNull(next(Hour.at(8).with(Hour.at(9)), "2027-01-06 08:00:00"));
    }

    @Test
    public void startedTwiceItRunsEachMatchOnceAndAddAndRemoveTakeEffectAtOnce() throws ParseException {
        // The test relies on this clock for LocalDateTime.now(): 07:59:00 puts the 08:00:00 match
        // one minute ahead.
        SystemClock.setCurrentTimeMillis(FORMAT.parse("2027-01-06 07:59:00").getTime());
        final int[] runs = {0};
        Job job = Job.with(new TaskCallback() {
            @Override
            public void run(Object args) {
                // Adding the Integer argument counts the runs and shows that args reaches the
                // callback.
                runs[0] += (Integer) args;
            }
        }, 1).when(Hour.at(8).with(Minute.at(0).with(Second.at(0))));
        JobService service = new JobService();
        service.start(RuntimeEnvironment.getApplication());
        // The second start() finds the handler already set and must not post a second runner.
        service.start(RuntimeEnvironment.getApplication());

        service.addJob(job);
        // One minute of looper time reaches 08:00:00, so the job runs once.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(1, runs[0]);
        service.removeJob(job);
        // Two more days would cross two more 08:00 matches, so a count still at 1 shows the
        // removal held.
        ShadowLooper.idleMainLooper(2, TimeUnit.DAYS);
        assertEquals(1, runs[0]);
    }

    @Test
    public void aDurationOfAMonthMultipliesWithoutOverflow() throws ParseException {
        Duration month = Duration.between(LocalDateTime.of(FORMAT.parse("2027-01-01 00:00:00")),
                LocalDateTime.of(FORMAT.parse("2027-02-01 00:00:00")));
        // January has 31 days, so one month is 2,678,400 s and two months are 5,356,800 s. In
        // milliseconds that is past Integer.MAX_VALUE.
        assertEquals(2 * 31 * 86400, month.multipliedBy(2).getSeconds());
    }
}
