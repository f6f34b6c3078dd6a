package io.realm;

import app.data.realm.a0;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

import java.util.Iterator;

/**
 * Stand-in for Realm's RealmQuery: conditions on one model class, all of which must hold, built on
 * io.realm.internal.TableQuery the way the callers' inlined lines build them.
 */
public class RealmQuery<T extends e.b.w> {
    /** The realm queried. */
    public final e.b.p b;
    /** The conditions. */
    public final TableQuery c;
    /** The schema of the class queried. */
    public final e.b.z d;

    private final Class<T> model;
    private final DescriptorOrdering ordering = new DescriptorOrdering();

    public RealmQuery(e.b.p realm, Class<T> model) {
        this.b = realm;
        this.model = model;
        this.d = realm.m_2.d(model);
        Table table = d.c;
        this.c = new TableQuery(table.f, table, table.nativeWhere(table.e));
    }

    /** Integer field equal to value (never null from the callers). */
    public RealmQuery<T> b(String field, Integer value) {
        b.g();
        e.b.j0.t.c_2 descriptor = d.a(field, RealmFieldType.INTEGER);
        c.nativeEqual(c.f, descriptor.d(), descriptor.e(), value.intValue());
        return this;
    }

    /** Boolean field equal to value (never null from the callers). */
    public RealmQuery<T> a(String field, Boolean value) {
        b.g();
        e.b.j0.t.c_2 descriptor = d.a(field, RealmFieldType.BOOLEAN);
        c.nativeEqual(c.f, descriptor.d(), descriptor.e(), value.booleanValue());
        return this;
    }

    /** Integer field equal to one of values. */
    public RealmQuery<T> f(String field, Integer[] values) {
        b.g();
        e.b.j0.t.c_2 descriptor = d.a(field, RealmFieldType.INTEGER);
        c.nativeIn(c.f, descriptor.d(), descriptor.e(), values);
        return this;
    }

    /** String field equal to one of values. */
    public RealmQuery<T> in(String field, String[] values) {
        b.g();
        e.b.j0.t.c_2 descriptor = d.a(field, RealmFieldType.STRING);
        c.nativeIn(c.f, descriptor.d(), descriptor.e(), values);
        return this;
    }

    /** Sorts ascending on field (after any earlier sort fields). */
    public RealmQuery<T> h(String field) {
        b.g();
        ordering.appendSort(d.c.column(field));
        return this;
    }

    /** All matching rows. */
    public a0<T> d() {
        b.g();
        long results = OsResults.nativeCreateResults(b.h.getNativePtr(), c.f, ordering.e);
        return new a0<>(b, new OsResults(b.h, c.e, results), model);
    }

    /** The first matching row, or null. */
    public T e() {
        Iterator<T> rows = d().iterator();
        return rows.hasNext() ? rows.next() : null;
    }
}
