/*
 * Declares a get/set accessor pair for each stored ServerVerification field.
 */
package io.realm;

/** Stand-in for Realm's generated accessor interface of ServerVerification. */
public interface com_galvetro_equarantine_service_ServerVerificationRealmProxyInterface {
    long realmGet$createdEpoch();
    void realmSet$createdEpoch(long value);

    long realmGet$doneEpoch();
    void realmSet$doneEpoch(long value);

    String realmGet$id();
    void realmSet$id(String value);

    boolean realmGet$isUploading();
    void realmSet$isUploading(boolean value);

    long realmGet$localWindowMsec();
    void realmSet$localWindowMsec(long value);

    String realmGet$message();
    void realmSet$message(String value);

    int realmGet$result();
    void realmSet$result(int value);

    String realmGet$resultData();
    void realmSet$resultData(String value);

    int realmGet$type();
    void realmSet$type(int value);
}
