/*
 * Stores listeners in an ArrayList, so a listener added twice appears twice in getListeners().
 * removeListener drops only the first equal entry.
 */
package com.prilevex;

import java.util.ArrayList;

/**
 * Base for objects that notify a list of listeners, in the order they were added.
 */
public class ListenerGroup<T> {

    private ArrayList<T> listeners;

    /**
     * @param capacity the number of listeners expected
     */
    public ListenerGroup(int capacity) {
        // The capacity only presizes the list, which grows past it as needed.
        listeners = new ArrayList<T>(capacity);
    }

    public void addListener(T listener) {
        listeners.add(listener);
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    /**
     * A copy, so a listener may add or remove listeners while it is being notified.
     */
    public Iterable<T> getListeners() {
        return new ArrayList<T>(listeners);
    }
}
