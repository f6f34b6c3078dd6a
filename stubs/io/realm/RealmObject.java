package io.realm;

import io.realm.internal.OsSharedRealm;

/**
 * Stand-in for Realm's RealmObject: the base of the stored models, over the in-memory store of
 * io.realm.internal.OsSharedRealm.
 */
public abstract class RealmObject implements RealmModel {

    /** Removes this object from its class's table; it must be a stored row (read from a query). */
    public final void deleteFromRealm() {
        // No write transaction is needed here, unlike Realm.
        if (!OsSharedRealm.table(getClass()).remove(this)) {
            throw new IllegalStateException("Object is not stored in the realm");
        }
    }
}
