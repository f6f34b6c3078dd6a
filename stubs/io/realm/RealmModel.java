package io.realm;

/** Stand-in for Realm's RealmModel: the marker every stored model class carries. */
public interface RealmModel {
}
