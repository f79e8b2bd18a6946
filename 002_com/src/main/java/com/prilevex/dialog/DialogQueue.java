/*
 * Keeps all dialogs in one list held by a lazily created shared instance. addDialog appends and
 * shows a dialog only if the queue was empty. Each dialog calls removeDialog as it goes, which
 * drops the head and shows the next. The head of the list is the dialog on screen.
 */
package com.prilevex.dialog;

import android.view.View;

import java.util.ArrayList;

/**
 * Shows dialogs one at a time, in the order they were added. The first one in the queue is the
 * one on screen; when it goes, the next is shown.
 */
public class DialogQueue {

    private static DialogQueue instance;

    private ArrayList<IDialog> dialogs = new ArrayList<IDialog>();

    public static DialogQueue getInstance() {
        if (instance == null)
            instance = new DialogQueue();
        return instance;
    }

    public void addDialog(IDialog dialog) {
        dialogs.add(dialog);
        // A size of 1 means nothing else was showing. For example, add A (shown) and then B
        // (waits); when A is dismissed, removeDialog drops A and shows B.
        if (dialogs.size() == 1)
            dialog.show();
    }

    /**
     * Called by the dialog on screen once it has been dismissed.
     */
    public void removeDialog() {
        // Guarded because drainDialogs may already have emptied the list when the closing dialog
        // calls back.
        if (dialogs.size() > 0)
            dialogs.remove(0);
        if (dialogs.size() > 0)
            dialogs.get(0).show();
    }

    /**
     * Closes the dialog on screen, which then removes itself.
     */
    public void closeDialog() {
        if (dialogs.size() > 0)
            dialogs.get(0).close();
    }

    /**
     * Drops every waiting dialog and closes the one on screen, e.g. when its activity goes.
     */
    public void drainDialogs() {
        // The head is taken before clearing, and the list is cleared before close, so the close's
        // removeDialog call neither drops nor shows anything.
        IDialog top = dialogs.size() > 0 ? dialogs.get(0) : null;
        dialogs.clear();
        // Its removeDialog call then finds the queue empty.
        if (top != null)
            top.close();
    }

    public boolean hasAnyDialog() {
        return dialogs.size() > 0;
    }

    public View getTopDialogView() {
        // Null when the queue is empty or when the top dialog has its own window.
        return dialogs.size() > 0 ? dialogs.get(0).getView() : null;
    }
}
