package com.cucumber;

/**
 * A day of the month (1-31).
 */
public class MonthDay extends Schedule {
}
