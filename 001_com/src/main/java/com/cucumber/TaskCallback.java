/*
 * Callback contract with one method that takes a single untyped argument.
 */
package com.cucumber;

public interface TaskCallback {

    void run(Object args);

}
