/*
 * Wraps a millisecond count taken from System.currentTimeMillis() or from a Date. toDate() builds
 * a new Date on each call, so a caller changing that Date leaves the stored moment as it was.
 */
package com.cucumber;

import java.util.Date;

/**
 * A moment on the device's wall clock, to the millisecond.
 */
public class LocalDateTime {

    private final long millis;

    private LocalDateTime(long millis) {
        this.millis = millis;
    }

    public static LocalDateTime now() {
        return new LocalDateTime(System.currentTimeMillis());
    }

    public static LocalDateTime of(Date date) {
        return new LocalDateTime(date.getTime());
    }

    public Date toDate() {
        return new Date(millis);
    }
}
