package io.realm;

/** Stand-in for Realm's RealmFieldType: the field kinds the callers name. */
public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING
}
