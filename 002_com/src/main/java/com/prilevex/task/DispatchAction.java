/*
 * DispatchTask calls run from its execute, on a pool thread.
 */
package com.prilevex.task;

/**
 * The background half of a DispatchTask: produces the result.
 */
public interface DispatchAction<T> {
    T run();
}
