/*
 * Bounds for each date and time field: month 1–12, week 1–7, day 1–31, hour 0–23, minute and
 * second 0–59, nano 0–999999999.
 */
package com.cucumber.service;

class DateNumberDef {
    public FiniteNumberSet month = new FiniteNumberSet(1, 12);
    public FiniteNumberSet week = new FiniteNumberSet(1, 7);
    public FiniteNumberSet day = new FiniteNumberSet(1, 31);
    public FiniteNumberSet hour = new FiniteNumberSet(0, 23);
    public FiniteNumberSet minute = new FiniteNumberSet(0, 59);
    public FiniteNumberSet second = new FiniteNumberSet(0, 59);
    public FiniteNumberSet nano = new FiniteNumberSet(0, 999999999);
}
