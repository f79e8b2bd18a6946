/*
 * Pairs a callback with the argument it is run with, and through the chained when() with a
 * schedule. JobService reads getSchedule() to find the job's moments, so when() has to come before
 * the job is added. run() hands args unchanged to the callback.
 */
package com.cucumber;

/**
 * Runs its callback with its argument at every moment its schedule matches, once JobService has
 * it.
 */
public class Job {

    public String requestCode;
    private final TaskCallback callback;
    private final Object args;
    private Schedule schedule;

    private Job(TaskCallback callback, Object args) {
        this.callback = callback;
        this.args = args;
    }

    public static Job with(TaskCallback callback, Object args) {
        return new Job(callback, args);
    }

    public Job when(Schedule schedule) {
        this.schedule = schedule;
        return this;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void run() {
        callback.run(args);
    }
}
