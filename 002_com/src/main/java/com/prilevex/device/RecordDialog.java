/*
 * Declares the recording dialog: show it with a close callback, give it the meter view and the
 * elapsed time while recording, then read keepRecording once it has closed.
 */
package com.prilevex.device;

import android.view.View;

/**
 * The dialog shown while recording. The user keeps or discards the recording in it.
 */
public interface RecordDialog {
    /**
     * onClosed runs when the user closes the dialog; isOpen is false by then.
     */
    void show(Runnable onClosed);

    boolean isOpen();

    void setVolumnMeterView(View view);

    View getVolumnMeterView();

    /**
     * The elapsed recording time to display, in milliseconds.
     */
    void setTimeInMilliseconds(int time);

    void setTimeExpired();

    /**
     * Whether the user chose to keep the recording.
     */
    boolean keepRecording();
}
