/*
 * Adapts a Runnable to an OnResumeAction; a null runnable makes execute do nothing.
 */
package com.prilevex.activity;

/**
 * Runs a piece of code on resume, e.g. the action passed to L.pop(Runnable).
 */
class ExecuteCodeAction extends OnResumeAction {
    public Runnable runnable;

    @Override
    public void execute() {
        if (runnable != null)
            runnable.run();
    }
}
