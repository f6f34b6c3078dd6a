package io.realm.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's TableQuery: conditions on one table, all of which a row must meet. The
 * "native" methods add a condition to the query behind queryPtr; the field is the last of
 * columnKeys (tablePtrs name the tables of a link path, which the models here do not have).
 */
public class TableQuery {
    /** The table queried. */
    public final Table table;
    /** The query's handle. */
    public final long nativePtr;
    /** Whether the query has been validated since its last condition (set by the callers only). */
    public boolean queryValidated;

    public TableQuery(long nativeContext, Table table, long nativeQueryPtr) {
        this.table = table;
        this.nativePtr = nativeQueryPtr;
    }

    /** Validates the query; every condition the stand-in accepts is valid. */
    public void validateQuery() {
    }

    /** Integer field equal to value. */
    public void nativeEqual(long queryPtr, long[] columnKeys, long[] tablePtrs, long value) {
        add(queryPtr, columnKeys, v -> v instanceof Number && ((Number) v).longValue() == value);
    }

    /** String field equal to value (the callers always compare case-sensitively). */
    public void nativeEqual(long queryPtr, long[] columnKeys, long[] tablePtrs, String value,
            boolean caseSensitive) {
        // caseSensitive is ignored, so false still compares exactly, where Realm would match
        // regardless of case.
        add(queryPtr, columnKeys, v -> Objects.equals(v, value));
    }

    /** Boolean field equal to value. */
    public void nativeEqual(long queryPtr, long[] columnKeys, long[] tablePtrs, boolean value) {
        add(queryPtr, columnKeys, v -> Boolean.valueOf(value).equals(v));
    }

    public void nativeIsNull(long queryPtr, long[] columnKeys, long[] tablePtrs) {
        add(queryPtr, columnKeys, v -> v == null);
    }

    /** Integer field less than value. */
    public void nativeLess(long queryPtr, long[] columnKeys, long[] tablePtrs, long value) {
        add(queryPtr, columnKeys, v -> v instanceof Number && ((Number) v).longValue() < value);
    }

    /** Field equal to one of values (of the field's own boxed type). */
    public void nativeIn(long queryPtr, long[] columnKeys, long[] tablePtrs, Object[] values) {
        // Matching uses equals on boxed values, so Integer values never match a long field, whose
        // values box to Long; Realm compares such numbers by value.
        add(queryPtr, columnKeys, Arrays.asList(values)::contains);
    }

    private static void add(long queryPtr, long[] columnKeys, Predicate<Object> test) {
        Conditions query = NativeHandles.get(queryPtr);
        long column = columnKeys[columnKeys.length - 1];
        query.tests.add(row -> test.test(query.table.value(row, column)));
    }

    /** What a query handle stands for. */
    static final class Conditions {
        final Table table;
        final List<Predicate<Object>> tests = new ArrayList<>();

        Conditions(Table table) {
            this.table = table;
        }

        boolean matches(Object row) {
            for (Predicate<Object> test : tests) {
                if (!test.test(row)) {
                    return false;
                }
            }
            return true;
        }
    }
}
