/*
 * Typed counterpart of Callback: run receives the result value.
 */
package com.prilevex;

/**
 * Receives one result object.
 */
public interface ObjectCallback<T> {
    void run(T value);
}
