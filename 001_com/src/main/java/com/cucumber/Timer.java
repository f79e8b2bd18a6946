package com.cucumber;

/**
 * A fixed interval.
 */
public class Timer extends Schedule {
}
