package io.realm;

/**
 * Stand-in for Realm's generated accessor interface of LocalVerification; the accessor list is
 * app.data.realm.LocalVerificationRealmInterface.
 */
public interface com_galvetro_equarantine_service_LocalVerificationRealmProxyInterface
        extends app.data.realm.LocalVerificationRealmInterface {
}
