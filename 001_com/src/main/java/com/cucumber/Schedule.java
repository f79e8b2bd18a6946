/*
 * Schedules form a flat list of single-value parts. A single kind's list holds only itself, and
 * with() copies both lists into a new Schedule, so neither operand changes and nested with() calls
 * flatten into one list. JobService.next reads each part's value and order.
 */
package com.cucumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set of moments. A single kind (Hour, Minute, ...) fixes one field; with() joins schedules, and
 * a moment matches the result only when it matches every part.
 */
public class Schedule {

    private final List<Schedule> parts;
    private int value;

    Schedule() {
        // A single kind lists itself as its only part. The singleton list cannot be changed, which
        // is why with() copies it before adding.
        parts = Collections.singletonList(this);
    }

    Schedule(int value) {
        this();
        this.value = value;
    }

    /**
     * A joined schedule keeps value 0 and never appears among its own parts, so only single kinds
     * reach JobService's switch.
     */
    private Schedule(List<Schedule> parts) {
        this.parts = parts;
    }

    public Schedule with(Schedule schedule) {
        List<Schedule> all = new ArrayList<>(parts);
        all.addAll(schedule.parts);
        return new Schedule(all);
    }

    /**
     * The single kinds this schedule is made of.
     */
    public List<Schedule> getParts() {
        return parts;
    }

    public int getValue() {
        return value;
    }

    /**
     * The rank of ScheduleCrosscut: 0 second, 1 minute, 2 hour, 3 weekday, 4 month day, 5 month.
     */
    public int getOrder() {
        return ScheduleCrosscut.getOrder(this);
    }
}
