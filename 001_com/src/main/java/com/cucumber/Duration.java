/*
 * Holds a time span as whole seconds plus a nanosecond part, both int. Spans are built from the
 * getTime difference of two LocalDateTime values, read as milliseconds. Every span built from
 * milliseconds loses any precision below one millisecond.
 */
package com.cucumber;

public class Duration {

    private int seconds;
    private int nano;

    public Duration(int seconds,int nano){
        this.seconds = seconds;
        this.nano = nano;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getNano() {
        return nano;
    }

    public static Duration between(LocalDateTime from, LocalDateTime to){
        long diff = to.toDate().getTime()-from.toDate().getTime();
        return createDuration(diff);
    }

    private static Duration createDuration(long diff){
        // The sign stays in both parts: 2500 gives 2 s and 500000000 ns, and -1500 gives -1 s and
        // -500000000 ns.
        int milliseconds = (int) (diff % 1000);
        int seconds = (int) ((diff - milliseconds)/1000);
        return new Duration(seconds,1000000*milliseconds);
    }

    public Duration withNanos(int nano){
        return new Duration(seconds,nano);
    }

    public Duration multipliedBy(long count) {
        // Works in whole milliseconds: 2 s 500 ms times 3 is 7500, which is rebuilt as 7 s and
        // 500000000 ns.
        return createDuration((seconds * 1000L + nano / 1000000) * count);
    }
}
