/*
 * Declares an audio recorder. Give it a path, call init, check isAvailable, then call start, which
 * runs onEnd once recording stops; getVolumnPercent can be polled while isRecording is true.
 */
package com.prilevex.device;

import com.prilevex.TimeSpan;

/**
 * Records audio into a file. Call setFilePath and init before isAvailable and start.
 */
public interface Recorder {
    boolean isRecording();

    void setFilePath(String filePath);

    void init();

    boolean isAvailable();

    /**
     * onEnd runs once the recording stops.
     */
    void start(TimeSpan duration, Runnable onEnd);

    void stop();

    /**
     * The current input level, from 0 to 1.
     */
    double getVolumnPercent();
}
