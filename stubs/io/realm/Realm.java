package io.realm;

import android.content.Context;

import io.realm.internal.OsSharedRealm;

import java.io.Closeable;

/**
 * Stand-in for Realm: one open handle on the process's in-memory store (see
 * io.realm.internal.OsSharedRealm).
 *
 * Objects read through a query are the stored rows themselves, as managed objects would be: a
 * setter on them changes the store. insertOrUpdate stores copies of unstored objects (or copies
 * their fields into the stored row with the same primary key); copyFromRealm hands out a copy that
 * is not stored.
 *
 * init(context, name) empties the store when called with a different Context than the last call (a
 * new Robolectric test has a new Application); the same Context keeps the stored rows.
 */
public class Realm implements Closeable {
    private static Context initContext;

    /** The link to the store. */
    public final OsSharedRealm sharedRealm;
    /** The schema. */
    public final RealmSchema schema = new RealmSchema();

    private boolean closed;

    protected Realm() {
        sharedRealm = new OsSharedRealm();
    }

    /** Opens the default realm. */
    public static Realm getDefaultInstance() {
        // Always opens, while Realm throws when no default configuration has been set.
        return new Realm();
    }

    /** Initialises the store for context; a different Context than last time empties it. */
    public static synchronized void init(Context context, String name) {
        if (context != initContext) {
            OsSharedRealm.reset();
            initContext = context;
        }
    }

    /** Begins a write transaction. */
    public void beginTransaction() {
        checkIfValid();
        sharedRealm.beginTransaction();
    }

    /** Checks the realm is still open. */
    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This realm instance has already been closed");
        }
    }

    /** Commits the write transaction. */
    public void commitTransaction() {
        sharedRealm.commitTransaction();
    }

    /** Inserts or updates every object by primary key. */
    public void insertOrUpdate(Iterable<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    /** Inserts or updates the object by primary key. */
    public void insertOrUpdate(RealmModel object) {
        // Neither the open state nor a write transaction is checked here, and Realm throws
        // IllegalStateException for either.
        OsSharedRealm.table(object.getClass()).upsert(object);
    }

    /** A copy of the object that is not stored: its setters leave the store alone. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        // Unstored objects are copied too, where Realm throws IllegalArgumentException for an
        // object that is not managed.
        return (E) OsSharedRealm.table(object.getClass()).copy(object);
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            sharedRealm.close();
        }
    }
}
