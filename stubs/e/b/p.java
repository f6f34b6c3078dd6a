package e.b;

import android.content.Context;

import io.realm.RealmSchema;
import io.realm.internal.OsSharedRealm;

import java.io.Closeable;

/**
 * Stand-in for Realm (shrunk name): one open handle on the process's in-memory store (see
 * io.realm.internal.OsSharedRealm). app.data.realm.p is the same realm under the app's name.
 *
 * Objects read through a query are the stored rows themselves, as managed objects would be: a
 * setter on them changes the store. S and X store copies of unstored objects (or copy their fields
 * into the stored row with the same primary key); F hands out a copy that is not stored.
 *
 * P(context, name) empties the store when called with a different Context than the last call (a
 * new Robolectric test has a new Application); the same Context keeps the stored rows.
 */
public class p implements Closeable {
    private static Context initContext;

    /** The link to the store. */
    public final OsSharedRealm h;
    /** The schema. */
    public final RealmSchema m_2 = new RealmSchema();

    private boolean closed;

    protected p() {
        h = new OsSharedRealm();
    }

    /** Opens the default realm. */
    public static p I() {
        return new p();
    }

    /** Initialises the store for context; a different Context than last time empties it. */
    public static synchronized void P(Context context, String name) {
        if (context != initContext) {
            OsSharedRealm.reset();
            initContext = context;
        }
    }

    /** Begins a write transaction. */
    public void f() {
        g();
        h.beginTransaction();
    }

    /** Checks the realm is still open. */
    public void g() {
        if (closed) {
            throw new IllegalStateException("This realm instance has already been closed");
        }
    }

    /** Commits the write transaction. */
    public void p() {
        h.commitTransaction();
    }

    /** Inserts or updates every object by primary key. */
    public void X(Iterable<? extends w> objects) {
        for (w object : objects) {
            S(object);
        }
    }

    /** Inserts or updates the object by primary key. */
    public void S(w object) {
        OsSharedRealm.table(object.getClass()).upsert(object);
    }

    /** A copy of the object that is not stored: its setters leave the store alone. */
    @SuppressWarnings("unchecked")
    public <E extends w> E F(E object) {
        return (E) OsSharedRealm.table(object.getClass()).copy(object);
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            h.close();
        }
    }
}
