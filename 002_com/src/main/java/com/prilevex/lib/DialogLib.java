/*
 * Turns each call into a dialog built by DialogFactory and hands it to the DialogQueue singleton,
 * whose order decides when it appears; closeDialog goes to the same queue.
 */
package com.prilevex.lib;

import android.view.View;

import com.prilevex.dialog.ContentDialogListener;
import com.prilevex.dialog.DialogFactory;
import com.prilevex.dialog.DialogQueue;
import com.prilevex.dialog.ItemsDialogListener;

import java.util.ArrayList;

/**
 * Facade over DialogQueue and DialogFactory (L.dialog). Every dialog waits for the ones before it.
 */
public class DialogLib {

    /**
     * A message with a confirm button.
     */
    public void showMessage(String message) {
        // No title and no listener, so no code is told when the user confirms.
        popupContent(null, message, DialogFactory.BUTTON_OK, null);
    }

    /**
     * @param content a View, a String, or a model shown through ContentPresenter
     * @param button 1 confirm, 2 cancel, 3 both
     */
    public void popupContent(String title, Object content, int button, ContentDialogListener listener) {
        // The dialog is queued rather than shown at once, so this returns before the user has
        // answered; the answer reaches only the listener.
        DialogQueue.getInstance().addDialog(DialogFactory.createContentDialog(title, content, button, listener));
    }

    /**
     * Lays a view over the screen, centred, with the given size (or a LayoutParams constant such
     * as -1 for MATCH_PARENT) and margin. It stays until closeDialog.
     */
    public void overlayContent(View content, int width, int height, int margin, ContentDialogListener listener) {
        // Width, height and margin go to DialogFactory unchanged, so LayoutParams constants pass
        // through as they are.
        DialogQueue.getInstance().addDialog(DialogFactory.createOverlayDialog(content, width, height, margin, listener));
    }

    /**
     * A menu of items below (or above) the anchor; the selected item is scrolled into view.
     */
    public void popupDropdownMenu(View anchorView, ArrayList<?> items, Object selectedItem, ItemsDialogListener listener) {
        DialogQueue.getInstance().addDialog(DialogFactory.createDropdownMenu(anchorView, items, selectedItem, listener));
    }

    /**
     * Closes the dialog on screen.
     */
    public void closeDialog() {
        DialogQueue.getInstance().closeDialog();
    }
}
