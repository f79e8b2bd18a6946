/*
 * Ranks a schedule by its type from 0 to 5, with Second and Timer lowest and Month highest. Any
 * other type, including null, also gets 0.
 */
package com.cucumber;

class ScheduleCrosscut {

    public static int getOrder(Schedule s) {
        int i = 0;
        if (s instanceof Second || s instanceof Timer) {
            i = 0;
        } else if (s instanceof Minute) {
            i = 1;
        } else if (s instanceof Hour) {
            i = 2;
        } else if (s instanceof WeekDay) {
            i = 3;
        } else if (s instanceof MonthDay) {
            i = 4;
        } else if (s instanceof Month) {
            i = 5;
        }
        return i;
    }
}
