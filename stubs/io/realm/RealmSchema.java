package io.realm;

import io.realm.internal.OsSharedRealm;

/** Stand-in for Realm's schema (the realm's field m_2): the class schema of each model class. */
public class RealmSchema {

    /** The schema of a model class; its table is created empty on first use. */
    public app.data.realm.z d(Class<? extends e.b.w> model) {
        return new app.data.realm.z(OsSharedRealm.table(model));
    }
}
