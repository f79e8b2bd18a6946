/*
 * A queued content or overlay dialog calls one of these as it goes away.
 */
package com.prilevex.dialog;

/**
 * Told how a content dialog ended: confirmed with its positive button, or cancelled any other way.
 */
public interface ContentDialogListener {
    void onConfirmed();

    void onCancelled();
}
