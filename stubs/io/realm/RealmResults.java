/*
 * Unlike Realm's, these results don't update live, and their bulk writes and deletes need no write
 * transaction.
 */
package io.realm;

import io.realm.internal.OsResults;

import java.util.Iterator;

/**
 * Stand-in for Realm's RealmResults: the rows a query matched (see io.realm.internal.OsResults),
 * which are the stored objects themselves.
 */
public class RealmResults<T> implements Iterable<T> {
    /** The realm the results were read from. */
    public final Realm baseRealm;
    /** The rows. */
    public final OsResults osResults;

    /** model is the class of the rows. */
    public RealmResults(Realm realm, OsResults results, Class<T> model) {
        this.baseRealm = realm;
        this.osResults = results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<T> iterator() {
        return (Iterator<T>) osResults.rows().iterator();
    }

    /** Sets a boolean field on every row. */
    public void setBoolean(String field, boolean value) {
        baseRealm.checkIfValid();
        osResults.setValue(field, value);
    }

    /** Sets an int field on every row. */
    public void setInt(String field, int value) {
        baseRealm.checkIfValid();
        osResults.setValue(field, value);
    }

    /** Deletes every row from the realm. */
    public void deleteAllFromRealm() {
        baseRealm.checkIfValid();
        osResults.deleteAll();
    }
}
