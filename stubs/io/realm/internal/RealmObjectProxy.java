package io.realm.internal;

/**
 * Stand-in for Realm's generated-proxy interface. The in-memory store makes no proxy classes, so
 * no model object is ever one; the models only test for it.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
