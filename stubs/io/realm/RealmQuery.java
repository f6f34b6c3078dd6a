package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;
import io.realm.internal.fields.FieldDescriptor;

import java.util.Iterator;

/**
 * Stand-in for Realm's RealmQuery: conditions on one model class, all of which must hold, built on
 * io.realm.internal.TableQuery the way the callers' inlined lines build them.
 */
public class RealmQuery<T extends RealmModel> {
    /** The realm queried. */
    public final Realm realm;
    /** The conditions. */
    public final TableQuery query;
    /** The schema of the class queried. */
    public final RealmObjectSchema schema;

    private final Class<T> model;
    private final DescriptorOrdering ordering = new DescriptorOrdering();

    public RealmQuery(Realm realm, Class<T> model) {
        this.realm = realm;
        this.model = model;
        this.schema = realm.schema.getSchemaForClass(model);
        Table table = schema.table;
        this.query = new TableQuery(table.context, table, table.nativeWhere(table.nativeTableRefPtr));
    }

    /** Integer field equal to value (never null from the callers). */
    public RealmQuery<T> equalTo(String field, Integer value) {
        realm.checkIfValid();
        FieldDescriptor descriptor = schema.getFieldDescriptors(field, RealmFieldType.INTEGER);
        // A null value throws NullPointerException on unboxing here, where Realm's equalTo matches
        // rows whose field is null.
        query.nativeEqual(query.nativePtr, descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), value.intValue());
        return this;
    }

    /** Boolean field equal to value (never null from the callers). */
    public RealmQuery<T> equalTo(String field, Boolean value) {
        realm.checkIfValid();
        FieldDescriptor descriptor = schema.getFieldDescriptors(field, RealmFieldType.BOOLEAN);
        // The same holds for a null Boolean.
        query.nativeEqual(query.nativePtr, descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), value.booleanValue());
        return this;
    }

    /** Integer field equal to one of values. */
    public RealmQuery<T> in(String field, Integer[] values) {
        realm.checkIfValid();
        FieldDescriptor descriptor = schema.getFieldDescriptors(field, RealmFieldType.INTEGER);
        query.nativeIn(query.nativePtr, descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), values);
        return this;
    }

    /** String field equal to one of values. */
    public RealmQuery<T> in(String field, String[] values) {
        realm.checkIfValid();
        FieldDescriptor descriptor = schema.getFieldDescriptors(field, RealmFieldType.STRING);
        query.nativeIn(query.nativePtr, descriptor.getColumnKeys(), descriptor.getNativeTablePointers(), values);
        return this;
    }

    /** Sorts ascending on field (after any earlier sort fields). */
    public RealmQuery<T> sort(String field) {
        realm.checkIfValid();
        ordering.appendSort(schema.table.column(field));
        return this;
    }

    /** All matching rows. */
    public RealmResults<T> findAll() {
        realm.checkIfValid();
        long results = OsResults.nativeCreateResults(realm.sharedRealm.getNativePtr(), query.nativePtr, ordering.nativePtr);
        return new RealmResults<>(realm, new OsResults(realm.sharedRealm, query.table, results), model);
    }

    /** The first matching row, or null. */
    public T findFirst() {
        Iterator<T> rows = findAll().iterator();
        // This is the stored object itself, not a managed proxy as in Realm, so setting its fields
        // changes the store at once, with no write transaction.
        return rows.hasNext() ? rows.next() : null;
    }
}
