/*
 * Holds a millisecond timestamp set in the constructor; no shown code changes it afterwards, so it
 * is read-only in use.
 */
package com.prilevex;

/**
 * A point in time, as milliseconds since 1970-01-01 00:00 UTC. The date parsers in
 * com.prilevex.serialization read and write it; JSON and URL values of this exact class go through
 * them.
 */
public class DateTime {

    private long time;

    public DateTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
