package io.realm.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Realm's OsResults: the rows a query matched, in the ordering's order. The rows are
 * looked up once, on first use (size, iteration, bulk write or nativeEvaluateQueryIfNeeded), and
 * then stay that set (a snapshot: later changes to the rows' fields don't drop or add rows). The
 * rows are the stored objects themselves.
 */
public class OsResults {
    /** The results' handle. */
    public final long nativePtr;
    /** Whether the results have been loaded and their listeners told. */
    public boolean loaded;

    private final Table table;

    public OsResults(OsSharedRealm sharedRealm, Table table, long nativePtr) {
        this.table = table;
        this.nativePtr = nativePtr;
    }

    /** New results over the query and ordering behind the handles; not yet evaluated. */
    public static long nativeCreateResults(long sharedRealmPtr, long queryPtr, long orderingPtr) {
        TableQuery.Conditions query = NativeHandles.get(queryPtr);
        List<Long> sortColumns = NativeHandles.get(orderingPtr);
        // sharedRealmPtr is ignored; the table comes from the query handle alone.
        return NativeHandles.add(new Rows(query, new ArrayList<>(sortColumns)));
    }

    public static void nativeEvaluateQueryIfNeeded(long resultsPtr, boolean wantsNotifications) {
        NativeHandles.<Rows>get(resultsPtr).evaluate();
    }

    /** Marks the results loaded; the stand-in keeps no change listeners. */
    public void notifyChangeListeners(long changeSetPtr) {
        loaded = true;
    }

    /** Number of rows. */
    public long size() {
        return rows().size();
    }

    /** The rows, evaluated if needed. */
    public List<Object> rows() {
        Rows rows = NativeHandles.get(nativePtr);
        rows.evaluate();
        return rows.found;
    }

    /** Writes value into the field of every row. */
    public void setValue(String field, Object value) {
        long column = table.column(field);
        for (Object row : rows()) {
            table.setValue(row, column, value);
        }
    }

    /** Removes every row from the table. */
    public void deleteAll() {
        for (Object row : rows()) {
            table.remove(row);
        }
    }

    /** What a results handle stands for. */
    private static final class Rows {
        final TableQuery.Conditions query;
        final List<Long> sortColumns;
        List<Object> found;

        Rows(TableQuery.Conditions query, List<Long> sortColumns) {
            this.query = query;
            this.sortColumns = sortColumns;
        }

        synchronized void evaluate() {
            if (found != null) {
                return;
            }
            List<Object> rows = query.table.find(query::matches);
            rows.sort((a, b) -> {
                for (long column : sortColumns) {
                    int order = compare(query.table.value(a, column), query.table.value(b, column));
                    if (order != 0) {
                        return order;
                    }
                }
                return 0;
            });
            found = Collections.unmodifiableList(rows);
        }

        /** Ascending (the callers sort on a primitive field, never null). */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        private static int compare(Object a, Object b) {
            // A null field value throws NullPointerException here, while Realm sorts nullable
            // fields without failing.
            return ((Comparable) a).compareTo(b);
        }
    }
}
