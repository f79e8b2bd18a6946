/*
 * A one-method callback that hands over a file path, which may be null.
 */
package com.prilevex.device;

/**
 * Receives a file's path, or null when there is no file (e.g. a discarded recording).
 */
public interface FileCallback {
    void run(String filePath);
}
