/*
 * The adapter TreeIteration walks; the node type is whatever the implementer chooses.
 */
package com.prilevex.ds;

/**
 * A tree given by its root and a way to list a node's children.
 */
public interface ITree<T> {
    T getRootNode();

    /**
     * The children of a node; null or an empty array for a leaf.
     */
    T[] getSubNodes(T node);
}
