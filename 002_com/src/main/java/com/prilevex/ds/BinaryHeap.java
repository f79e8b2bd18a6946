/*
 * Stores items in a list used as a binary tree starting at slot 1, where slot i's children are 2i
 * and 2i+1 and its parent is i/2. Every move goes through set, which writes the new slot into the
 * item, so an item's getIndex always matches its slot. add, update and remove use that index to
 * find an item without searching. Ordering runs through siftUp and siftDown only.
 */
package com.prilevex.ds;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A min-heap ordered by a comparator. Items keep their own position (1-based, 0 = not in the heap),
 * so an item whose order changed can be moved with update.
 */
public class BinaryHeap<T extends IBinaryHeapItem> {

    private Comparator<T> comparator;
    // Slot 0 is unused, so an item's index is its slot.
    private ArrayList<T> items = new ArrayList<T>();

    public BinaryHeap(Comparator<T> comparator) {
        this.comparator = comparator;
        // The null placeholder fills slot 0, so the first item lands at slot 1.
        items.add(null);
    }

    private int size() {
        // Minus one for the placeholder, so an empty heap has size 0.
        return items.size() - 1;
    }

    public void add(T item) {
        items.add(item);
        // The new item goes into the last slot; with 3 items the list holds 4 entries, so it gets
        // slot 4 and then rises as needed.
        item.setIndex(items.size() - 1);
        siftUp(item.getIndex());
    }

    /**
     * Restores the order after the item's sort key changed. Items not in the heap are ignored.
     */
    public void update(T item) {
        int index = item.getIndex();
        // Checking the slot's contents rejects an item from another heap or one with a stale
        // index.
        if (index <= 0 || index >= items.size() || items.get(index) != item)
            return;
        siftUp(index);
        // The key changed in one direction only, so just one of the two sifts moves the item.
        // siftDown rereads the index because siftUp may have moved it.
        siftDown(item.getIndex());
    }

    /**
     * Removes and returns the smallest item, or null when the heap is empty.
     */
    public T pollFirst() {
        if (size() == 0)
            return null;
        T first = items.get(1);
        // If the heap held one item, first and last are the same and the list goes back to just
        // the placeholder.
        T last = items.remove(items.size() - 1);
        if (last != first) {
            set(1, last);
            // The former last item now sits at the root, larger than its children, and sinks back
            // into place.
            siftDown(1);
        }
        // Marks the returned item as out of the heap, so a later update or remove ignores it.
        first.setIndex(0);
        return first;
    }

    /**
     * Takes the item out of the heap. Items not in the heap are ignored.
     */
    public void remove(T item) {
        int index = item.getIndex();
        if (index <= 0 || index >= items.size() || items.get(index) != item)
            return;
        // The last item fills the hole, which keeps the tree complete.
        T last = items.remove(items.size() - 1);
        if (last != item) {
            set(index, last);
            // The moved item may belong above or below the hole; an item from another branch can
            // be smaller than the hole's parent. update handles both cases.
            update(last);
        }
        item.setIndex(0);
    }

    public void clear() {
        // Indices are reset before clearing, so items that were in the heap read as out of it
        // afterwards.
        for (int i = 1; i < items.size(); i++)
            items.get(i).setIndex(0);
        items.clear();
        items.add(null);
    }

    private void siftUp(int index) {
        while (index > 1) {
            int parent = index / 2;
            // Ties stop the climb, so equal items are never swapped.
            if (comparator.compare(items.get(index), items.get(parent)) >= 0)
                break;
            swap(index, parent);
            index = parent;
        }
    }

    private void siftDown(int index) {
        int count = size();
        while (true) {
            int smallest = index;
            // The children of slot 2 are slots 4 and 5; a child whose slot is above count does not
            // exist.
            int left = index * 2;
            int right = left + 1;
            if (left <= count && comparator.compare(items.get(left), items.get(smallest)) < 0)
                smallest = left;
            if (right <= count && comparator.compare(items.get(right), items.get(smallest)) < 0)
                smallest = right;
            if (smallest == index)
                break;
            swap(index, smallest);
            index = smallest;
        }
    }

    /**
     * Both writes go through set, so the two items swap their indices too.
     */
    private void swap(int a, int b) {
        T itemA = items.get(a);
        set(a, items.get(b));
        set(b, itemA);
    }

    private void set(int index, T item) {
        items.set(index, item);
        item.setIndex(index);
    }
}
