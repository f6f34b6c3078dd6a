package e.b.j0.t;

/**
 * Stand-in for Realm's field descriptor (shrunk name): the column keys of a field and the handles of
 * the tables they belong to, as io.realm.internal.TableQuery takes them.
 */
public class c_2 {
    private final long[] columnKeys;
    private final long[] tablePointers;

    public c_2(long[] columnKeys, long[] tablePointers) {
        this.columnKeys = columnKeys;
        this.tablePointers = tablePointers;
    }

    /** Column keys along the field path (one for a plain field). */
    public long[] d() {
        return columnKeys;
    }

    /** Table handles along the field path. */
    public long[] e() {
        return tablePointers;
    }
}
