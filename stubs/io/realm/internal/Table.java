package io.realm.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's Table: the stored rows of one model class, in memory. A row is an instance of
 * the model class; its columns are the class's own instance fields, read and written by
 * reflection, numbered in declaration order. Rows are unique by primary key.
 */
public final class Table {
    /** The table's handle. */
    public final long nativeTableRefPtr;
    /** The native context; there is none here. */
    public final long context = 0L;

    private final Class<?> model;
    private final Field[] columns;
    private final int primaryKey;
    private final List<Object> rows = new ArrayList<>();

    Table(Class<?> model, String primaryKeyField) {
        this.model = model;
        List<Field> fields = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            // Every non-static field becomes a column, including those marked @Ignore, which Realm
            // leaves out of its schema.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        columns = fields.toArray(new Field[0]);
        primaryKey = (int) column(primaryKeyField);
        nativeTableRefPtr = NativeHandles.keep(this);
    }

    /** A new query with no conditions over the table behind tablePtr (all rows). */
    public long nativeWhere(long tablePtr) {
        return NativeHandles.add(new TableQuery.Conditions(NativeHandles.get(tablePtr)));
    }

    /** Column key of a field. */
    public long column(String field) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equals(field)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No field '" + field + "' in " + model.getName());
    }

    /** Inserts a copy of object, or when a row has its primary key, copies its fields into that row. */
    public synchronized void upsert(Object object) {
        Object key = value(object, primaryKey);
        for (Object row : rows) {
            if (Objects.equals(value(row, primaryKey), key)) {
                copyFields(object, row);
                return;
            }
        }
        rows.add(copy(object));
    }

    /** A new object of the model class holding the same field values, not stored. */
    public synchronized Object copy(Object object) {
        Object copy;
        try {
            copy = model.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create " + model.getName(), ex);
        }
        copyFields(object, copy);
        return copy;
    }

    /** Removes the stored row that is this very object; false when it is not stored. */
    public synchronized boolean remove(Object row) {
        return rows.removeIf(stored -> stored == row);
    }

    synchronized List<Object> find(Predicate<Object> test) {
        List<Object> found = new ArrayList<>();
        for (Object row : rows) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    synchronized Object value(Object row, long column) {
        try {
            return columns[(int) column].get(row);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    synchronized void setValue(Object row, long column, Object value) {
        try {
            columns[(int) column].set(row, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private void copyFields(Object from, Object to) {
        for (int i = 0; i < columns.length; i++) {
            setValue(to, i, value(from, i));
        }
    }
}
