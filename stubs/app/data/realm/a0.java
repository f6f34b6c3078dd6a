package app.data.realm;

import io.realm.internal.OsResults;

import java.util.Iterator;

/**
 * Stand-in for Realm's RealmResults (shrunk name): the rows a query matched (see
 * io.realm.internal.OsResults), which are the stored objects themselves.
 */
public class a0<T> implements Iterable<T> {
    /** The realm the results were read from. */
    public final e.b.p e_4;
    /** The rows. */
    public final OsResults h;

    /** model is the class of the rows. */
    public a0(e.b.p realm, OsResults results, Class<T> model) {
        this.e_4 = realm;
        this.h = results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<T> iterator() {
        return (Iterator<T>) h.rows().iterator();
    }

    /** Sets a boolean field on every row. */
    public void d(String field, boolean value) {
        e_4.g();
        h.setValue(field, value);
    }

    /** Sets an int field on every row. */
    public void e(String field, int value) {
        e_4.g();
        h.setValue(field, value);
    }

    /** Deletes every row from the realm. */
    public void a() {
        e_4.g();
        h.deleteAll();
    }
}
