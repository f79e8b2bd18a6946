/*
 * Takes nothing and returns nothing; the caller learns only that the work finished.
 */
package com.prilevex;

/**
 * Called back once an operation is done.
 */
public interface Callback {
    void run();
}
