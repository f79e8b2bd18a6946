/*
 * Keeps each added job with its next moment and runs due jobs from a Handler on the main looper.
 * runDue runs every job whose moment has come, storing its following moment first, and sleep()
 * then reposts the runner. Before start(), jobs are stored but nothing is posted. next() narrows
 * one FiniteNumberSet per field and walks forward a day at a time, and firstTime finds each day's
 * earliest allowed time.
 */
package com.cucumber.service;

import android.content.Context;
import android.os.Handler;

import com.cucumber.Duration;
import com.cucumber.Job;
import com.cucumber.LocalDateTime;
import com.cucumber.Schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs each job at every moment its schedule matches. The runner lives on the main thread; a
 * moment missed while it could not run is not made up, the job runs once when it can.
 */
public class JobService {

    /**
     * The longest the runner sleeps before it reads the clock again, so a changed clock is seen.
     */
    private static final int LONGEST_WAIT = 60000;

    // job -> the next moment it runs at, in the order the jobs came
    private final Map<Job, LocalDateTime> jobs = new LinkedHashMap<>();
    private Handler handler;
    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            runDue();
        }
    };

    /**
     * Starts the runner; later calls find it started and do nothing.
     */
    public void start(Context context) {
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
            sleep();
        }
    }

    public void addJob(Job job) {
        // A schedule with no moment within four years stores null, which runDue and sleep() both
        // skip, so that job never runs.
        jobs.put(job, next(job.getSchedule(), LocalDateTime.now()));
        sleep();
    }

    public void removeJob(Job job) {
        // A runner already posted still fires. It finds nothing due and, once jobs is empty, posts
        // nothing more.
        jobs.remove(job);
    }

    private void runDue() {
        LocalDateTime now = LocalDateTime.now();
        // Loops over a copy, since a callback may add or remove jobs during the loop.
        for (Job job : new ArrayList<>(jobs.keySet())) {
            LocalDateTime at = jobs.get(job);
            // A job that an earlier callback of this round removed is gone from jobs.
            if (at != null && !at.toDate().after(now.toDate())) {
                // The following moment is stored before the callback runs, so a callback that
                // removes its own job stays removed. The moment is counted from now, so a job
                // three hours late gets the next future moment and not the missed ones.
                jobs.put(job, next(job.getSchedule(), now));
                job.run();
            }
        }
        sleep();
    }

    /**
     * Wakes the runner at the earliest next moment, or after LONGEST_WAIT if that comes first.
     */
    private void sleep() {
        if (handler == null) {
            return;
        }
        // Keeps at most one runner queued, however often start, addJob and runDue call this.
        handler.removeCallbacks(runner);
        if (jobs.isEmpty()) {
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        int wait = LONGEST_WAIT;
        for (LocalDateTime at : jobs.values()) {
            if (at != null) {
                Duration duration = Duration.between(now, at);
                // Only moments under a minute away shorten the wait. One 20 s off gives 20000 ms,
                // while one 5 minutes off leaves 60000 ms and the clock is read again then. Any
                // wait below zero is raised to 0, so the runner fires at once.
                if (duration.getSeconds() < LONGEST_WAIT / 1000) {
                    wait = Math.min(wait, Helper.getMilliseconds(duration));
                }
            }
        }
        handler.postDelayed(runner, Math.max(0, wait));
    }

    /**
     * The first whole second after the given moment that every part of the schedule allows, or
     * null if none comes within four years.
     */
    static LocalDateTime next(Schedule schedule, LocalDateTime after) {
        DateNumberDef def = new DateNumberDef();
        for (Schedule part : schedule.getParts()) {
            int value = part.getValue();
            // Parts whose order is outside 0-5 narrow nothing.
            switch (part.getOrder()) {
                case 0: def.second.retain(value); break;
                case 1: def.minute.retain(value); break;
                case 2: def.hour.retain(value); break;
                case 3: def.week.retain(value); break;
                case 4: def.day.retain(value); break;
                case 5: def.month.retain(value); break;
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(after.toDate());
        calendar.set(Calendar.MILLISECOND, 0);
        // Clearing the milliseconds and then adding a second gives the first whole second strictly
        // after: both 08:30:00.000 and 08:30:00.400 give 08:30:01.
        calendar.add(Calendar.SECOND, 1);
        int[] time = {calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
        FiniteNumberSet[] sets = {def.hour, def.minute, def.second};
        // Tries at most 4 * 366 = 1464 days. A set left empty, for example by two different hours,
        // never matches and ends in null.
        for (int i = 0; i < 4 * 366; i++) {
            // Calendar counts Sunday as 1, DayOfWeek counts Monday as 1 and Sunday as 7.
            int week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            // Calendar months run 0-11, hence the +1. The weekday formula above turns Calendar's
            // Sunday 1 into (1+5)%7+1 = 7 and Saturday 7 into 6.
            if (def.month.contains(calendar.get(Calendar.MONTH) + 1)
                    && def.day.contains(calendar.get(Calendar.DAY_OF_MONTH))
                    && def.week.contains(week) && firstTime(sets, time)) {
                calendar.set(Calendar.HOUR_OF_DAY, time[0]);
                calendar.set(Calendar.MINUTE, time[1]);
                calendar.set(Calendar.SECOND, time[2]);
                return LocalDateTime.of(calendar.getTime());
            }
            calendar.add(Calendar.DATE, 1);
            time = new int[3];
        }
        return null;
    }

    /**
     * Moves time (hour, minute, second) on to the first one the sets allow, carrying into the
     * coarser field like an odometer. False when the day has none left.
     */
    private static boolean firstTime(FiniteNumberSet[] sets, int[] time) {
        // Example, Minute.at(30) from 10:45:11: hour 10 passes and minute 45 overflows, so hour
        // becomes 11 and the rest 00:00. Then hour 11 passes, minute moves to 30 and second resets
        // to 0, giving 11:30:00.
        int i = 0;
        while (i < time.length) {
            AddResult result = sets[i].next(time[i]);
            if (result.overflow > 0) {
                if (i == 0) {
                    return false;
                }
                i--;
                // The raised field may now be past its set's top, for example hour 24. The next
                // pass then overflows it further up.
                time[i]++;
                Arrays.fill(time, i + 1, time.length, 0);
            } else {
                if (result.value != time[i]) {
                    time[i] = result.value;
                    Arrays.fill(time, i + 1, time.length, 0);
                }
                i++;
            }
        }
        return true;
    }
}
