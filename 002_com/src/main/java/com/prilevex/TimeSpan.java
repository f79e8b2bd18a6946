/*
 * Immutable duration built only through the two factories, which round to the nearest millisecond;
 * for example, fromSeconds(1.5f) gives 1500.
 */
package com.prilevex;

/**
 * A length of time, kept in whole milliseconds.
 */
public class TimeSpan {

    private long milliseconds;

    private TimeSpan(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public static TimeSpan fromSeconds(float seconds) {
        return new TimeSpan(Math.round(seconds * 1000.0));
    }

    public static TimeSpan fromMilliseconds(float milliseconds) {
        // The cast picks the long overload of Math.round, so large values are not held to int
        // range.
        return new TimeSpan(Math.round((double) milliseconds));
    }

    public long getMilliseconds() {
        return milliseconds;
    }
}
