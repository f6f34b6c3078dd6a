package io.realm.internal.core;

import io.realm.internal.NativeHandles;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's DescriptorOrdering: the sort of a result set, as a list of column keys sorted
 * ascending, the first one first. Empty means table order (insertion order).
 */
public class DescriptorOrdering {
    private final List<Long> sortColumns = new ArrayList<>();
    /** The ordering's handle (a List of column keys). */
    public final long nativePtr = NativeHandles.add(sortColumns);

    /** Sorts ascending on the column, after the columns already given. */
    public void appendSort(long columnKey) {
        sortColumns.add(columnKey);
    }
}
