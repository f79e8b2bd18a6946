/*
 * Seven shared day constants, numbered 1 for Monday through 7 for Sunday. The constructor is
 * public and no equals is defined, so instances compare by identity.
 */
package com.cucumber;

public class DayOfWeek {

    public static DayOfWeek Monday = new DayOfWeek(1);
    public static DayOfWeek Tuesday =new DayOfWeek(2);
    public static DayOfWeek Wednesday =new DayOfWeek(3);
    public static DayOfWeek Thursday = new DayOfWeek(4);
    public static DayOfWeek Friday = new DayOfWeek(5);
    public static DayOfWeek Saturday =new DayOfWeek(6);
    public static DayOfWeek Sunday =new DayOfWeek(7);


    private int value;
    public DayOfWeek(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
