/*
 * DispatchTask calls handle only when run did not throw.
 */
package com.prilevex.task;

/**
 * The UI-thread half of a DispatchTask: receives the result.
 */
public interface DispatchComplete<T> {
    void handle(T data);
}
