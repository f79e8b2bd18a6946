/*
 * Runs a provider query described by a subclass: getItems calls onGetItems and sorts the result
 * when a comparator is given, and the package-private getters describe the query that
 * QueryExecutor runs.
 */
package com.prilevex.info;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A query of a content provider's rows, each read into an entity. A subclass names the table,
 * the columns and the conditions, and merges the rows into items in onGetItems.
 */
public abstract class InfoEntityQuery<T> {

    /**
     * Runs the query and sorts the items when getSortComparator gives a comparator.
     */
    public ArrayList<T> getItems() {
        ArrayList<T> items = onGetItems();
        Comparator<Object> comparator = getSortComparator();
        // Sorts the list in place; Collections.sort keeps equal items in order.
        if (comparator != null)
            Collections.sort(items, comparator);
        return items;
    }

    protected abstract ArrayList<T> onGetItems();

    /**
     * The entity class; QueryExecutor makes one per row through its (Cursor) constructor.
     */
    abstract Class<?> getEntityClass();

    abstract Uri getUri();

    abstract ArrayList<String> getProjection();

    /**
     * Joined with AND; each ? binds to the parameter at the same position.
     */
    abstract ArrayList<String> getConditions();

    abstract ArrayList<Object> getParameters();

    /**
     * Passed as the provider's sort order.
     */
    abstract String getOrderBy();

    protected Comparator<Object> getSortComparator() {
        // Null keeps the provider's order.
        return null;
    }
}
