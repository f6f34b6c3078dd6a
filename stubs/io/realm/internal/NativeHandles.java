package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's "native pointers": plain long handles to the Java objects of the in-memory store
 * (tables, queries, orderings, results). Not a Realm class; the stand-ins of io.realm.internal share
 * it. Tables' handles last until the store is reset; all other handles are dropped when the last
 * open realm closes, so queries and results are only valid while their realm is open.
 */
public final class NativeHandles {
    private static final Map<Long, Object> OPEN = new HashMap<>();
    private static final Map<Long, Object> KEPT = new HashMap<>();
    private static long next = 1;

    /** A handle valid while a realm is open. */
    public static synchronized long add(Object object) {
        long handle = next++;
        OPEN.put(handle, object);
        return handle;
    }

    /** A handle valid until the store is reset. */
    static synchronized long keep(Object object) {
        long handle = next++;
        KEPT.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(long handle) {
        Object object = OPEN.containsKey(handle) ? OPEN.get(handle) : KEPT.get(handle);
        if (object == null) {
            throw new IllegalStateException("No object behind handle " + handle);
        }
        return (T) object;
    }

    static synchronized void releaseOpen() {
        OPEN.clear();
    }

    static synchronized void releaseKept() {
        KEPT.clear();
    }
}
