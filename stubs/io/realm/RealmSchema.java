package io.realm;

import io.realm.internal.OsSharedRealm;

/** Stand-in for Realm's RealmSchema (the realm's schema): the class schema of each model class. */
public class RealmSchema {

    /** The schema of a model class; its table is created empty on first use. */
    public RealmObjectSchema getSchemaForClass(Class<? extends RealmModel> model) {
        return new RealmObjectSchema(OsSharedRealm.table(model));
    }
}
