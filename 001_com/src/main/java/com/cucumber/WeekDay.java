/*
 * Schedule part whose value is the DayOfWeek's getValue(), Monday 1 through Sunday 7.
 */
package com.cucumber;

public class WeekDay extends Schedule {

    private WeekDay(DayOfWeek day) {
        super(day.getValue());
    }

    public static WeekDay at(DayOfWeek day) {
        return new WeekDay(day);
    }
}
