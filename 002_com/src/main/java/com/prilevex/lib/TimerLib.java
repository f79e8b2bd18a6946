/*
 * Keeps TickTimer instances in a map by name; ui builds and starts one, while start, stop and
 * remove look one up and do nothing for an unknown name.
 */
package com.prilevex.lib;

import com.prilevex.TimeSpan;
import com.prilevex.timer.TickTimer;

import java.util.HashMap;

/**
 * Named repeating timers that run on the UI thread (L.timer).
 */
public class TimerLib {

    private HashMap<String, TickTimer> timers = new HashMap<String, TickTimer>();

    /**
     * Creates and starts a timer that runs action every given number of seconds. A timer already
     * under that name is stopped and replaced.
     */
    public void ui(String name, double seconds, Runnable action) {
        // Stopping the old timer first means two timers never run under one name.
        remove(name);
        TickTimer timer = new TickTimer(TimeSpan.fromSeconds((float) seconds), action);
        timers.put(name, timer);
        timer.start();
    }

    public void start(String name) {
        TickTimer timer = timers.get(name);
        if (timer != null)
            timer.start();
    }

    public void stop(String name) {
        TickTimer timer = timers.get(name);
        if (timer != null)
            timer.stop();
    }

    /**
     * Stops the timer and forgets its name.
     */
    public void remove(String name) {
        // The map's remove returns the timer it dropped, so the stop acts on the timer just
        // forgotten.
        TickTimer timer = timers.remove(name);
        if (timer != null)
            timer.stop();
    }
}
