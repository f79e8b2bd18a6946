/*
 * Keeps the allowed range as two bounds that only ever move inward. JobService builds one set per
 * date and time field, narrows them from a schedule's parts, then asks contains() and next().
 */
package com.cucumber.service;

/**
 * The numbers from min to max, both included, that a schedule allows. All of them at first;
 * retain() narrows the set, and what two calls keep is what both allow.
 */
class FiniteNumberSet {

    private int from;
    private int to;

    public FiniteNumberSet(int min, int max) {
        from = min;
        to = max;
    }

    public void retain(int value) {
        // Retaining 30 on 0..59 leaves 30..30. Retaining 40 after that gives 40..30, a set that
        // holds nothing, so contains() is always false and next() always overflows.
        from = Math.max(from, value);
        to = Math.min(to, value);
    }

    public boolean contains(int value) {
        return from <= value && value <= to;
    }

    /**
     * The smallest allowed number not below value. When there is none it wraps round to the first
     * one and overflow is 1.
     */
    public AddResult next(int value) {
        AddResult result = new AddResult();
        if (value > to || from > to) {
            result.value = from;
            result.overflow = 1;
        } else {
            result.value = Math.max(value, from);
        }
        return result;
    }
}
