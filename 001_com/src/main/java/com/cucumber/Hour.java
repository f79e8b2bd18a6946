/*
 * Schedule part that carries one hour value and is built only through at().
 */
package com.cucumber;

public class Hour extends Schedule {

    private Hour(int hour) {
        super(hour);
    }

    public static Hour at(int hour) {
        return new Hour(hour);
    }
}
