/*
 * Declares a getter and setter pair for each of six persisted fields, so callers can read and
 * write a LocalVerification record without knowing how it is stored.
 */
package app.data.realm;

public interface LocalVerificationRealmInterface {
    int realmGet$type();
    void realmSet$type(int value);

    int realmGet$queueIndex();
    void realmSet$queueIndex(int value);

    String realmGet$message();
    void realmSet$message(String value);

    int realmGet$notiState();
    void realmSet$notiState(int value);

    long realmGet$doneEpoch();
    void realmSet$doneEpoch(long value);

    String realmGet$resultData();
    void realmSet$resultData(String value);
}
