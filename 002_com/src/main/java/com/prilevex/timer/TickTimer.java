/*
 * Reschedules one Runnable on a main-looper Handler, and isRunning guards each run.
 */
package com.prilevex.timer;

import android.os.Handler;
import android.os.Looper;

import com.prilevex.TimeSpan;

/**
 * Runs an action on the UI thread every interval, from one interval after start until stop.
 */
public class TickTimer {

    private long interval;
    private Runnable action;
    private boolean isRunning;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isRunning)
                return;
            // The next tick is posted before the action runs, so an action that calls stop removes
            // it, and the interval counts from the start of this tick.
            handler.postDelayed(this, interval);
            action.run();
        }
    };

    public TickTimer(TimeSpan interval, Runnable action) {
        this.interval = interval.getMilliseconds();
        this.action = action;
    }

    public void start() {
        // Ignored while running, so only one chain of ticks exists.
        if (isRunning)
            return;
        isRunning = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        // The flag is cleared as well as the callback removed, so a tick already taken off the
        // queue returns without rescheduling.
        isRunning = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return isRunning;
    }
}
