/*
 * Holds the verification type list, whose single entry 1 matches the type ServerSyncTask keeps.
 */
package app.monitor;

public class MonitorConstants {
    public static final int[] verificationTypes = {1};
}
