package io.realm.internal.fields;

/**
 * Stand-in for Realm's FieldDescriptor: the column keys of a field and the handles of the tables
 * they belong to, as io.realm.internal.TableQuery takes them.
 */
public class FieldDescriptor {
    private final long[] columnKeys;
    private final long[] tablePointers;

    public FieldDescriptor(long[] columnKeys, long[] tablePointers) {
        this.columnKeys = columnKeys;
        this.tablePointers = tablePointers;
    }

    /** Column keys along the field path (one for a plain field). */
    public long[] getColumnKeys() {
        return columnKeys;
    }

    /** Table handles along the field path. */
    public long[] getNativeTablePointers() {
        return tablePointers;
    }
}
