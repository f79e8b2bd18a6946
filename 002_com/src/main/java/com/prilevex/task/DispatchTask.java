/*
 * Keeps the action's result in a field between execute on the pool thread and onComplete on the UI
 * thread.
 */
package com.prilevex.task;

/**
 * Runs an action on a pool thread and hands its result to a handler on the UI thread.
 */
public class DispatchTask<T> extends Task {

    private DispatchAction<T> action;
    private DispatchComplete<T> complete;
    private T result;

    public DispatchTask(DispatchAction<T> action, DispatchComplete<T> complete) {
        this.action = action;
        this.complete = complete;
    }

    @Override
    public void execute() throws Exception {
        result = action.run();
    }

    @Override
    public void onComplete() {
        // When run threw, handle is not called and the fail callback is the only signal.
        if (isSucceeded())
            complete.handle(result);
    }
}
