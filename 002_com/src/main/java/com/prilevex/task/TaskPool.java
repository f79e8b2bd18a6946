/*
 * Wraps a fixed thread pool. addTask counts the task and notifies listeners on the UI thread, then
 * runs it on a pool thread, which posts taskStarted before Task.run and finish after it through a
 * main-looper Handler. pendingTaskCount is touched only on the UI thread, so it needs no locking.
 * obtainConcurrent hands out one shared four-thread pool, created on first use.
 */
package com.prilevex.task;

import android.os.Handler;
import android.os.Looper;

import com.prilevex.ListenerGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on background threads and reports them on the UI thread: first the listeners'
 * taskSubmitted, taskStarted and progress, then the task's own onComplete and callbacks, then
 * taskSucceeded or taskFailed, and lastTaskCompleted once nothing is left.
 */
public class TaskPool extends ListenerGroup<TaskPoolListener> {

    private static final int CONCURRENT_THREAD_COUNT = 4;
    private static TaskPool concurrentPool;

    private ExecutorService executor;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks submitted but not yet finished; addTask raises it by one and finish lowers it.
     */
    private int pendingTaskCount;

    private TaskPool(int threadCount) {
        super(2);
        executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Pool threads do not keep the process alive.
                Thread thread = new Thread(runnable, "TaskPool");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * The shared pool that runs several tasks at once.
     */
    public static synchronized TaskPool obtainConcurrent() {
        if (concurrentPool == null)
            concurrentPool = new TaskPool(CONCURRENT_THREAD_COUNT);
        return concurrentPool;
    }

    public void addTask(final Task task) {
        // Set before the task can run, so reportProgress from execute reaches this pool.
        task.pool = this;
        // On the UI thread this runs at once; from another thread it is posted before the executor
        // gets the task, so taskSubmitted is queued ahead of taskStarted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pendingTaskCount++;
                for (TaskPoolListener listener : getListeners())
                    listener.taskSubmitted(TaskPool.this, task);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Posted instead of run here because this code is on a pool thread, and listeners
                // get their events on the UI thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (TaskPoolListener listener : getListeners())
                            listener.taskStarted(TaskPool.this, task);
                    }
                });
                task.run();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(task);
                    }
                });
            }
        });
    }

    void reportProgress(final Task task, final double percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TaskPoolListener listener : getListeners())
                    listener.onTaskProgress(TaskPool.this, task, percent);
            }
        });
    }

    private void finish(Task task) {
        // The task's own onComplete and callbacks run before any listener hears the outcome.
        task.complete();
        for (TaskPoolListener listener : getListeners()) {
            if (task.isSucceeded())
                listener.taskSucceeded(this, task);
            else
                listener.taskFailed(this, task);
        }
        pendingTaskCount--;
        // With two tasks, the first finish takes the count from 2 to 1 and the second from 1 to 0,
        // so lastTaskCompleted fires once, after both.
        if (pendingTaskCount == 0) {
            for (TaskPoolListener listener : getListeners())
                listener.lastTaskCompleted(this);
        }
    }

    private void runOnUiThread(Runnable action) {
        // Runs inline when already on the main looper, so the event is not delayed behind queued
        // messages.
        if (Looper.myLooper() == Looper.getMainLooper())
            action.run();
        else
            uiHandler.post(action);
    }
}
