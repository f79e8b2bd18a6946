/*
 * Wraps one MediaRecorder per recording: setFilePath, then init, which reports success through
 * isAvailable, then start and stop. stop releases the recorder and runs the onEnd callback, so
 * another recording needs init again.
 */
package com.prilevex.impl;

import android.media.MediaRecorder;

import com.prilevex.TimeSpan;
import com.prilevex.device.Recorder;

/**
 * Records the microphone into an AAC file in an MPEG-4 container with MediaRecorder.
 */
public class DefaultRecorder implements Recorder {
    private MediaRecorder mediaRecorder;
    private String filePath;
    private boolean isAvailable;
    /**
     * True between start and stop.
     */
    private boolean isRecording;
    private Runnable onEnd;

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Prepares a recorder for the file; the recorder is unavailable when that fails, e.g. with no
     * microphone or no permission.
     */
    @Override
    public void init() {
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            isAvailable = true;
        } catch (Exception e) {
            e.printStackTrace();
            // The failed recorder is released and dropped, leaving isAvailable false.
            mediaRecorder.release();
            mediaRecorder = null;
            isAvailable = false;
        }
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * The duration is not enforced here: DeviceShell stops the recorder once it has passed.
     */
    @Override
    public void start(TimeSpan duration, Runnable onEnd) {
        this.onEnd = onEnd;
        mediaRecorder.start();
        isRecording = true;
    }

    @Override
    public void stop() {
        // Cleared first so getVolumnPercent stops reading the recorder before release.
        isRecording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when stopped before any audio was recorded; the file is then unusable.
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        // onEnd runs after release even when stop failed.
        onEnd.run();
    }

    /**
     * The loudest input since the last call, as a fraction of the largest possible amplitude.
     */
    @Override
    public double getVolumnPercent() {
        // getMaxAmplitude is a 16-bit peak, e.g. 16384 gives about 0.5; zero when not recording.
        return isRecording ? mediaRecorder.getMaxAmplitude() / 32767.0 : 0;
    }
}
