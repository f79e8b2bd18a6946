/*
 * Schedule part that carries one minute value and is built only through at().
 */
package com.cucumber;

public class Minute extends Schedule {

    private Minute(int minute) {
        super(minute);
    }

    public static Minute at(int minute) {
        return new Minute(minute);
    }
}
