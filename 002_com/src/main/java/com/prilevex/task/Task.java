/*
 * TaskPool drives each task through the package-private run, on a pool thread, and complete, on
 * the UI thread. run records success or the exception, and complete reads that record to choose
 * which callback to run.
 */
package com.prilevex.task;

/**
 * Work run by a TaskPool. execute runs on a pool thread; onComplete, then the success or the fail
 * callback, run on the UI thread once it has finished. A task fails when execute throws.
 */
public abstract class Task {

    /**
     * What a task does, for code that treats kinds of work differently.
     */
    public enum Feature {
        LoadImage,
        FileUpload
    }

    private Feature feature;
    private Runnable successCallback;
    private Runnable failCallback;
    private boolean isSucceeded;
    private Exception exception;
    /**
     * Set by TaskPool.addTask; while it is null, reportProgress does nothing.
     */
    TaskPool pool;

    public abstract void execute() throws Exception;

    /**
     * Runs on the UI thread after execute, before the success or fail callback.
     */
    public void onComplete() {
    }

    public void setSuccessCallback(Runnable callback) {
        successCallback = callback;
    }

    public void setFailCallback(Runnable callback) {
        failCallback = callback;
    }

    public boolean isSucceeded() {
        return isSucceeded;
    }

    /**
     * What execute threw, or null.
     */
    public Exception getException() {
        return exception;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    /**
     * Tells the pool's listeners how far the task has got, from 0 to 1. May be called from
     * execute.
     */
    protected void reportProgress(double percent) {
        if (pool != null)
            pool.reportProgress(this, percent);
    }

    void run() {
        // Any Exception counts as failure; it is printed and kept for getException.
        try {
            execute();
            isSucceeded = true;
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
            isSucceeded = false;
        }
    }

    void complete() {
        onComplete();
        // onComplete runs first, so a subclass can act on the result before the callbacks see the
        // task.
        Runnable callback = isSucceeded ? successCallback : failCallback;
        if (callback != null)
            callback.run();
    }
}
