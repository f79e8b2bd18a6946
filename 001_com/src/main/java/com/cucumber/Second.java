/*
 * Schedule part that carries one second value and is built only through at().
 */
package com.cucumber;

public class Second extends Schedule {

    private Second(int second) {
        super(second);
    }

    public static Second at(int second) {
        return new Second(second);
    }
}
