/*
 * The back-pointer a heap item carries so BinaryHeap can find it without a search.
 */
package com.prilevex.ds;

/**
 * An item that knows its place in a BinaryHeap: 1 for the first, 0 when it is not in a heap.
 */
public interface IBinaryHeapItem {
    int getIndex();

    void setIndex(int value);
}
