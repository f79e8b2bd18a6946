/*
 * Base type for queued resume work; each subclass supplies execute.
 */
package com.prilevex.activity;

/**
 * Work queued by ActivityContext to run when the next activity resumes.
 */
public abstract class OnResumeAction {
    public abstract void execute();
}
