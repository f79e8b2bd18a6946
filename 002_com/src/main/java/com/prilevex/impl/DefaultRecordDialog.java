/*
 * Keeps the state of one record dialog: show creates the overlay and links it back, the time
 * setters pass through while it is open, and close records the choice, drops the overlay and runs
 * onClosed.
 */
package com.prilevex.impl;

import android.view.View;

import com.prilevex.AppContext;
import com.prilevex.device.RecordDialog;

/**
 * Shows a RecordDialogOverlay over the current activity; its buttons close it, keeping or
 * discarding the recording.
 */
public class DefaultRecordDialog implements RecordDialog {
    private RecordDialogOverlay overlay;
    /**
     * Kept across shows and handed to each new overlay.
     */
    private View volumnMeterView;
    private Runnable onClosed;
    private boolean keepRecording;

    @Override
    public void show(Runnable onClosed) {
        this.onClosed = onClosed;
        // Each show starts as discarded until a button says otherwise.
        keepRecording = false;
        overlay = new RecordDialogOverlay(AppContext.getContext());
        overlay.dialog = this;
        overlay.showOverlay(volumnMeterView);
    }

    @Override
    public boolean isOpen() {
        return overlay != null;
    }

    @Override
    public void setVolumnMeterView(View view) {
        volumnMeterView = view;
    }

    @Override
    public View getVolumnMeterView() {
        return volumnMeterView;
    }

    @Override
    public void setTimeInMilliseconds(int time) {
        // Ignored while no dialog is open.
        if (overlay != null)
            overlay.setTimeInMilliseconds(time);
    }

    @Override
    public void setTimeExpired() {
        if (overlay != null)
            overlay.setTimeExpired();
    }

    @Override
    public boolean keepRecording() {
        return keepRecording;
    }

    /**
     * Called by the overlay's buttons: use (true) or discard (false).
     */
    public void close(boolean keep) {
        // Set before onClosed runs so the callback can read keepRecording.
        keepRecording = keep;
        overlay.closeOverlay();
        overlay = null;
        onClosed.run();
    }
}
