/*
 * Unchecked exception carrying only a message, so callers of AppContext.init are not forced to
 * catch it.
 */
package com.prilevex;

/**
 * Thrown by AppContext.init when the app cannot start: its folders cannot be made or its metadata
 * cannot be read.
 */
public class AppCannotStartException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AppCannotStartException(String message) {
        super(message);
    }
}
