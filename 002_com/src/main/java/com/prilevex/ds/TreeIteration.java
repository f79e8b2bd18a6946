/*
 * Gives a pre-order Iterable over an ITree. It keeps an explicit stack of pending nodes, so deep
 * trees do not grow the call stack. Each call to iterator builds its own stack, so iterators do
 * not affect one another.
 */
package com.prilevex.ds;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a tree depth first, each node before its children and children in their order. The
 * children of a node are read when the walk reaches it. Each iterator starts a new walk; reset
 * keeps the same object usable across walks.
 */
public class TreeIteration<T> implements Iterable<T> {

    private ITree<T> tree;

    public TreeIteration(ITree<T> tree) {
        this.tree = tree;
    }

    /**
     * Nothing is kept between walks, so this only marks the start of a new one.
     */
    public void reset() {
    }

    @Override
    public Iterator<T> iterator() {
        // Local to this iterator, so two loops over the same TreeIteration walk the tree
        // independently.
        final ArrayDeque<T> pending = new ArrayDeque<T>();
        T root = tree.getRootNode();
        // A null root gives an empty walk.
        if (root != null)
            pending.push(root);

        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return !pending.isEmpty();
            }

            @Override
            public T next() {
                if (pending.isEmpty())
                    throw new NoSuchElementException();
                T node = pending.pop();
                // The children are fetched only when their parent is returned, so changes made
                // below a node before then are seen.
                T[] subNodes = tree.getSubNodes(node);
                if (subNodes != null) {
                    // Children are pushed last to first so the first child is popped next. Root A
                    // with children B and C pushes C, then B, so all of B's subtree comes before
                    // C.
                    for (int i = subNodes.length - 1; i >= 0; i--) {
                        // Null children are skipped rather than returned.
                        if (subNodes[i] != null)
                            pending.push(subNodes[i]);
                    }
                }
                return node;
            }

            @Override
            public void remove() {
                // Nodes cannot be removed through the iterator.
                throw new UnsupportedOperationException();
            }
        };
    }
}
