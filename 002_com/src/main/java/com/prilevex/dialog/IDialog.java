/*
 * The contract between DialogQueue and its dialogs: the queue calls show when a dialog reaches the
 * head and close to end it early.
 */
package com.prilevex.dialog;

import android.view.View;

/**
 * A dialog that DialogQueue shows. Once it is dismissed, for whatever reason, it calls
 * DialogQueue.removeDialog.
 */
public interface IDialog {
    boolean isShown();

    /**
     * The view the dialog adds to the activity's content, or null when it has its own window.
     */
    View getView();

    void show();

    void close();
}
