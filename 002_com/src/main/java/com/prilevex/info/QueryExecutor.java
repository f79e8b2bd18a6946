/*
 * Turns a query's description into one ContentResolver query: parameters become string arguments,
 * conditions are joined, and each row of the cursor is read by a new entity made through
 * reflection.
 */
package com.prilevex.info;

import android.database.Cursor;
import android.text.TextUtils;

import com.prilevex.AppContext;

import java.util.ArrayList;

/**
 * Runs an InfoEntityQuery against the content resolver and makes one entity per row.
 */
public class QueryExecutor<T> {
    private InfoEntityQuery<T> query;

    public QueryExecutor(InfoEntityQuery<T> query) {
        this.query = query;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<T> execute() {
        ArrayList<String> projection = query.getProjection();
        ArrayList<String> conditions = query.getConditions();
        ArrayList<Object> parameters = query.getParameters();
        String[] args = new String[parameters.size()];
        // Each parameter becomes text with String.valueOf, so null turns into "null".
        for (int i = 0; i <= args.length - 1; i++)
            args[i] = String.valueOf(parameters.get(i));

        ArrayList<T> items = new ArrayList<T>();
        // No conditions means a null selection, so every row is returned.
        Cursor cursor = AppContext.getApplication().getContentResolver().query(query.getUri(),
                projection.toArray(new String[projection.size()]),
                conditions.size() == 0 ? null : TextUtils.join(" AND ", conditions),
                args, query.getOrderBy());
        // A provider that cannot be queried gives no items.
        if (cursor == null)
            return items;
        try {
            while (cursor.moveToNext())
                items.add((T) query.getEntityClass().getConstructor(Cursor.class).newInstance(cursor));
        } catch (Exception e) {
            // Any failure is rethrown unchecked; finally still closes the cursor.
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return items;
    }
}
