/*
 * Observes a TaskPool, which reports each task in the order submitted, started, progress, then
 * succeeded or failed.
 */
package com.prilevex.task;

/**
 * Events of a TaskPool, all delivered on the UI thread.
 */
public interface TaskPoolListener {
    void taskSubmitted(TaskPool taskPool, Task task);

    void taskStarted(TaskPool taskPool, Task task);

    void onTaskProgress(TaskPool taskPool, Task task, double percent);

    void taskSucceeded(TaskPool taskPool, Task task);

    void taskFailed(TaskPool taskPool, Task task);

    /**
     * No task is waiting or running any more.
     */
    void lastTaskCompleted(TaskPool taskPool);

    void cleared(TaskPool taskPool);
}
