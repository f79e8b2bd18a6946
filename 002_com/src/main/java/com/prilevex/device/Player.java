/*
 * Declares an audio player: play starts a file and later calls onDone, stop ends playback early,
 * and getDuration gives its length.
 */
package com.prilevex.device;

import com.prilevex.TimeSpan;

/**
 * Plays audio files for DeviceShell.
 */
public interface Player {
    /**
     * onDone runs once playback ends, whether it played through or was stopped.
     */
    void play(String filePath, Runnable onDone);

    TimeSpan getDuration();

    void stop();
}
