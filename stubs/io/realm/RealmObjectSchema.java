package io.realm;

import io.realm.internal.Table;
import io.realm.internal.fields.FieldDescriptor;

/**
 * Stand-in for Realm's RealmObjectSchema: the table of one model class and the lookup of its
 * fields.
 */
public class RealmObjectSchema {
    /** The table holding the rows of the class. */
    public final Table table;

    public RealmObjectSchema(Table table) {
        this.table = table;
    }

    /** Descriptor of a field of the class; the type is not checked against the field. */
    public FieldDescriptor getFieldDescriptors(String field, RealmFieldType type) {
        // Unlike Realm, this follows no dotted link path.
        return new FieldDescriptor(new long[] { table.column(field) }, new long[] { table.nativeTableRefPtr });
    }
}
