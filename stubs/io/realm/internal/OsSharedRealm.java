package io.realm.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's OsSharedRealm: one open realm's link to the store. The store itself is
 * static, one per process: a Table per model class, created on first use. A write transaction holds
 * a process-wide lock, so writes on different threads take turns. Writes go into the stored rows
 * as they are made; there is no rollback.
 */
public final class OsSharedRealm {
    /** Primary key field of each model class. */
    private static final Map<String, String> PRIMARY_KEYS = Map.of(
            "com.galvetro.equarantine.service.LocalVerification", "type",
            "com.galvetro.equarantine.service.ServerVerification", "id");
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static int openCount;

    private final long nativePtr;
    private boolean inTransaction;

    public OsSharedRealm() {
        synchronized (OsSharedRealm.class) {
            openCount++;
            nativePtr = NativeHandles.add(this);
        }
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /** The table of a model class. */
    public static synchronized Table table(Class<?> model) {
        // Only the two classes in PRIMARY_KEYS get a table: for any other the key field name is
        // null, so Table's constructor throws IllegalArgumentException, where Realm also stores
        // classes without a primary key.
        return TABLES.computeIfAbsent(model, m -> new Table(m, PRIMARY_KEYS.get(m.getName())));
    }

    /** Empties the store: every table and its rows are dropped. */
    public static synchronized void reset() {
        TABLES.clear();
        NativeHandles.releaseKept();
    }

    public void beginTransaction() {
        WRITE_LOCK.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
        WRITE_LOCK.unlock();
    }

    /** Ends an open transaction (its writes stay), and drops query handles once no realm is open. */
    public void close() {
        if (inTransaction) {
            commitTransaction();
        }
        synchronized (OsSharedRealm.class) {
            if (--openCount == 0) {
                NativeHandles.releaseOpen();
            }
        }
    }
}
